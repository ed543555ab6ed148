/*
 * Feeds XLTestReportFormatter the calls Ant's junit task makes for a suite of three tests (one
 * passing, one failing, one erroring), then reads the written bytes back as an HSSF workbook to
 * check the per-test rows on sheet EV6SAP and the totals and result formula on the first sheet.
 */
package de.weltanix.ev6utils.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tools.ant.taskdefs.optional.junit.JUnitTest;
import org.junit.Test;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * Drives the formatter as Ant's junit runner does, with the shipped template.
 */
public class XLTestReportFormatterTest {

	/**
	 * A minimal JUnit 3 TestCase whose name serves as the test name; its nested class name appears
	 * in the report.
	 */
	public static class Sample extends TestCase {
		public Sample(String name) {
			super(name);
		}
	}

	@Test
	public void writesOneRowPerTestAndCountsErrorsAsFailed() throws Exception {
		XLTestReportFormatter formatter = new XLTestReportFormatter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		formatter.setOutput(out);
		JUnitTest suite = new JUnitTest("Sample");
		formatter.startTestSuite(suite);

		Sample pass = new Sample("testPass");
		formatter.startTest(pass);
		formatter.endTest(pass);
		Sample fail = new Sample("testFail");
		formatter.startTest(fail);
		formatter.addFailure(fail, new AssertionFailedError("boom"));
		formatter.endTest(fail);
		Sample error = new Sample("testError");
		formatter.startTest(error);
		formatter.addError(error, new RuntimeException("err"));
		formatter.endTest(error);

		// Three tests run with one failure and one error; the counts are set before endTestSuite,
		// which writes the totals.
		suite.setCounts(3, 1, 1);
		formatter.endTestSuite(suite);

		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		HSSFSheet module = workbook.getSheet("EV6SAP");
		String[][] vRows = {{"testPass", "Passed"}, {"testFail", "Failed"}, {"testError", "Failed"}};
		for (int i = 0; i < vRows.length; i++) {
			// Column 0 holds the class name without its package, column 1 the test name and column
			// 2 the status; an error is reported as Failed, just like a failure.
			assertEquals("XLTestReportFormatterTest$Sample", module.getRow(i).getCell(0).getStringCellValue());
			assertEquals(vRows[i][0], module.getRow(i).getCell(1).getStringCellValue());
			assertEquals(vRows[i][1], module.getRow(i).getCell(2).getStringCellValue());
		}
		// A missing fourth row shows that exactly one row is written per test.
		assertNull(module.getRow(3));

		HSSFSheet overview = workbook.getSheetAt(0);
		// Row 9 holds 1 in column G and 2 in column H, the error counted as a failure; since
		// column H is not 0 on average, the formula in B4 yields Failed.
		assertEquals(1, overview.getRow(9).getCell(6).getNumericCellValue(), 0);
		assertEquals(2, overview.getRow(9).getCell(7).getNumericCellValue(), 0);
		assertEquals("IF(AVERAGE(H:H)=0,\"Success\",\"Failed\")", overview.getRow(3).getCell(1).getCellFormula());
	}
}
