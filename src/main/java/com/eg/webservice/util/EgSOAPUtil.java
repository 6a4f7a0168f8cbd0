/*
 * Builds SOAP request documents as text from nested HashMap descriptions of an operation's header
 * and input elements, sends them over a SAAJ connection, and reindents XML. getSOAPRequest writes
 * the envelope start tag, then the Header and Body from getSOAPBody, then the closing tag, and
 * reindents the whole string with FormatWSDL, which needs the assembled text to be well-formed.
 * getSOAPBody turns each part's element map into child elements through the recursive
 * userDefinedRequest, filling in text from a Hashtable of values when one is given.
 * invokeOperation posts a finished request to an endpoint and returns the reply as a string. The
 * only shared state is the public soapEnvelope prefix.
 */
package com.eg.webservice.util;

import com.eg.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EgSOAPUtil {

    /**
     * Left without its closing '>' because getSOAPEnvelope appends the target namespace
     * declaration and the '>' after it; being public and non-final, any change to it alters every
     * envelope built afterwards.
     */
    public static String soapEnvelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"";

    /**
     * Builds a request with no values: every leaf element holds the text $UnConfigured, because
     * the two-argument getSOAPBody has nothing to fill in. operationMap is read for the keys
     * HeaderInputType, HeaderInput, InputType and Input. The result is the FormatWSDL output, or
     * the unindented text if that text could not be parsed.
     */
    public static String getSOAPRequest( HashMap operationMap  , String targetNameSpacePrefix , String targetNameSpace  ) {

         StringBuffer soapBuffer = new StringBuffer();

         String envelope = getSOAPEnvelope(targetNameSpacePrefix , targetNameSpace);

         soapBuffer.append( envelope );

         String soapInput = getSOAPBody( operationMap , targetNameSpacePrefix );

         soapBuffer.append( soapInput );

         String closeEnv = "</soapenv:Envelope>";
         soapBuffer.append( closeEnv );

         String formattedString = FormatWSDL( soapBuffer.toString() );
         return formattedString;
    }

    /**
     * Same assembly as the three-argument form, but leaf text is looked up in dataMap. dataMap
     * serves both as the full value table and as the starting default table for
     * userDefinedRequest. An element with no value found gets the text $$$$UnConfigured.
     */
    public static String getSOAPRequest( HashMap operationMap  , String targetNameSpacePrefix , String targetNameSpace  , Hashtable dataMap ) {

         StringBuffer soapBuffer = new StringBuffer();

         String envelope = getSOAPEnvelope(targetNameSpacePrefix , targetNameSpace);

         soapBuffer.append( envelope );

         String soapInput = getSOAPBody( operationMap , targetNameSpacePrefix , dataMap );

         soapBuffer.append( soapInput );

         String closeEnv = "</soapenv:Envelope>";
         soapBuffer.append( closeEnv );

         String formattedString = FormatWSDL( soapBuffer.toString() );
         return formattedString;
    }

    /**
     * The Header appears only when HeaderInputType is a non-empty string. The Body element is
     * always written, but it is empty when InputType is missing or empty. Each wrapper element is
     * named prefix:type and holds the children built from the HeaderInput or Input map. Example:
     * with prefix tns and InputType GetQuote, the Body holds <tns:GetQuote> around the generated
     * children.
     */
    public static String getSOAPBody( HashMap operationMap , String targetNameSpacePrefix , Hashtable dataMap  ){
           StringBuffer soapBuffer = new StringBuffer();

           String headerType =  (String)operationMap.get("HeaderInputType");

           if(headerType!=null && headerType.length()>0){
               soapBuffer.append("<soapenv:Header>");
                soapBuffer.append("<").append(targetNameSpacePrefix).append(":").append(headerType).append(">");
                 HashMap headerInputTypeDetails =  (HashMap)operationMap.get("HeaderInput");
                 String parentName = "";
                 // The header and the body each start their lookup from the whole dataMap with an
                 // empty parent path, so both draw on the same values; a key present in both parts
                 // gets the same text in each.
                 soapBuffer.append( userDefinedRequest( headerInputTypeDetails , targetNameSpacePrefix  , dataMap , dataMap , parentName   ) );
                soapBuffer.append("</").append(targetNameSpacePrefix).append(":").append(headerType).append(">");
               soapBuffer.append("</soapenv:Header>");
           }

           String inputType = (String)operationMap.get("InputType");

           soapBuffer.append( "<soapenv:Body>" );

           if(inputType!=null && inputType.length()>0){
               soapBuffer.append("<").append(targetNameSpacePrefix).append(":").append(inputType).append(">");
               HashMap inputTypeDetails =  (HashMap)operationMap.get("Input");
               String parentName = "";
               soapBuffer.append( userDefinedRequest( inputTypeDetails , targetNameSpacePrefix  , dataMap , dataMap , parentName   ) );
               soapBuffer.append("</").append(targetNameSpacePrefix).append(":").append(inputType).append(">");
           }

           soapBuffer.append( "</soapenv:Body>" );

           return soapBuffer.toString();
   }


    /**
     * Value-free variant of getSOAPBody with the same Header and Body rules; its children come
     * from the two-argument userDefinedRequest, which writes $UnConfigured as every leaf text.
     */
    public static String getSOAPBody( HashMap operationMap , String targetNameSpacePrefix  ){

           StringBuffer soapBuffer = new StringBuffer();
           String headerType =  (String)operationMap.get("HeaderInputType");

           if(headerType!=null&& headerType.length()>0){
                soapBuffer.append("<soapenv:Header>");
                soapBuffer.append("<").append(targetNameSpacePrefix).append(":").append(headerType).append(">");
                HashMap headerInputTypeDetails =  (HashMap)operationMap.get("HeaderInput");
                soapBuffer.append( userDefinedRequest( headerInputTypeDetails , targetNameSpacePrefix  ) );
                soapBuffer.append("</").append(targetNameSpacePrefix).append(":").append(headerType).append(">");
                soapBuffer.append("</soapenv:Header>");
           }

           String inputType = (String)operationMap.get("InputType");

           soapBuffer.append( "<soapenv:Body>" );

           if(inputType!=null && inputType.length()>0){
              soapBuffer.append("<").append(targetNameSpacePrefix).append(":").append(inputType).append(">");
              HashMap inputTypeDetails =  (HashMap)operationMap.get("Input");
              soapBuffer.append( userDefinedRequest( inputTypeDetails , targetNameSpacePrefix  ) );
              soapBuffer.append("</").append(targetNameSpacePrefix).append(":").append(inputType).append(">");
           }
           soapBuffer.append( "</soapenv:Body>" );

           return soapBuffer.toString();
   }

   /**
    * Recursively renders one level of an element map as prefix:key elements. Each entry of
    * inputTypeDetails is itself a map with the optional keys minOccurs, userDefined, type, ref and
    * base. inputParamMap is always the top-level value table and is passed down unchanged.
    * defaultParams is the table in effect at this level; it narrows to a nested Hashtable when one
    * is found for the current element. parentName is the path of enclosing element names joined by
    * @#@, which finds nested values stored flat in inputParamMap.
    */
   private static String userDefinedRequest( HashMap inputTypeDetails  , String targetNameSpacePrefix , Hashtable inputParamMap , Hashtable defaultParams , String parentName   ){
       // nested element paths are joined with this separator to form lookup keys
       String parentSeparator = "@#@";
       // Top-level calls pass an empty path, so the first nested call receives @#@ followed by the
       // element name; stripping the leading separator leaves the bare name. Example: Address
       // nested in the root arrives as @#@Address and becomes Address, and its child Street then
       // builds the key Address@#@Street.
       if( parentName.startsWith( parentSeparator ) ){
           parentName = parentName.substring( parentSeparator.length() );
       }
       StringBuilder sb = new StringBuilder();
      // A null map fails the instanceof test, so a missing type, ref or base yields an empty
      // string rather than an error; children are written in the map's iteration order.
      if(inputTypeDetails instanceof HashMap && !inputTypeDetails.isEmpty() ){
        Set<String> keys = inputTypeDetails.keySet();
        for(String key : keys){
            if(key!=null && key.equals("enumeration")){
                  continue;
            }
            HashMap keyTypeDetails = (HashMap)inputTypeDetails.get(key);
            if(keyTypeDetails==null|| keyTypeDetails.isEmpty()){
                continue;
            }
            String minOccurs    = (String)keyTypeDetails.get("minOccurs");
            // A minOccurs of exactly "0" puts an XML comment just before the element; any other
            // value, or none, writes nothing.
            if(minOccurs!=null && minOccurs.equals("0")){
                  sb.append("<!--Optional-->");
            }
            String userDefined = (String)keyTypeDetails.get("userDefined");
            if(userDefined!=null && userDefined.equals("yes")){
               Object userDefinedType = keyTypeDetails.get("type");
               boolean isStringChild = false;
               if( userDefinedType instanceof HashMap  ){
                    HashMap stringTypeMap = (HashMap)userDefinedType;
                    // A user-defined entry whose type map is empty has no children, so it is
                    // written as a leaf with text, using the same lookup as non-user-defined
                    // elements below.
                    if( stringTypeMap.size() == 0 ){
                        isStringChild = true;
                        sb.append("<").append(targetNameSpacePrefix).append(":").append(key).append(">");
                        // The text comes first from a String stored under the bare key in the
                        // current table; a non-String value there leaves the element empty.
                        // Failing that, an entry under the parent path is used: a nested Hashtable
                        // supplies its value for this key, or empty text if it lacks the key, and
                        // any other object supplies its toString. With neither, the text
                        // $$$$UnConfigured is written.
                        if(defaultParams.containsKey(key)){
                                        Object defaultObj =  defaultParams.get(key);
                                        if(defaultObj instanceof String ){
                                           sb.append( escapeXML( defaultObj.toString() ) );
                                        }
                         } else if(defaultParams.containsKey(parentName)){
                                        Object parentMapObj =  defaultParams.get(parentName);
                                        Object defaultObj = null;
                                        String value = "";
                                        if( parentMapObj instanceof Hashtable ){
                                            Hashtable parentDefaultParamsMap =  (Hashtable)parentMapObj;
                                            if(parentDefaultParamsMap.containsKey(key)){
                                                defaultObj =  parentDefaultParamsMap.get(key);
                                                value = (String)defaultObj;
                                            }
                                      } else {
                                                value = parentMapObj.toString();
                                      }
                                      sb.append( escapeXML( value ) );
                         } else {
                             sb.append( "$$$$UnConfigured" );
                         }
                        sb.append("</").append(targetNameSpacePrefix).append(":").append(key).append(">");
                    }
               }
               // A key named GroupType gets no element of its own, so its group's children are
               // written directly inside the enclosing element.
               if(!isStringChild){
                   if(!key.equals("GroupType")){
                        sb.append("<").append(targetNameSpacePrefix).append(":").append(key).append(">");
                   }
                   if(key.equals("GroupType")){
                        Hashtable subUserDefinedParamsMap = null;
                        // The group's element map is taken from ref, or from base when ref is
                        // absent.
                        HashMap groupInputMap = (HashMap)keyTypeDetails.get("ref");
                        if(groupInputMap==null){
                            groupInputMap = (HashMap)keyTypeDetails.get("base");
                        }
                        // The group's values come from an entry under GroupType in the top-level
                        // table, expected to be a Hashtable, or else from a Hashtable under the
                        // path key. With neither, the recursion falls back to the top-level table
                        // as its defaults.
                        if(inputParamMap.containsKey(key)){
                                subUserDefinedParamsMap =  (Hashtable)inputParamMap.get(key);
                        }   else if(inputParamMap.containsKey(parentName+parentSeparator+key)){
                                        Object parentMapObj =  inputParamMap.get(parentName+parentSeparator+key);
                                        if( parentMapObj instanceof Hashtable ){
                                            subUserDefinedParamsMap =  (Hashtable)parentMapObj;
                                        }
                         }
                        if(subUserDefinedParamsMap!=null){
                            sb.append( userDefinedRequest(groupInputMap , targetNameSpacePrefix  , inputParamMap , subUserDefinedParamsMap , parentName+parentSeparator+key ) );
                        } else {
                             sb.append( userDefinedRequest(groupInputMap , targetNameSpacePrefix  , inputParamMap , inputParamMap , parentName+parentSeparator+key ) );
                        }
                   } else {
                           Hashtable subUserDefinedParamsMap =     null;
                           Object obj =  null;
                           // Values for a complex element are searched in a fixed order: the bare
                           // key in the top-level table, the bare key in the current table, the
                           // path key in the top-level table, then the path key in the current
                           // table. At the top level both tables are the same, so the first two
                           // lookups coincide. A Hashtable found becomes the defaults for the
                           // children, while a plain value under the bare key is written as the
                           // element's text.
                           if(inputParamMap.containsKey(key)){
                                 obj = inputParamMap.get(key);
                                 if(obj instanceof Hashtable){
                                    subUserDefinedParamsMap =  (Hashtable)inputParamMap.get(key);
                                 } else {
                                    String value = null;
                                    if(obj!= null){
                                        value = obj.toString();
                                        if (value != null) {
                                            sb.append( escapeXML( value ) );
                                        } else {
                                           sb.append( "$$$$UnConfigured" );
                                        }
                                   }
                                 }
                           } else if(defaultParams.containsKey(key)){
                                        obj =  defaultParams.get(key);
                                        if(obj instanceof String ){
                                           sb.append( escapeXML( obj.toString() ) );
                                        }
                           } else if(inputParamMap.containsKey(parentName+parentSeparator+key)){
                                        Object parentMapObj =  inputParamMap.get(parentName+parentSeparator+key);
                                        if( parentMapObj instanceof Hashtable ){
                                            subUserDefinedParamsMap =  (Hashtable)parentMapObj;
                                        }
                            } else if(defaultParams.containsKey(parentName+parentSeparator+key)){
                                        Object parentMapObj =  defaultParams.get(parentName+parentSeparator+key);
                                        if( parentMapObj instanceof Hashtable ){
                                            subUserDefinedParamsMap =  (Hashtable)parentMapObj;
                                        }
                           }
                           // The type map is rendered even after text was written, so an element
                           // can get both text and children. When no nested table was found, the
                           // children use the top-level table as their defaults.
                           if(subUserDefinedParamsMap!=null){
                                sb.append( userDefinedRequest( (HashMap)keyTypeDetails.get("type") , targetNameSpacePrefix  , inputParamMap , subUserDefinedParamsMap , parentName+parentSeparator+key ) );
                           } else {
                                sb.append( userDefinedRequest( (HashMap)keyTypeDetails.get("type") , targetNameSpacePrefix  , inputParamMap , inputParamMap , parentName+parentSeparator+key ) );
                           }
                   }
                    if(!key.equals("GroupType")){
                     sb.append("</").append(targetNameSpacePrefix).append(":").append(key).append(">");
                    }
               }
           } else {
               // An entry that is not user-defined is always a leaf, filled by the same lookup as
               // the empty-type case above.
               sb.append("<").append(targetNameSpacePrefix).append(":").append(key).append(">");
                if(defaultParams.containsKey(key)){
                                Object defaultObj =  defaultParams.get(key);
                                if(defaultObj instanceof String ){
                                   sb.append( escapeXML( defaultObj.toString() ) );
                                }
                } else if(defaultParams.containsKey(parentName)){
                                Object parentMapObj =  defaultParams.get(parentName);
                                Object defaultObj = null;
                                String value = "";
                                if( parentMapObj instanceof Hashtable ){
                                    Hashtable parentDefaultParamsMap =  (Hashtable)parentMapObj;
                                    if(parentDefaultParamsMap.containsKey(key)){
                                        defaultObj =  parentDefaultParamsMap.get(key);
                                        value = (String)defaultObj;
                                    }
                              } else {
                                        // A non-Hashtable entry under the parent path is not keyed
                                        // by child name, so it becomes the text of every leaf
                                        // child of that parent.
                                        value = parentMapObj.toString();
                              }
                              sb.append( escapeXML( value ) );
                 } else {
                     sb.append( "$$$$UnConfigured" );
                 }
             sb.append("</").append(targetNameSpacePrefix).append(":").append(key).append(">");
            }

        } // ForEnd
      }
      return sb.toString();
   }

   /**
    * Renders a skeleton with no values. User-defined entries recurse into their type map, or for
    * GroupType into the ref or base map without a wrapping element. Every other entry becomes a
    * leaf holding $UnConfigured. The enumeration and minOccurs handling matches the five-argument
    * form. A user-defined entry with an empty type map becomes an empty element here, not a leaf
    * with text.
    */
   private static String userDefinedRequest( HashMap inputTypeDetails  , String targetNameSpacePrefix  ){
       StringBuilder sb = new StringBuilder();
      if(inputTypeDetails instanceof HashMap && !inputTypeDetails.isEmpty() ){
        Set<String> keys = inputTypeDetails.keySet();
        for(String key : keys){
            if(key!=null && key.equals("enumeration")){
                       continue;
            }
            HashMap keyTypeDetails = (HashMap)inputTypeDetails.get(key);
            if(keyTypeDetails==null|| keyTypeDetails.isEmpty()){
                continue;
            }
            String minOccurs    = (String)keyTypeDetails.get("minOccurs");
            if(minOccurs!=null && minOccurs.equals("0")){
                      sb.append("<!--Optional-->");
                }
            String userDefined = (String)keyTypeDetails.get("userDefined");
            if(userDefined!=null && userDefined.equals("yes")){
                   if(!key.equals("GroupType")){
                       sb.append("<").append(targetNameSpacePrefix).append(":").append(key).append(">");
                   }
                    if(key.equals("GroupType")){
                              HashMap groupInputMap = (HashMap)keyTypeDetails.get("ref");
                              if(groupInputMap==null){
                                   groupInputMap = (HashMap)keyTypeDetails.get("base");
                              }
                              sb.append( userDefinedRequest(groupInputMap , targetNameSpacePrefix  ) );
                    }else {
                                      sb.append( userDefinedRequest( (HashMap)keyTypeDetails.get("type") , targetNameSpacePrefix  ) );
                    }
                    if(!key.equals("GroupType")){
                       sb.append("</").append(targetNameSpacePrefix).append(":").append(key).append(">");
                   }
            } else {
               sb.append("<").append(targetNameSpacePrefix).append(":").append(key).append(">");
                sb.append("$UnConfigured");
                sb.append("</").append(targetNameSpacePrefix).append(":").append(key).append(">");
            }

        } // ForEnd
      }
      return sb.toString();
   }



    /**
     * Sends the request with no SOAPAction header and no credentials.
     */
    public static String invokeOperation( String xmlRequest , String endPointUrl  ){
        return invokeOperation(xmlRequest , ""  , endPointUrl );
    }

     /**
      * Sends the request with the given SOAPAction and no Authorization header.
      */
     public static String invokeOperation( String xmlRequest , String soapAction , String endPointUrl  ){
        return invokeOperation(xmlRequest,soapAction , endPointUrl , null  , null );
    }

    /**
     * Posts xmlRequest, which must already be a full envelope, to endPointUrl and returns the
     * response SOAP part serialized as text. Any failure, from reading the request to the call
     * itself, is printed and becomes a string starting with <Error> followed by the exception
     * message, so the result is never null.
     */
    public static String invokeOperation( String xmlRequest , String soapAction , String endPointUrl , String userName , String password   ){
       String response = null;
       String error = "";
       SOAPConnection soapConnection = null;
        
      try{

        SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
        soapConnection = soapConnectionFactory.createConnection();
        MessageFactory factory = MessageFactory.newInstance();
        SOAPMessage message = factory.createMessage();
        SOAPPart sp = message.getSOAPPart();
        MimeHeaders hd = message.getMimeHeaders();
        message.getSOAPPart().getEnvelope();
        // SOAPAction is added only when it is non-empty, so the shorter overloads send none.
        if((soapAction!=null) && (soapAction.length()>0)){
             hd.addHeader("SOAPAction" , soapAction );
         }
        // Basic authentication is added only when both values are non-empty and neither is the
        // word none, in any letter case. The credentials are joined as user:password, encoded by
        // Base64Coder and sent after Basic in the Authorization header.
        if(userName!=null && userName.length()>0 && password!=null && password.length()>0 && !userName.equalsIgnoreCase("none") && !password.equalsIgnoreCase("none")){
             String userNamePass = userName+":"+password;
             String convertedCredentials = Base64Coder.encodeString( userNamePass );
             hd.addHeader("Authorization" , "Basic "+convertedCredentials );
         }

         // The request text is encoded as UTF-8, the charset the SOAP part reads when the text
         // declares none.
         byte[] strbytes =xmlRequest.getBytes("UTF-8");
         
         ByteArrayInputStream requestStream = new ByteArrayInputStream(strbytes);

         Source src = new StreamSource(requestStream);
         // The request text replaces the whole SOAP part, including the empty envelope the new
         // message started with.
         sp.setContent(src);
         // saveChanges applies the added headers and the new content to the message before it is
         // sent.
         message.saveChanges();

         // A malformed URL throws here and is reported through the catch block like any other
         // failure.
         java.net.URL endpoint = new URL( endPointUrl );
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         message.writeTo(baos);
         SOAPMessage responseMessage = soapConnection.call(message, endpoint);
         SOAPPart responsePart = responseMessage.getSOAPPart();  
         Source sourceContent = responsePart.getContent();          
         TransformerFactory transformerFactory = TransformerFactory.newInstance();
         // An identity transformer with no output properties set copies the response content to
         // the writer without reindenting it.
         Transformer transformer = transformerFactory.newTransformer();
         StringWriter responseWriter = new StringWriter();          
         transformer.transform(sourceContent ,  new StreamResult(responseWriter) );
         response = responseWriter.toString();

       } catch( Exception ex ) {
          System.out.println("Exception Occured while invoking Operation ... ");
          ex.printStackTrace();
          error = ex.getMessage();
          error = "<Error>" + error ;
       } finally {
          // The connection is closed whether or not the call succeeded; an error while closing is
          // ignored and does not change the result.
          try{
              if(soapConnection!=null){
                  soapConnection.close();
              }
          } catch( Exception ex ) {
          }
       }
       // response is set only after the final transform succeeds, so null here means the catch
       // block ran, and the error text is returned.
       if(response==null){
            response = error;
       }
       return response;
  }

  /**
   * Returns the full stack trace of ex as text, as printStackTrace would print it.
   */
  public static String getException( Exception ex ){
		StringWriter    sw  = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                return sw.toString();
  }

 /**
  * Completes the envelope start tag by declaring the target namespace prefix. Example: prefix tns
  * and namespace urn:q give the soapEnvelope text followed by xmlns:tns="urn:q" and '>'. This
  * prefix must match the one used for the body elements; otherwise FormatWSDL's namespace-aware
  * parse fails and the request comes back unformatted.
  */
 private static String getSOAPEnvelope( String targetNameSpacePrefix , String targetNameSpace ){
     StringBuffer sb = new StringBuffer();
     sb.append(" xmlns:").append(targetNameSpacePrefix).append("=").append("\"").append(targetNameSpace).append("\"").append(">");
     return  soapEnvelope + sb.toString();
}

// a data value is element text, so its markup characters are written as entities
private static String escapeXML( String value ){
    // & is replaced first so that the & in the entities made by the later replacements is not
    // escaped again. Example: a<b&c becomes a&lt;b&amp;c.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
}

public static String parseSOAPResponse(){

    return null;
}

/**
 * Parses an XML string into a DOM without namespace awareness, with the loading of external
 * entities and external DTDs turned off. Each checked parse or configuration error is rethrown
 * unchecked.
 */
private static Document parseXmlFile( String xml ) {
        //get the factory
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            return db.parse(is);
        } catch (ParserConfigurationException pce) {
            throw new RuntimeException(pce);
        } catch (SAXException se) {
            throw new RuntimeException(se);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
}

/**
 * Reindents request with the Xerces serializer, using three spaces per level and no XML
 * declaration. Any failure, including a parse error rethrown by parseXmlFile, is printed and null
 * is returned.
 */
public static String formatXML(String request) {
		String formatted = null;
		try {
			Document document = parseXmlFile(request);
			OutputFormat format = new OutputFormat(document);
            format.setIndenting(true);
            format.setIndent(3);
			format.setOmitXMLDeclaration(true);
            StringWriter wr = new StringWriter();
            
			    XMLSerializer serializer = new XMLSerializer(wr , format);
            serializer.serialize(document);
			
			formatted = wr.toString();

		} catch(Exception ex){
			System.out.println(" Exception Occcured in formatXML");
			ex.printStackTrace();
		}
        return formatted;
}

/**
 * Reindents input by two spaces per level through the JAXP identity transformer and the Xalan
 * indent-amount property. The text is parsed namespace-aware with external entities and external
 * DTDs turned off, so a prefix that is never declared makes the parse fail.
 */
public static String FormatWSDL( String input ){
Transformer transformer = null;
                        Document document = null;
                        DocumentBuilderFactory documentBuilderFactory = null;
                        DocumentBuilder documentBuilder = null;
                        DOMSource domSource = null;
                        StreamResult streamResult = null;
                        ByteArrayInputStream byteArrayInputStream = null;
                        StringWriter stringWriter =null;
                        try {
                              transformer = TransformerFactory.newInstance().newTransformer();                          

                              transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                              transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
                              // set factory
                              documentBuilderFactory = DocumentBuilderFactory.newInstance();
                              documentBuilderFactory.setNamespaceAware(true);
                              documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                              documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                              documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                              // get document builder
                              documentBuilder = documentBuilderFactory.newDocumentBuilder();
                              // The input is encoded as UTF-8, the charset the parser reads when the
                              // text declares none.
                              byteArrayInputStream = new ByteArrayInputStream(input.getBytes("UTF-8"));
                              document = documentBuilder.parse(byteArrayInputStream);
                              domSource = new DOMSource(document);
                              stringWriter = new StringWriter();
                              streamResult = new StreamResult(stringWriter);
                              // format document
                              transformer.transform(domSource, streamResult);
                   } catch (Exception e) {
                                e.printStackTrace();
                   }


                        // the unformatted input is returned if parsing failed before the writer was created
                        if (stringWriter != null) {
                             // If the transform fails after the writer was created, whatever the
                             // writer holds so far, possibly nothing, is returned instead of the
                             // input.
                             return stringWriter.toString();
                        } else {
                              return input;
                        }
}

public static ArrayList getComplexTypes( String rawContent ){
    ArrayList al = new ArrayList();
    if(!al.contains(rawContent)){
             al.add( rawContent );
    }

    return al;
}

}
