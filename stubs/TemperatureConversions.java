/*
 * Stand-in for the outside SOAP web service that EgWebServiceBase and SoapRequestVerify talk to.
 * It is not part of the product. JDK classes only; start it without a build:
 *
 *   java stubs/TemperatureConversions.java <port> [<user> <pass>]
 *
 * It listens on 127.0.0.1, serves its WSDL (document/literal, SOAP 1.1) at /TemperatureConversions?WSDL
 * for GET and POST, and answers CelsiusToFahrenheit and FahrenheitToCelsius with the computed value.
 * A request it can't read gets a SOAP Fault with HTTP 500. Given a user and password, every request
 * without those basic-auth credentials gets 401. With -Dtls=true and the standard
 * javax.net.ssl.keyStore / keyStorePassword settings it serves the same over TLS.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TemperatureConversions
{
	private static final String NS = "http://127.0.0.1/TemperatureConversions";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final BigDecimal FACTOR = new BigDecimal("1.8");
	private static final BigDecimal OFFSET = new BigDecimal("32");

	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args[0]);
		String credentials = args.length >= 3 ? "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8)) : null;
		boolean tls = Boolean.getBoolean("tls");
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer server;
		if (tls)
		{
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server = httpsServer;
		}
		else
		{
			server = HttpServer.create(address, 0);
		}
		String location = (tls ? "https" : "http") + "://127.0.0.1:" + port + "/TemperatureConversions";
		server.createContext("/TemperatureConversions", exchange -> handle(exchange, credentials, location));
		server.start();
		System.out.println("TemperatureConversions stand-in listening at " + location);
	}

	private static void handle(HttpExchange exchange, String credentials, String location) throws IOException
	{
		try
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (credentials != null && !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")))
			{
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"TemperatureConversions\"");
				send(exchange, 401, "text/plain", "Unauthorized");
			}
			else if ("wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery()))
			{
				send(exchange, 200, "text/xml; charset=utf-8", wsdl(location));
			}
			else
			{
				answer(exchange, body);
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		String operation;
		BigDecimal result;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element request = firstChild(firstChild(envelope, SOAP_NS, "Body"), NS, null);
			operation = request.getLocalName();
			if (operation.equals("CelsiusToFahrenheit"))
			{
				result = value(request, "nCelsius").multiply(FACTOR).add(OFFSET);
			}
			else if (operation.equals("FahrenheitToCelsius"))
			{
				result = value(request, "nFahrenheit").subtract(OFFSET).divide(FACTOR, MathContext.DECIMAL64);
			}
			else
			{
				throw new IllegalArgumentException("Unknown operation " + operation);
			}
		}
		catch (Exception e)
		{
			send(exchange, 500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
				+ "<m:" + operation + "Response xmlns:m=\"" + NS + "\"><m:" + operation + "Result>"
				+ result.stripTrailingZeros().toPlainString() + "</m:" + operation + "Result></m:" + operation + "Response>"
				+ "</soap:Body></soap:Envelope>");
	}

	private static BigDecimal value(Element request, String name)
	{
		Element element = firstChild(request, NS, name);
		if (element == null)
		{
			throw new IllegalArgumentException("Missing " + name);
		}
		return new BigDecimal(element.getTextContent().trim());
	}

	// first child element in the namespace, with the given local name or any when name is null
	private static Element firstChild(Element parent, String namespace, String name)
	{
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && namespace.equals(child.getNamespaceURI()) && (name == null || name.equals(child.getLocalName())))
			{
				return (Element) child;
			}
		}
		return null;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static String wsdl(String location)
	{
		StringBuilder types = new StringBuilder();
		StringBuilder messages = new StringBuilder();
		StringBuilder portType = new StringBuilder();
		StringBuilder binding = new StringBuilder();
		String[][] operations = { { "CelsiusToFahrenheit", "nCelsius" }, { "FahrenheitToCelsius", "nFahrenheit" } };
		for (String[] operation : operations)
		{
			String name = operation[0];
			types.append("<xs:element name=\"" + name + "\"><xs:complexType><xs:sequence>"
					+ "<xs:element name=\"" + operation[1] + "\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element>"
					+ "<xs:element name=\"" + name + "Response\"><xs:complexType><xs:sequence>"
					+ "<xs:element name=\"" + name + "Result\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element>");
			messages.append("<wsdl:message name=\"" + name + "SoapRequest\"><wsdl:part name=\"parameters\" element=\"tns:" + name + "\"/></wsdl:message>"
					+ "<wsdl:message name=\"" + name + "SoapResponse\"><wsdl:part name=\"parameters\" element=\"tns:" + name + "Response\"/></wsdl:message>");
			portType.append("<wsdl:operation name=\"" + name + "\"><wsdl:input message=\"tns:" + name + "SoapRequest\"/>"
					+ "<wsdl:output message=\"tns:" + name + "SoapResponse\"/></wsdl:operation>");
			binding.append("<wsdl:operation name=\"" + name + "\"><soap:operation soapAction=\"" + NS + "/" + name + "\" style=\"document\"/>"
					+ "<wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" targetNamespace=\"" + NS + "\">"
				+ "<wsdl:types><xs:schema elementFormDefault=\"qualified\" targetNamespace=\"" + NS + "\">" + types + "</xs:schema></wsdl:types>"
				+ messages
				+ "<wsdl:portType name=\"TemperatureConversionsSoapType\">" + portType + "</wsdl:portType>"
				+ "<wsdl:binding name=\"TemperatureConversionsSoapBinding\" type=\"tns:TemperatureConversionsSoapType\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + binding + "</wsdl:binding>"
				+ "<wsdl:service name=\"TemperatureConversions\"><wsdl:port name=\"TemperatureConversionsSoap\" binding=\"tns:TemperatureConversionsSoapBinding\">"
				+ "<soap:address location=\"" + location + "\"/></wsdl:port></wsdl:service>"
				+ "</wsdl:definitions>";
	}
}
