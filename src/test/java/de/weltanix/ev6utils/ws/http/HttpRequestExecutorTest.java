/*
 * Runs HttpRequestExecutor's get, post and put against an HttpServer on a loopback port picked by
 * the system; one handler records each request's Content-Type and body in fields and answers with
 * the method name plus a second line, so each test can check both what was sent and how the reply
 * comes back.
 */
package de.weltanix.ev6utils.ws.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * get, post and put against a local server on a free loopback port that keeps what it receives.
 */
public class HttpRequestExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String sUrl;
	private String sContentType;
	private String sBody;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context / catches every path, /service included; the body is read completely before
		// the reply is sent, and the fields keep only the last request.
		server.createContext("/", exchange -> {
			sContentType = exchange.getRequestHeaders().getFirst("Content-Type");
			sBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			byte[] answer = (exchange.getRequestMethod() + " done\nsecond line\n").getBytes(UTF_8);
			// The declared length equals the byte count, so the client knows where the body ends.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// The port is read from the bound address, since 0 asked for any free one.
		sUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * TemporaryFolder.newFile refuses a name that already exists, so this can run only once per
	 * test.
	 */
	private File upload() throws Exception {
		File fIn = folder.newFile("up.txt");
		Files.writeString(fIn.toPath(), "hello file");
		return fIn;
	}

	@Test
	public void getWritesBodyToFile() throws Exception {
		File fOut = new File(folder.getRoot(), "down.txt");
		new HttpRequestExecutor().get(sUrl, fOut);
		// get stores the reply body unchanged, newlines included.
		assertEquals("GET done\nsecond line\n", Files.readString(fOut.toPath()));
	}

	@Test
	public void postSendsFileAsMultipartPart() throws Exception {
		// post and put return the reply as a list of lines without their line terminators.
		assertEquals(Arrays.asList("POST done", "second line"), new HttpRequestExecutor().post(sUrl, upload()));
		assertTrue(sContentType, sContentType.startsWith("multipart/form-data; boundary="));
		// The boundary starts after "boundary=" (9 characters) and gets the two dashes that open
		// each part delimiter; the closing delimiter adds two more.
		String sBoundary = "--" + sContentType.substring(sContentType.indexOf("boundary=") + 9);
		assertTrue(sBody, sBody.startsWith(sBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\""));
		assertTrue(sBody, sBody.endsWith("\r\n\r\nhello file\r\n" + sBoundary + "--\r\n"));
	}

	@Test
	public void putSendsFileAsRawBody() throws Exception {
		assertEquals(Arrays.asList("PUT done", "second line"), new HttpRequestExecutor().put(sUrl, upload()));
		// put sends the file bytes as the whole body, with no multipart framing.
		assertEquals("hello file", sBody);
	}
}
