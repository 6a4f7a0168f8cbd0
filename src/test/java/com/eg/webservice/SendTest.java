/*
 * Sends a fixed CelsiusToFahrenheit request to the local server process through
 * SoapRequestVerify.main, EgSOAPUtil.invokeOperation and EgWebServiceBase.invokeOperation. It does
 * so over plain HTTP, with and without basic auth, and over TLS. Failures are expected as text,
 * not exceptions: a usage or invalid-input message on standard output, or a reply starting with
 * <Error> for rejected credentials or a port where nothing listens.
 */
package com.eg.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.webservice.util.EgSOAPUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SendTest
{
	/**
	 * Matches the soapAction that the server's WSDL declares for this operation.
	 */
	private static final String ACTION = "http://127.0.0.1/TemperatureConversions/CelsiusToFahrenheit";
	// the start tag's attributes span two lines
	private static final String REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n    xmlns:t=\"http://127.0.0.1/TemperatureConversions\">\n"
			+ "  <soapenv:Body><t:CelsiusToFahrenheit>\n    <t:nCelsius>100</t:nCelsius>\n  </t:CelsiusToFahrenheit></soapenv:Body>\n</soapenv:Envelope>\n";
	/**
	 * 100 degrees Celsius times 1.8 plus 32 is 212.0, which the server prints as 212 after
	 * stripping trailing zeros.
	 */
	private static final String RESULT = "<m:CelsiusToFahrenheitResult>212</m:CelsiusToFahrenheitResult>";

	@TempDir
	Path folder;

	@Test
	void soapRequestVerifyPrintsRequestAndResponse() throws Exception
	{
		Path file = Files.writeString(folder.resolve("request.xml"), REQUEST);
		try (StubServer stub = new StubServer(Collections.emptyList(), "alice", "secret"))
		{
			String output = StubServer.output(() -> SoapRequestVerify.main(new String[] { file.toString(), stub.url, ACTION, "alice", "secret" }));
			assertTrue(output.contains("<t:nCelsius>100</t:nCelsius>"), output);
			assertTrue(output.contains(RESULT), output);
		}
	}

	@Test
	void soapRequestVerifyUsageAndEmptyFile() throws Exception
	{
		// Two arguments are too few, so main prints its usage line.
		assertTrue(StubServer.output(() -> SoapRequestVerify.main(new String[] { "a", "b" })).contains("USAGE :"));
		Path empty = Files.createFile(folder.resolve("empty.xml"));
		// An empty request file is expected to be reported as invalid input.
		String output = StubServer.output(() -> SoapRequestVerify.main(new String[] { empty.toString(), "http://localhost:1/", "", "None", "None" }));
		assertTrue(output.contains("Invalid XML Input !!!"), output);
	}

	@Test
	void invokeOperationReturnsResponseOrError() throws Exception
	{
		try (StubServer open = new StubServer(Collections.emptyList()); StubServer secured = new StubServer(Collections.emptyList(), "alice", "secret"))
		{
			// The overload without a SOAP action still gets an answer, because the server picks
			// the operation from the body alone.
			assertTrue(EgSOAPUtil.invokeOperation(REQUEST, open.url).contains(RESULT));
			assertTrue(EgSOAPUtil.invokeOperation(REQUEST, ACTION, open.url).contains(RESULT));
			assertTrue(EgSOAPUtil.invokeOperation(REQUEST, ACTION, secured.url, "alice", "secret").contains(RESULT));
			assertTrue(EgWebServiceBase.invokeOperation(REQUEST, ACTION, secured.url, "alice", "secret").contains(RESULT));
			// Wrong credentials come back as text starting with <Error>.
			assertTrue(EgSOAPUtil.invokeOperation(REQUEST, ACTION, secured.url, "None", "None").startsWith("<Error>"));
		}
		int closedPort;
		// Binding port 0 and closing at once leaves a port with no listener, so the calls below
		// fail to connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			closedPort = socket.getLocalPort();
		}
		String unreachable = "http://127.0.0.1:" + closedPort + "/TemperatureConversions";
		// Null credentials are passed here, and the result is still an <Error> text rather than an
		// exception.
		assertTrue(EgSOAPUtil.invokeOperation(REQUEST, ACTION, unreachable, null, null).startsWith("<Error>"));
		assertTrue(EgWebServiceBase.invokeOperation(REQUEST, ACTION, unreachable, "None", "None").startsWith("<Error>"));
	}

	@Test
	void httpsWsdlAndEndpointWorkByAddress() throws Exception
	{
		String keyStore = folder.resolve("stub.p12").toString();
		// keytool makes a two-day self-signed RSA key pair for localhost in a PKCS12 file. That
		// file serves both as this JVM's trust store and as the server process's key store.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
				"-validity", "2", "-storepass", "changeit", "-keystore", keyStore).inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// These properties are read when the JVM first builds its default SSL context, so they
		// must be set before any TLS connection in this process.
		System.setProperty("javax.net.ssl.trustStore", keyStore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		Path file = Files.writeString(folder.resolve("request.xml"), REQUEST);

		try (StubServer stub = new StubServer(Arrays.asList("-Dtls=true", "-Djavax.net.ssl.keyStore=" + keyStore, "-Djavax.net.ssl.keyStorePassword=changeit")))
		{
			assertTrue(stub.url.startsWith("https://127.0.0.1:"));
			assertEquals(2, new EgWebServiceBase(stub.url + "?WSDL", "None", "None").getWsdlOperations().size());
			String output = StubServer.output(() -> SoapRequestVerify.main(new String[] { file.toString(), stub.url, ACTION, "None", "None" }));
			assertTrue(output.contains(RESULT), output);
		}
	}
}
