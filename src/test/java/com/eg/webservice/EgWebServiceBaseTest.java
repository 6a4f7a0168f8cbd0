/*
 * Checks EgWebServiceBase against a WSDL served by the local server process behind basic auth, and
 * against orders.wsdl on disk. The tests cover the services, ports and operations it reads, and
 * the template and filled requests it builds from the schema. Operations are picked by name
 * through a helper. Whitespace between tags is removed from request text before matching, so
 * indentation does not matter.
 */
package com.eg.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EgWebServiceBaseTest
{
	/**
	 * A file URI, so these tests need no running server.
	 */
	private static final String ORDERS = new File("src/test/resources/orders.wsdl").toURI().toString();

	/**
	 * Fails with the missing operation's name instead of a null-pointer error further down.
	 */
	private static HashMap operation(EgWebServiceBase wsclient, String name)
	{
		for (Object operation : wsclient.getWsdlOperations())
		{
			if (name.equals(((HashMap) operation).get("OperationName")))
			{
				return (HashMap) operation;
			}
		}
		throw new AssertionError("no operation " + name);
	}

	@Test
	void mainPrintsOperationsOfWsdlBehindBasicAuth() throws Exception
	{
		try (StubServer stub = new StubServer(Collections.emptyList(), "alice", "secret"))
		{
			String wsdlUrl = stub.url + "?WSDL";
			// With the wrong credentials the WSDL fetch is refused, and the test expects the
			// client still to be built, with no operations, rather than to throw.
			assertTrue(new EgWebServiceBase(wsdlUrl, "None", "None").getWsdlOperations().isEmpty());

			// main takes the WSDL URL, user and password, and prints each operation with its SOAP
			// action and a template request.
			String output = StubServer.output(() -> EgWebServiceBase.main(new String[] { wsdlUrl, "alice", "secret" }));
			// main installs the authenticator for the whole JVM; later tests call without it
			Authenticator.setDefault(null);
			assertTrue(output.contains("operationName : CelsiusToFahrenheit\t SOAP Action URL : http://127.0.0.1/TemperatureConversions/CelsiusToFahrenheit"), output);
			assertTrue(output.contains("operationName : FahrenheitToCelsius"), output);
			// The template uses the prefix that the server's WSDL binds to the schema namespace,
			// xs here, and $UnConfigured for every value.
			assertTrue(output.contains("<xs:nCelsius>$UnConfigured</xs:nCelsius>"), output);
			assertTrue(output.contains("<xs:nFahrenheit>$UnConfigured</xs:nFahrenheit>"), output);
		}
	}

	@Test
	void readsServicesOperationsAndTypesOfFileWsdl()
	{
		EgWebServiceBase wsclient = new EgWebServiceBase(ORDERS, "None", "None");
		assertEquals("urn:orders", wsclient.getTargetNamespace());
		assertEquals("xsd", wsclient.getPrefix());
		assertNotNull(wsclient.getAllTypes());
		// element, complexType and simpleType lists of the inline schema and of the imported one
		assertEquals(6, wsclient.getAllElementValues().size());

		HashMap service = (HashMap) wsclient.getWsdlServices().get("Orders");
		ArrayList ports = (ArrayList) service.get("Orders");
		// There are three ports, though only the two SOAP bindings contribute operations.
		assertEquals(3, ports.size());
		assertTrue(ports.stream().anyMatch(port -> "http://127.0.0.1:9/orders12".equals(((Map) port).get("Address"))));

		// the SOAP 1.2 binding repeats the SOAP 1.1 operations, the HTTP binding adds none
		assertEquals(2, wsclient.getWsdlOperations().size());
		// The service map also carries the operation list under "Operations".
		assertEquals(wsclient.getWsdlOperations(), service.get("Operations"));
		HashMap placeOrder = operation(wsclient, "PlaceOrder");
		assertEquals("urn:orders/PlaceOrder", placeOrder.get("SOAPAction"));
		assertEquals("AuthHeader", placeOrder.get("HeaderInputType"));
		// GetStatus has no SOAP action in its binding, so getAllOperations stores the empty
		// string.
		assertEquals("", operation(wsclient, "GetStatus").get("SOAPAction"));
	}

	@Test
	void templateRequestFollowsTheSchema()
	{
		EgWebServiceBase wsclient = new EgWebServiceBase(ORDERS, "None", "None");
		String request = wsclient.getSOAPRequest(operation(wsclient, "PlaceOrder")).replaceAll(">\\s+<", "><");

		assertTrue(request.contains("<soapenv:Header><xsd:AuthHeader><xsd:Token>$UnConfigured</xsd:Token></xsd:AuthHeader></soapenv:Header>"), request);
		// extension base members first, then its own elements and an imported element ref
		assertTrue(request.contains("<xsd:Customer><xsd:Name>$UnConfigured</xsd:Name><xsd:Id>$UnConfigured</xsd:Id>"
				+ "<xsd:Address><xsd:City>$UnConfigured</xsd:City></xsd:Address></xsd:Customer>"), request);
		// Color is optional and enumerated: it becomes an empty tag after an Optional comment, and
		// its enumeration values never reach the text.
		assertTrue(request.contains("<!--Optional--><xsd:Color/>"), request);
		assertFalse(request.contains("enumeration"), request);
		assertTrue(request.contains("<xsd:Contact><xsd:Phone>$UnConfigured</xsd:Phone></xsd:Contact>"), request);
		// a type that contains itself is expanded once
		assertTrue(request.contains("<xsd:Note><xsd:Text>$UnConfigured</xsd:Text><!--Optional--><xsd:Reply/></xsd:Note>"), request);

		String rpcRequest = wsclient.getSOAPRequest(operation(wsclient, "GetStatus")).replaceAll(">\\s+<", "><");
		// For the rpc-style GetStatus, the typed parts are wrapped in an element named after the
		// operation.
		assertTrue(rpcRequest.contains("<soapenv:Body><xsd:GetStatus><xsd:orderId>$UnConfigured</xsd:orderId></xsd:GetStatus></soapenv:Body>"), rpcRequest);
	}

	@Test
	void filledRequestTakesValuesByKeyTableAndPath()
	{
		EgWebServiceBase wsclient = new EgWebServiceBase(ORDERS, "None", "None");
		// Keys are element names. A nested Hashtable fills a complex element's children, and a key
		// such as "Customer@#@Address" names an element by its parent path.
		Hashtable values = new Hashtable();
		values.put("Token", "t1");
		values.put("Name", "Ann & Bob");
		// values are element text, markup characters included
		values.put("Color", "RED&BLUE");
		values.put("Code", "A<1>");
		Hashtable note = new Hashtable();
		note.put("Text", "hi");
		values.put("Note", note);
		Hashtable address = new Hashtable();
		address.put("City", "Oslo");
		values.put("Customer@#@Address", address);

		String request = wsclient.getSOAPRequest(operation(wsclient, "PlaceOrder"), values).replaceAll(">\\s+<", "><");
		assertTrue(request.contains("<xsd:Token>t1</xsd:Token>"), request);
		// In a filled request an unset value becomes $$$$UnConfigured, unlike the $UnConfigured of
		// a bare template, and & in a value is escaped.
		assertTrue(request.contains("<xsd:Customer><xsd:Name>Ann &amp; Bob</xsd:Name><xsd:Id>$$$$UnConfigured</xsd:Id>"
				+ "<xsd:Address><xsd:City>Oslo</xsd:City></xsd:Address></xsd:Customer>"), request);
		assertTrue(request.contains("<xsd:Color>RED&amp;BLUE</xsd:Color><xsd:Code>A&lt;1&gt;</xsd:Code>"), request);
		assertTrue(request.contains("<xsd:Phone>$$$$UnConfigured</xsd:Phone>"), request);
		assertTrue(request.contains("<xsd:Note><xsd:Text>hi</xsd:Text>"), request);
	}
}
