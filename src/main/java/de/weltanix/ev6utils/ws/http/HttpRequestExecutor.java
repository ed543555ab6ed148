/*
 * Sends GET, POST or PUT requests with a fresh Apache HttpClient per call. GET streams the
 * response body into a file. POST and PUT upload a file and return the response body as lines.
 * Each public method records its method label in a field that handleResponse uses as the log
 * prefix. handleResponse then logs the response, drains it and closes it, so it must come after
 * any read of the body.
 */
package de.weltanix.ev6utils.ws.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequestExecutor {

	/**
	 * Log prefix shared by all methods. Each public method overwrites it before logging, so the
	 * prefix reflects the most recent call on this instance.
	 */
	private String httpMethodName = ""; 
	private Logger logger = LoggerFactory.getLogger(this.getClass().getCanonicalName());
	
	
	/**
	 * toString returns the label given here, which the request methods store as the log prefix.
	 */
	public enum HTTP_METHODS {
		HTTP_PUT("HttpPut"), HTTP_POST("HttpPost"), HTTP_GET("HttpGet");

	    private final String name;       

	    private HTTP_METHODS(String methodName) {
	        this.name = methodName;
	    }

	    @Override
	    public String toString(){
	       return name;
	    }
	}
	
	
	/**
	 * Logs the status line, every header and the entity's type and length, then consumes the
	 * entity and closes the response. Reading the body afterwards is no longer possible.
	 */
	private void handleResponse(CloseableHttpResponse response) throws IOException {
		logger.debug(httpMethodName + ": Response status line ["+response.getStatusLine()+"]");
		logger.debug(httpMethodName + ": Response status code ["+response.getStatusLine().getStatusCode()+"]");
		logger.debug(httpMethodName + ": Response status phrase ["+response.getStatusLine().getReasonPhrase()+"]");

		Header[] vHeaders = response.getAllHeaders();
		for (Header header: vHeaders) {
			String sName = header.getName();
			String sValue = header.getValue();
			logger.debug(httpMethodName + ":Response header " + sName + " [" + sValue + "]" );
		}
		
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			logger.debug(httpMethodName + ": Response content type ["+resEntity.getContentType()+"]");
			logger.debug(httpMethodName + ": Response content length ["+resEntity.getContentLength()+"]");
			// Drains whatever the caller left unread so the connection can be released before
			// close.
			EntityUtils.consume(resEntity);
		}
		
		response.close();
	}
	
	/**
	 * Collects the body line by line using the platform default charset because no charset is
	 * given. Returns an empty list when the response has no entity.
	 */
	private List<String> readResponse(CloseableHttpResponse response) throws IOException {
		
		List<String> vLines = new ArrayList<String>();

		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
			
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				vLines.add(line);
			}
		}	
		
		return vLines;
	}
	
	/**
	 * Writes the response body to fOut. When the response has no entity, the file is neither
	 * created nor changed.
	 */
	public void get(String sUrl, File fOut) throws IOException {
		
		httpMethodName = HTTP_METHODS.HTTP_GET.toString();
		
		CloseableHttpClient client = HttpClients.createDefault();

		try {

			logger.debug(httpMethodName + ": sUrl ["+sUrl+"]");

			HttpGet request = new HttpGet(sUrl);
			logger.debug(httpMethodName + ": request ["+request.getRequestLine().toString()+"]");
			
			CloseableHttpResponse response = client.execute(request);
			
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				try (FileOutputStream fos = new FileOutputStream(fOut)) {
					resEntity.writeTo(fos);
				}
			}
			
			handleResponse(response);

		} catch (IOException e) {
			throw e;
		} finally {
			// Runs on success and on failure, so the client created for this call is always
			// released.
			client.close();
		}
	}

	/**
	 * Uploads fIn as a multipart part named "file" and returns the response body lines.
	 */
	public List<String> post(String sUrl, File fIn) throws IOException, URISyntaxException {
		
		httpMethodName = HTTP_METHODS.HTTP_POST.toString();
		
		// A malformed URL fails here with an IOException. An invalid URI fails at toURI with
		// URISyntaxException.
		URL url = new URL(sUrl);

		CloseableHttpClient client = HttpClients.createDefault();

		try {
			logger.debug(httpMethodName + ": url ["+url+"]");
			HttpPost request = new HttpPost(url.toURI());
			HttpEntity reqEntity = MultipartEntityBuilder.create().addPart("file", new FileBody(fIn)).build();
			request.setEntity(reqEntity);
			
			logger.debug(httpMethodName + ": request ["+request.getRequestLine().toString()+"]");

			CloseableHttpResponse response = client.execute(request);
			// Must precede handleResponse, which consumes and closes the entity.
			List<String> vLines = readResponse(response);

			handleResponse(response);

			return vLines;

		} catch (IOException e) {
			throw e;
		} catch (URISyntaxException e) {
			throw e;
		} finally {
			client.close();
		}
	}

	/**
	 * Sends fIn as the raw request body, not as multipart, and returns the response body lines.
	 */
	public List<String> put(String sUrl, File fIn) throws IOException, URISyntaxException {

		httpMethodName = HTTP_METHODS.HTTP_PUT.toString();
		
		URL url = new URL(sUrl);

		CloseableHttpClient client = HttpClients.createDefault();

		try {
			logger.debug(httpMethodName + ": url ["+url+"]");
			HttpPut request = new HttpPut(url.toURI());

			HttpEntity reqEntity = EntityBuilder.create().setFile(fIn).build();
			request.setEntity(reqEntity);
			
			logger.debug(httpMethodName + ": request ["+request.getRequestLine().toString()+"]");

			CloseableHttpResponse response = client.execute(request);
			List<String> vLines = readResponse(response);

			handleResponse(response);
			
			return vLines;

		} catch (IOException e) {
			throw e;
		} catch (URISyntaxException e) {
			throw e;			
		} finally {
			client.close();
		}
	}
}
