/*
 * Ant JUnit result formatter that records test results in an Excel .xls workbook through Apache
 * POI. The constructor opens a template workbook, or an existing report named by the OutputFile
 * system property. startTestSuite then picks the module's sheet and finds its first free row. Each
 * endTest appends one row with class, test name and Passed/Failed status; that status depends on
 * failedTests, which addFailure and addError fill through formatError. endTestSuite adds the
 * suite's counts to the summary on the first sheet and writes the workbook to the stream from
 * setOutput. That stream must be set before the suite ends.
 */
package de.weltanix.ev6utils.formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tools.ant.taskdefs.optional.junit.JUnitResultFormatter;
import org.apache.tools.ant.taskdefs.optional.junit.JUnitTest;
import org.apache.tools.ant.taskdefs.optional.junit.JUnitVersionHelper;
import org.apache.tools.ant.util.StringUtils;

/**
 * Schreibt alle Testergebnisse im Excel-Format
 */
public class XLTestReportFormatter implements JUnitResultFormatter{
	private final String TAB_STR="    ";
	private final boolean showCausesLines = true;
	/**
	 * Matches a stack frame such as "com.x.MyTest.testFoo(MyTest.java:42)": group 2 is "testFoo",
	 * group 3 is "MyTest", group 4 is "42".
	 */
	private final Pattern traceLinePattern=Pattern.compile("(\\w+\\.)+(\\w+)\\((\\w+).(?:\\w+):(\\d+)\\)");
	private OutputStream out;


	private PrintWriter output;
	private NumberFormat numberFormat=NumberFormat.getInstance();

	private String systemOutput=null;
	private String systemError=null;

	/**
	 * Keys are the Test objects reported as failed or in error; endTest checks for membership
	 * only.
	 */
	private Hashtable failedTests=new Hashtable();

	private Hashtable testStarts=new Hashtable();

	private HSSFSheet sheet;
	private HSSFCell cell;
	private FileInputStream xlfile ;
	private HSSFWorkbook workbook ;
	/**
	 * Index of the next row endTest writes in the module sheet; startTestSuite recalculates it.
	 */
	int rowCounter = 1;

	private String cXLS_Template = "XLS_Template";
	private String cModulename = "Modulename";
	private String cOutputFile = "OutputFile";
	
	private String moduleName;

	public XLTestReportFormatter(){

		// Default template path is relative to the working directory; the XLS_Template property
		// overrides it.
		String sTemplatePath = "."+ File.separator+"ressources"+File.separator+"weltanix"+File.separator+"testReportTemplate.xls";

		try
		{
			String sTemplatePathParam = System.getProperty(cXLS_Template);
			String sModuleNameParam = System.getProperty(cModulename);
			String sOutputFileParam = System.getProperty(cOutputFile);

			if (sTemplatePathParam != null && !sTemplatePathParam.equals("") ) {
				sTemplatePath = sTemplatePathParam;
			}
			
			System.out.println("Current Dir : " + new File(".").getAbsolutePath());
			
			if (sModuleNameParam != null && !sModuleNameParam.equals("") ) {
				moduleName = sModuleNameParam;
			}

			xlfile = new FileInputStream(new File(sTemplatePath ));
			// Create Workbook instance holding reference to .xls file
			workbook = new HSSFWorkbook(xlfile);

			// An existing report file is continued instead of the template
			File reportFile = sOutputFileParam != null ? new File(sOutputFileParam) : null;
			// If reading the existing report fails, the stack trace is printed and the template
			// workbook stays in use.
			if(reportFile != null && reportFile.exists())
			{
				try {
					xlfile = new FileInputStream(reportFile);
					workbook = new HSSFWorkbook(xlfile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setOutput(OutputStream out) {
		this.out=out;
	}

	public void setSystemOutput(String out){
		systemOutput=out;
	}

	public void setSystemError(String err){
		systemError=err;
	}

	/**
	 * Sucht die erste freie Zeile im Blatt des Moduls oder legt das Blatt an.
	 */
	public void startTestSuite(JUnitTest suite) {
		// The module name comes from the Modulename property, else the suite's error property,
		// else "EV6SAP".
		if(moduleName == null || moduleName.equals("")) {
			moduleName = suite.getErrorProperty();
			if(isNullString(moduleName))
				moduleName = "EV6SAP";
		}

		rowCounter=0;

		sheet = workbook.getSheet(moduleName);

		if(sheet != null) {
			HSSFRow row;
			// Post-increment scan stops at the first missing row or the first row whose column A
			// is empty or "null". Example: rows 0–4 filled and row 5 empty means the loop exits
			// with rowCounter at 6, and the decrement sets it back to 5.
			while((row = sheet.getRow(rowCounter++)) != null) {//Get the last Row...
				cell = row.getCell(0);
				if(cell != null && !isNullString(cell.getStringCellValue()))
					continue;
				break;
			}
			rowCounter--;
		}
		else 
		{
			// A newly created sheet is filled from row 0.
			sheet = workbook.createSheet(moduleName);
		}

		if (output==null){
			return;
		}
	}
	
	/**
	 * Treats null, the empty string and the text "null" in any case as empty.
	 */
	public static boolean isNullString(String string) {
		if(string == null || "".equalsIgnoreCase(string) || "null".equalsIgnoreCase(string))
			return true;
		return false;
	}

	public void endTestSuite(JUnitTest suite) {
		// The summary always sits on the first sheet. Rows 9 to 99 are searched for the module
		// name in column F, and only the first match is updated. Example: runCount 10, failures 2,
		// errors 1 adds 7 to column G and 3 to column H.
		sheet = workbook.getSheetAt(0);

		//Search for correct position....
		for(int rowIndex = 9; rowIndex<100; rowIndex++) {
			HSSFRow row = sheet.getRow(rowIndex);
			if(row == null)
				continue;
			
			String value = row.getCell(5).getStringCellValue();
			if(moduleName.equalsIgnoreCase(value)) {
				cell = row.getCell(6);//Passed tests
				double count = cell.getNumericCellValue();
				cell.setCellValue(count +suite.runCount()-suite.failureCount()-suite.errorCount());
				cell = row.getCell(7);//Failed tests
				count = cell.getNumericCellValue();
				cell.setCellValue(count + suite.failureCount() + suite.errorCount());
				break;
			}
		}
		HSSFRow row = sheet.getRow(3);

		cell = row.createCell(1);
		// Cell B4 shows "Success" only when the numeric values in column H average to zero.
		cell.setCellFormula("IF(AVERAGE(H:H)=0,\"Success\",\"Failed\")"); 
		//Finally write the values into the excel file
		try {
			// Writes the whole workbook and closes the stream passed to setOutput.
			workbook.write(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}



	public void startTest(Test test) {
		testStarts.put(test, new Long(System.currentTimeMillis()));
	}

	public void endTest(Test test) {
		// Records a start time if startTest was not called for this test.
		if(!testStarts.containsKey(test))
			startTest(test);

		boolean failed = failedTests.containsKey(test);

		HSSFRow row = sheet.createRow(rowCounter++);
		cell = row.createCell(0);//Show class...

		String className = getTestCaseClassName(test);
		// Strips the package part, for example "a.b.FooTest" becomes "FooTest"; a name without a
		// dot stays whole.
		if(!isNullString(className))
			className = className.substring(className.lastIndexOf(".")+1);
		cell.setCellValue(className);
		cell = row.createCell(1);//Testname
		cell.setCellValue(getTestName(test));

		cell = row.createCell(2);//Status
		cell.setCellValue(failed ?  "Failed" : "Passed" );
	}

	public void addFailure(Test test, Throwable t) {
		formatError("\tFAILED", test, t);
	}

	public void addFailure(Test test, AssertionFailedError t) {
		addFailure(test, (Throwable)t);
	}

	public void addError(Test test, Throwable error) {
		formatError("\tCaused an ERROR", test, error);
	}

	protected String getTestName(Test test){
		if (test == null){
			return "null";
		} else{
			return JUnitVersionHelper.getTestCaseName(test);
		}
	}

	protected String getTestCaseClassName(Test test){
		if (test == null){
			return "null";
		} else{
			return JUnitVersionHelper.getTestCaseClassName(test);

		}
	}

	protected String formatTest(Test test){
		if (test == null){
			return "Null Test: ";
		} else {
			return "Testcase: " + test.toString() + ":";
		}
	}

	/**
	 * Only marks the test as failed, so endTest writes "Failed"; a null test is not recorded.
	 */
	protected synchronized void formatError(String type, Test test, Throwable error){
		if (test != null) {
			failedTests.put(test, test);
		}
	}

	/**
	 * Keeps only trace lines containing the test's class name. Lines matching traceLinePattern are
	 * shortened to a tab-indented "(MyTest) testFoo: 42"; if reading fails, the full trace is
	 * returned.
	 */
	protected String filterErrorTrace(Test test, Throwable error){
		String trace = StringUtils.getStackTrace(error);
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		StringReader sr=new StringReader(trace);
		BufferedReader br=new BufferedReader(sr);
		try {
			String line;
			while((line=br.readLine())!=null) {
				if (line.indexOf(getTestCaseClassName(test)) != -1){
					Matcher matcher=traceLinePattern.matcher(line);
					if(matcher.find()){
						pw.print(TAB_STR);
						pw.print("(" + matcher.group(3) + ") ");
						pw.print(matcher.group(2) + ": ");
						pw.println(matcher.group(4));
					} else {
						pw.println(line);
					}
				}
			}
		} catch (Exception e) {
			return trace;
		}
		return sw.toString();
	}

}
