/*
 * Loads a WSDL description from a URL, builds a WSDL4J Definition from it, and indexes its
 * services, schema types and operations so that SOAP request text can be generated for each
 * operation. The constructor drives the whole sequence: connect and getWSDLDocument fetch and
 * parse the document, createDefinition turns it into the Definition held in defn, and
 * getOperations then fills targetNamespace, prefix, services, types and operations. That order is
 * required because later steps read fields set by earlier ones. Operations are HashMaps keyed by
 * strings such as "OperationName", "PortType" and "InputType", and EgWSDLUtil and EgSOAPUtil read
 * and write those same maps. invokeOperation is static and does not use the parsed state: it posts
 * a prepared SOAP envelope and returns the reply as text.
 */
package com.eg.webservice;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.webservice.util.EgSOAPUtil;
import com.eg.webservice.util.EgWSDLUtil;
import com.ibm.wsdl.MessageImpl;
import com.ibm.wsdl.PartImpl;
import com.ibm.wsdl.extensions.schema.SchemaImportImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class EgWebServiceBase {

	private String wsdlUrl;
	private String userName;
	private String passWord;
	/**
	 * Flat list of operation maps from all services. Entries are deduplicated with contains, so an
	 * operation map equal to one that is already present is kept only once.
	 */
	private ArrayList operations;
	private QName portType;
	/**
	 * Maps each service name to an info map. That map holds the service's binding list under the
	 * same name key and, after getAllOperations, that service's operations under "Operations".
	 */
	private HashMap services;
	private Document dom;
	
	private Definition defn;	
	private HashMap userDefinedDataTypes;
	private String targetNamespace;
	private String prefix;
	private Types types;
	
    /**
     * Status from the latest connect call. When the connection fails it is set to 503 for a
     * ConnectException, 404 for a FileNotFoundException and 500 for any other exception.
     */
    private int responseCode=0;
    /**
     * Shared by connect, getWSDLDocument and disconnect; it holds the connection opened by the
     * most recent connect call.
     */
    private HttpURLConnection connection = null;
	
	/**
	 * Leaves every field at its default, so the collection fields stay null until the other
	 * constructor runs.
	 */
	public EgWebServiceBase()
	{	
	}
	
	/**
	 * The collections are created before any fetching, so a failed download still leaves empty,
	 * non-null lists and maps for callers. If the DOM cannot be obtained, WSDL4J reads the URL
	 * directly instead. Operations are gathered only when one of the two reads produced a
	 * Definition.
	 */
	public EgWebServiceBase(String wsdlUrl,String userName,String passWord)
	{
		this.wsdlUrl = wsdlUrl ;
	    this.userName = userName;
	    this.passWord = passWord;	  
		this.operations = new ArrayList();
		this.services = new HashMap();		
		this.userDefinedDataTypes= new HashMap();
		
		boolean gotDocument = getWSDLDocument();
		boolean gotDefinition=false;
		
		if(gotDocument)
		{
			gotDefinition=createDefinition();
		} 
		else
		{
			// Fallback path; the boolean argument only selects the overload and its value is never
			// read.
			gotDefinition=createDefinition(true);
		}
		if(gotDefinition)
		{
			getOperations(); 
		}		
	}
	
	
	/**
	 * Returns true only when connect succeeded and the response body parsed into dom. The
	 * connection is released on both branches, so it never stays open after this call.
	 */
	private boolean getWSDLDocument() 
	{
		boolean flag=false;
		
		if(connect())
		{						
			try 
			{
				InputStream inStream=connection.getInputStream();
				InputSource in = new InputSource(inStream);			
				// The system id gives the parser a base URI for resolving relative references in
				// the document.
				in.setSystemId(wsdlUrl);			
			 				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Namespace awareness lets prefixed names such as those of WSDL elements resolve
				// to their namespace URIs when the DOM is handed to the WSDL reader.
				dbf.setNamespaceAware(true);
				dbf.setValidating(false);
				// do not resolve external entities of the remote document
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				dom = db.parse(in);				
				flag=true;
			}
			catch (Exception mce) 
			{
				// getting exceptions e.g: if negative response code comes,ParserConfigurationException...
				flag=false;
			}
			finally 
			{
				disconnect();
			}				
		}
		else
		{
			disconnect();
			flag=false;
		}
		return flag;
	}
	
    /**
     * Installs a process-wide default Authenticator only when both the user name and the password
     * are non-empty and neither is "none" in any letter case; for example, user "None" skips
     * authentication. Returns true whenever a status code was read, whatever its value, so a 401
     * still counts as connected. For error statuses, HttpURLConnection.getInputStream then throws,
     * and getWSDLDocument catches that.
     */
    private boolean connect()
    {   	
    	// setting the Authentication info
	    if (userName != null)
	    {
	    	if(userName.length()>0 && !userName.equalsIgnoreCase("none"))
	    	{
		        if ((passWord != null) && (passWord.length() > 0) && !passWord.equalsIgnoreCase("none"))
		        {
		            Authenticator.setDefault(new EgWebServiceAuthenticator(userName, passWord));
		        }
	    	}
	    }
	       
	    boolean flag=false;
	    URL urldata=null;
	    try
	    {   
	    	urldata = new URL(wsdlUrl);
	    	String protocol = urldata.getProtocol();
	        protocol = protocol.toLowerCase();
	        
	        // Reset before each attempt so that a code from an earlier call is not reported.
	        responseCode=0; 

	        // For https URLs, a fresh TLS context with the default trust managers and no client
	        // keys becomes the default socket factory for every later HttpsURLConnection in the
	        // JVM.
	        if (protocol.equals("https"))
	      	{
	          EgSSL.getInstance();
	          EgSSL.enableSSL();
	          SSLSocketFactory sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
	          KeyManager[] km = null;
	          SSLContext sc = SSLContext.getInstance("TLS");
	          sc.init(km, null, new SecureRandom());
	          SSLSocketFactory sf1 = sc.getSocketFactory();
	          HttpsURLConnection.setDefaultSSLSocketFactory(sf1);
	      	} 
	    }
	    catch(KeyManagementException ef) 
		{
	    	ef.printStackTrace();
		} 
	    catch (MalformedURLException em) 
		{
	    	em.printStackTrace();
		} 
	    catch(NoSuchAlgorithmException eg) 
		{
	    	eg.printStackTrace();
		}
	    
    	try  // Create URL Connection if there is URL
	    {
	        connection = (HttpURLConnection) urldata.openConnection();
	        
	        // The WSDL is requested with a POST that carries a zero-length text/xml body;
	        // getResponseCode is what sends the request and reads the status.
	        connection.setRequestMethod("POST");
	        //Set the output flag true
	        connection.setDoOutput(true);
	        //Set the input flag true
	        connection.setDoInput(true);
	        // set Headers and Method returns
	        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
	    	connection.setRequestProperty( "Content-length", "0"); 
	        //  Set the timeout
	        connection.setConnectTimeout(60 * 1000);
	        connection.connect();
	        responseCode=connection.getResponseCode();
	        flag=true;
	    }
	    catch (ConnectException ce) 
	    {
	        responseCode=HttpURLConnection.HTTP_UNAVAILABLE;
	        flag=false;        
	    }
	    catch (FileNotFoundException fe) 
	    {
	        responseCode=HttpURLConnection.HTTP_NOT_FOUND;
	        flag=false;        
	    }
	    catch (Exception e) 
	    {
			//getting exceptions when negative response code comes
	        responseCode=HttpURLConnection.HTTP_INTERNAL_ERROR;
	        flag=false;        
	    }
	    return flag;
    }
	
	/**
	 * Errors while closing are swallowed, so cleanup in finally blocks cannot replace the caller's
	 * result.
	 */
	private void disconnect() 
	{
		try 
		{
			if (connection != null) 
			{
				connection.disconnect();
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Lets WSDL4J fetch and parse the URL itself. This request does not go through connect, so the
	 * POST method, headers and timeout set there are not applied.
	 */
	private boolean createDefinition(boolean result) 
	{
		boolean flag=false;
		try 
		{
			WSDLFactory factory = WSDLFactory.newInstance();
			WSDLReader reader = factory.newWSDLReader();
			defn = reader.readWSDL(null,wsdlUrl);
			flag=true;
		} 
		catch (WSDLException e) 
		{
			System.out.println("Cannot Create Definitions..." + e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * Builds the Definition from the already parsed DOM, passing the URL as the document base so
	 * that relative imports resolve against it. This requires dom, which getWSDLDocument sets
	 * whenever it returns true.
	 */
	private boolean createDefinition() 
	{
		boolean flag=false;
		try 
		{
			WSDLFactory factory = WSDLFactory.newInstance();
			WSDLReader reader = factory.newWSDLReader();
			defn = reader.readWSDL(wsdlUrl,dom.getDocumentElement()); 
			flag=true;
		} 
		catch (WSDLException e) 
		{
			System.out.println(" Cann't Create Definitions..");
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * Order matters: getAllOperations iterates services and, through getAllElementValues, reads
	 * types, so both must be filled before it runs.
	 */
	private void getOperations() 
	{
		// Get target namespace and prefix name from Definition (Node)
		targetNamespace=defn.getTargetNamespace();
		// Looks up the prefix that the WSDL binds to the XML Schema namespace. It is later passed
		// to EgSOAPUtil together with targetNamespace.
		prefix=defn.getPrefix("http://www.w3.org/2001/XMLSchema");
			
		getAllServices();
		getAllTypes();
		getAllOperations();       
	}
	
	public String getTargetNamespace()
	{		
		return targetNamespace;
	}
	
	public String getPrefix()
	{		
		return prefix;
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made by callers affect this object.
	 */
	public HashMap getWsdlServices()
	{		
		return services;
	}
	
	public ArrayList getWsdlOperations()
	{		
		return operations;
	}
	
	/**
	 * Replaces services with a fresh result from EgWSDLUtil, discarding any "Operations" lists
	 * stored earlier.
	 */
	public HashMap getAllServices()
	{			
		services=EgWSDLUtil.getAllServices(defn);		
		return services;
	}		
		
	// Get All Types  (Schemas)
	public Types getAllTypes()
	{
		// getAllElementValues reads this field, so this method must run before it.
		types=EgWSDLUtil.getAllTypes(defn);		
		return types;		
	}
	
	/**
	 * For each service, this collects every binding's operations into the shared operations list,
	 * enriches them, and stores the service's new slice under "Operations". Because operations is
	 * cumulative, both enrichment passes run over every operation gathered so far, not just the
	 * current service's, and they are repeated once per service. An operation already added for an
	 * earlier service is not added again, so it appears only in that earlier service's slice.
	 */
	public ArrayList getAllOperations()
	{
		Iterator keys = services.keySet().iterator();
		String keyName;
		ArrayList innerList;
		HashMap innerMap;
		ArrayList operationList;
		
		while (keys.hasNext()) 
		{
			keyName = (String) keys.next();				
			HashMap serviceInfo=(HashMap) services.get(keyName);
			
			// The binding list is stored under the service's own name inside its info map.
			// Services without one are skipped and receive no "Operations" entry.
			innerList= (ArrayList) serviceInfo.get(keyName); // Bindings
			if(innerList==null)
			{
				continue;
			}
			// operations added from here on belong to this service
			int serviceStart=operations.size();
			
			// Example: if 3 operations came from earlier services and this service adds 2 new
			// ones, serviceStart is 3 and the stored slice is subList(3, 5).
			for(int k=0;k<innerList.size();k++)
			{
				innerMap= (HashMap) innerList.get(k);			
				QName binding=(QName) innerMap.get("Binding");							
				
				if(binding!=null)
				{
					// get list of operation for every bindings
					operationList=EgWSDLUtil.getAllOperations(defn,binding);
					if(operationList!=null)
					{
						for(int j=0;j<operationList.size();j++)
						{
							Object operationObject=operationList.get(j);
							// contains uses HashMap.equals, so two bindings that expose an
							// identical operation map yield a single entry.
							if(!operations.contains(operationObject))
							{
								operations.add(operationObject);				            		
							}					            	 		 
						}			            
					}		            
				}
			}
						    	 
			/* Get Input Types From Operations ... Start */
			
			// Identifying the Complex DataTypes ...
			ArrayList allNodeList;
			// Gathers the element, complexType and simpleType node lists of every schema,
			// including imported ones, for getInputMap.
			allNodeList=getAllElementValues();
			
			Iterator itr;

			// The two passes run over the whole list in sequence, so every operation receives its
			// input type names before any operation is handed to getInputMap.
			itr=operations.iterator();		
						
			while(itr.hasNext())
			{
				HashMap operation=(HashMap)itr.next();
				// populateInputs returns the same map it was given, so its changes land directly
				// in the list entries.
				operation=populateInputs(operation);				
			}
			
			
			itr=operations.iterator();		
			
			while(itr.hasNext())
			{
				HashMap operation=(HashMap)itr.next();
				// Populating the Inputs for each Operation ...	
				operation=getInputMap(operation,allNodeList);
			}		
			
			// Set all Operations to Defined Service Name
			serviceInfo.put("Operations", new ArrayList(operations.subList(serviceStart, operations.size())));
			
		}  // While End   
		/* Get Input Types From Operations ... End */
		
		return operations;
	}
	
	/**
	 * Finds the port type operation whose name equals "OperationName" and, if it has an input
	 * message, records the element name of the first part from the parts map's iterator as
	 * "InputType". When that part has no element name, the whole parts map is stored under "input"
	 * and the operation name itself becomes "InputType". If the name appears more than once in the
	 * port type, each match overwrites the keys, so the last match wins.
	 */
	private HashMap populateInputs(HashMap operation)
	{
		QName portTypeKey = (QName) operation.get("PortType");				
		PortType port = defn.getPortType(portTypeKey);
		List portOperations = port.getOperations();	
		PartImpl part;
		MessageImpl messimpl;
		Map wsdlMessage=EgWSDLUtil.getAllMessages(defn);
		
		String operationName=(String) operation.get("OperationName");  
		for (int i = 0; i < portOperations.size(); i++) 
		{
			Operation portOperation = (Operation) portOperations.get(i);						
			String portOperName=portOperation.getName();

			// input Parts are collected	
			if(portOperName.equals(operationName) && portOperation.getInput()!=null && portOperation.getInput().getMessage()!=null)
			{		
				Map parts = portOperation.getInput().getMessage().getParts();
				
				// A header message recorded under "soapheader" contributes its part element name
				// as "HeaderInputType". With several parts, the last one iterated wins; parts
				// without an element name throw and are passed over by the empty catch.
				QName headerName=(QName) operation.get("soapheader");
				
				// populate header input type
				if(headerName!=null)
				{
					messimpl=(MessageImpl) wsdlMessage.get(headerName);	
					Map messagePart=messimpl.getParts();
					
					//		Iterate the headers	
					Iterator partkeys = messagePart.keySet().iterator();
					
					while (partkeys.hasNext()) 
					{
						part = (PartImpl) messagePart.get(partkeys.next());
						try
						{
							operation.put("HeaderInputType", part.getElementName().getLocalPart()); 
						}
						catch(Exception e){}									
					}
				}							
				// Iterate the inputs	
				
				Iterator keys = parts.keySet().iterator();

				if (keys.hasNext()) 
				{
					part = (PartImpl) parts.get(keys.next());
					QName elementQName = part.getElementName();
					 if(elementQName!=null)
					 {
						operation.put("InputType", part.getElementName().getLocalPart());
					 }																
					else  // when input parts is not a Element 
					{
						operation.put("input", parts);	
						operation.put("InputType", operationName);
					}							
				}			
			}					
		}
		return operation;
	}
	
	
	// return All ComplexTypes 
	public ArrayList getAllElementValues() 
	{
		// Returns an empty list when types is null.
		ArrayList arr=new ArrayList();
		if(types!=null)
		{
			// Extensibility elements that are not Schema objects raise ClassCastException and are
			// skipped. Each top-level schema starts a new visited list, so an import shared by two
			// schemas is walked once for each of them.
			List childElements=((ElementExtensible)types).getExtensibilityElements();
			Iterator keys = childElements.iterator();
			ArrayList schemaImport;
			
			while (keys.hasNext())
			{				
				try
		        {		        	
					Schema schema = (Schema) keys.next();					
					schemaImport=new ArrayList();
					arr.addAll(getAllNodeValues(schema,schemaImport));
		        }
				catch(ClassCastException e){}
			}
			return arr;
		}
		
		return arr;
	}		
	
	
	/**
	 * Returns three NodeLists per schema, in the order element, complexType, simpleType, followed
	 * by the lists of every imported schema found recursively. schemaLoc records visited
	 * schemaLocation strings, so a repeated or cyclic import is not walked again. Imports without
	 * a schemaLocation are not followed.
	 */
	private ArrayList getAllNodeValues(Schema schema,ArrayList schemaLoc)
	{
		
		ArrayList allMainNodeLists=new ArrayList(); // is Used to Store all Main Nodelists...(Schema elements)
		Element schemaElement;
		
		schemaElement = schema.getElement(); // get all Elements
		// getElementsByTagName matches qualified names, so the schema's own prefix must be used;
		// for example, an xs:schema root is searched for "xs:element". Without a prefix, the bare
		// names are used.
		String schemaPrefix=schema.getElement().getPrefix();		
		
		if(schemaPrefix!=null)
		{
		allMainNodeLists.add(schemaElement.getElementsByTagName(schemaPrefix+":element"));
        allMainNodeLists.add(schemaElement.getElementsByTagName(schemaPrefix+":complexType"));
        allMainNodeLists.add(schemaElement.getElementsByTagName(schemaPrefix+":simpleType"));
		}
		else
		{			
			allMainNodeLists.add(schemaElement.getElementsByTagName("element"));
            allMainNodeLists.add(schemaElement.getElementsByTagName("complexType"));
            allMainNodeLists.add(schemaElement.getElementsByTagName("simpleType"));
		}

		Map schemaImports = schema.getImports(); // get all import Elements
		
		if(!schemaImports.isEmpty())
		{		
			Iterator schemakeys = schemaImports.keySet().iterator();
			List schemaValues;
			SchemaImportImpl schemaImpl;
			String schemaLocation;
			Schema schemaRef;
			
			while (schemakeys.hasNext()) 
			{
				schemaValues=(List) schemaImports.get(schemakeys.next()); // get all imports with same key	
				Iterator itr=schemaValues.iterator();
				
				while(itr.hasNext())
				{
					schemaImpl=(SchemaImportImpl) itr.next();
					//SchemaLocation is Relative path from root schema					
					schemaLocation=schemaImpl.getSchemaLocationURI();
					// Locations are compared exactly as written, so the same file reached through
					// two different relative paths is walked twice.
					if(schemaLocation !=null)
					{								
						//Note: It's possible to schemaURI can be repeated ...Use keywords to confirm URI is accessed already						
						if(!schemaLoc.contains(schemaLocation))
						{
							schemaLoc.add(schemaLocation);
							// Follows the schema object that the import already references; no URL
							// is opened at this point.
							schemaRef=schemaImpl.getReferencedSchema();
							allMainNodeLists.addAll(getAllNodeValues(schemaRef,schemaLoc));
						}				
					}				
				}	
			}
			return allMainNodeLists;
		}
		
		return allMainNodeLists;		
	}
	
	
	private HashMap getInputMap(HashMap operation,ArrayList nodeListArray)
	{
		return EgWSDLUtil.getInputMap(operation,  nodeListArray);
	}

	/**
	 * prefix and targetNamespace come from the parsed WSDL, so both overloads depend on the
	 * constructor having completed its parsing. This overload also passes caller-supplied input
	 * values.
	 */
	public String getSOAPRequest(HashMap operation , Hashtable inputs) 
	{
		return EgSOAPUtil.getSOAPRequest(operation, prefix, targetNamespace, inputs);
	}
	
	public String getSOAPRequest(HashMap operation) 
	{
		return EgSOAPUtil.getSOAPRequest(operation, prefix, targetNamespace);		
	}	
	
	
	/**
	 * With no arguments, it prints usage and still runs against the built-in sample URL. One
	 * argument sets only the URL; exactly three also set the credentials, so with two arguments
	 * the second is ignored. The default "None" credentials disable authentication in connect.
	 */
	public static void main(String[] args) 
	{
		int argsLen=args.length;		
		String testUrl = "http://webservices.daehosting.com/services/TemperatureConversions.wso?WSDL";
		String userName = "None";
		String passWord = "None";		
		
		if(argsLen>0)
		{
			testUrl = args[0];
			if(argsLen==3)
			{
				userName = args[1];
				passWord= args[2];
			}
		}
		
		if(argsLen==0)
		{
			System.out.println("=====================================================================================");
			System.out.println("                         eG Web Service Monitring                                    ");
			System.out.println("=====================================================================================");
			System.out.println("USAGE :");
			System.out.println("         java EgWebServiceBase  <<WSDL_URL>>  <<USER_NAME>>  <<PASS_WORD>>");
			System.out.println("  (e.g) ");		
		    System.out.println("         java EgWebServiceBase "+testUrl);
		    System.out.println("=====================================================================================");
		}
		
		
		EgWebServiceBase wsclient;
		wsclient = new EgWebServiceBase(testUrl, userName, passWord);
		
		ArrayList operationArrList=wsclient.getWsdlOperations();
		
		String SOAPReq;
		String soapActionUrl;
		HashMap operation;
		HashMap inputMap;
		String operationName;
		
		// Prints each operation's name, its SOAPAction and the generated request text.
		if(wsclient.getWsdlOperations()!=null && wsclient.getWsdlOperations().size()>0)
		{
			for(int k=0;k<operationArrList.size();k++) 
			{
				 operation=(HashMap) operationArrList.get(k);
				 SOAPReq = wsclient.getSOAPRequest(operation);
				 
				 operationName=(String) operation.get("OperationName");
				 
				 // Sample Getting Input from Operations ...
				 if(operation.containsKey("Input"))
				 {
					// If the value under "Input" is not a HashMap, the cast throws; the exception
					// is printed and the loop continues.
					try
					{
						inputMap=(HashMap) operation.get("Input");
						Set keys=inputMap.keySet();
						Iterator thisItr=keys.iterator();
						String key;
						while(thisItr.hasNext())
						{
							key=(String)thisItr.next();						
						}					
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
					
				 }
				 else
				 {
					 System.out.println(" This Operation doesn't have any inputs");
				 }	 
				 
				 System.out.print("\n operationName : "+operationName);
				 soapActionUrl=(String) operation.get("SOAPAction");
				 if(soapActionUrl !=null && soapActionUrl.length()>0)
				 {
					 System.out.println("\t SOAP Action URL : "+soapActionUrl);
				 }
				 else
				 {
					 System.out.println(" \t SOAP Action URL : "+soapActionUrl);
				 }
				 System.out.println("==========================================================================");
				 
				 System.out.println(SOAPReq);
				 System.out.println("\n\n");
			}
		}	
			
		
	}
	
	/**
	 * Sends xmlInput, which must be a complete SOAP envelope, to targetURL through SAAJ and
	 * returns the response envelope serialized as text. On any failure it returns "<Error>"
	 * followed by the exception message instead. Credentials follow the same "none" rule as
	 * connect, but they are sent as a Basic Authorization header rather than through the
	 * Authenticator.
	 */
	public static String invokeOperation(String xmlInput,String SOAPActionUrl, String targetURL, String userName, String passWord) 
	{
			
		String responseString = null;
		String cause = "";
		SOAPConnection connection = null;
			
		try 
		{
			// Create SOAP Connection
			SOAPConnectionFactory conFactory = SOAPConnectionFactory.newInstance();
			connection = conFactory.createConnection();
	
			// Create a message
			MessageFactory msgFactory = MessageFactory.newInstance();
			SOAPMessage message = msgFactory.createMessage();
	
			// Populate message
			SOAPPart soapPart = message.getSOAPPart();
			
				
			MimeHeaders headers = message.getMimeHeaders();
			message.getSOAPPart().getEnvelope();
			
			if (SOAPActionUrl != null && SOAPActionUrl.length() > 0) 
			{
				headers.addHeader("SOAPAction", SOAPActionUrl);
			}
			
			if(userName!=null && userName.length()>0 && passWord!=null && passWord.length()>0 &&!userName.equalsIgnoreCase("none") && !passWord.equalsIgnoreCase("none"))
			{
				// Example: user "u" with password "p" gives "u:p", which is Base64-encoded to
				// "dTpw" and sent as "Basic dTpw".
				String authorizationString = userName + ":" + passWord;
				String authorization = Base64Coder.encodeString(authorizationString);
				authorizationString = "Basic " + authorization;
				headers.addHeader("Authorization", authorizationString);
			} 		
					
			byte[] buffer = xmlInput.getBytes("UTF-8");
			
			ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
			StreamSource source = new StreamSource(stream);
			// The part content is replaced by the caller's envelope, so the body goes out as
			// given; saveChanges then commits the MIME headers added above.
			soapPart.setContent(source);
			message.saveChanges();
			
			URL endpoint = new URL(targetURL);
			
			ByteArrayOutputStream msgStream=new ByteArrayOutputStream(); 
 			message.writeTo(msgStream);
			
			SOAPMessage response = connection.call(message, endpoint);
			
			// Parse reply
			Source responseContent = response.getSOAPPart().getContent();
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			StringWriter sw = new StringWriter();
			StreamResult streamResult = new StreamResult(sw);
			// An identity transform turns the response Source into text.
			transformer.transform(responseContent, streamResult);
			responseString = sw.toString();
		} 
		catch (Exception e) 
		{
			System.out.println("Exception Occured while invoking Operation ... ");
			cause = "<Error>" + e.getMessage();
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		// The error text is returned only when no response text was produced.
		if (responseString == null) 
		{
			responseString = cause;
		}
		return responseString;
	}


	
}
