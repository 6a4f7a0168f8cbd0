/*
 * Turns a parsed WSDL4J Definition into plain maps and lists: the ports and addresses of each
 * service, the operations of a SOAP 1.1 or 1.2 binding, and, for an operation's input, a nested
 * description of the schema content it carries. getAllServices and getAllOperations read only the
 * Definition. getInputMap walks DOM schema nodes handed in as a list of NodeLists, going from
 * getElementContent or putType through getContentMap, addContent and putElement, which call one
 * another recursively. The path list passed down that recursion holds the type and group nodes now
 * being expanded, so a type that contains itself stops after one level. Content maps are
 * LinkedHashMaps, so a caller walking them meets elements in declaration order.
 */
package com.eg.webservice.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EgWSDLUtil {

	private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	// service name -> HashMap holding, under the same name, one HashMap per port ("Binding", "Address")
	public static HashMap getAllServices(Definition defn)
	{
		HashMap services=new HashMap();
		Iterator serviceItr=defn.getAllServices().values().iterator();

		while(serviceItr.hasNext())
		{
			Service service=(Service) serviceItr.next();
			// Services are keyed by local name only, so two services whose names differ only in
			// namespace leave just the later one in the result.
			String serviceName=service.getQName().getLocalPart();
			ArrayList portList=new ArrayList();
			Iterator portItr=service.getPorts().values().iterator();

			while(portItr.hasNext())
			{
				Port port=(Port) portItr.next();
				HashMap portInfo=new HashMap();
				// A port without a binding gets no "Binding" key.
				if(port.getBinding()!=null)
				{
					portInfo.put("Binding", port.getBinding().getQName());
				}
				Iterator extItr=port.getExtensibilityElements().iterator();
				while(extItr.hasNext())
				{
					Object ext=extItr.next();
					// A port with only a non-SOAP address, such as an HTTP binding's, gets no
					// "Address" key; if it carried both SOAP kinds, the later one in its element
					// list wins.
					if(ext instanceof SOAPAddress)
					{
						portInfo.put("Address", ((SOAPAddress) ext).getLocationURI());
					}
					else if(ext instanceof SOAP12Address)
					{
						portInfo.put("Address", ((SOAP12Address) ext).getLocationURI());
					}
				}
				portList.add(portInfo);
			}
			HashMap serviceInfo=new HashMap();
			serviceInfo.put(serviceName, portList);
			services.put(serviceName, serviceInfo);
		}
		return services;
	}

	public static Types getAllTypes(Definition defn)
	{
		return defn.getTypes();
	}

	public static Map getAllMessages(Definition defn)
	{
		return defn.getMessages();
	}

	// one HashMap per operation of a SOAP 1.1 or 1.2 binding
	public static ArrayList getAllOperations(Definition defn,QName binding)
	{
		ArrayList operationList=new ArrayList();
		Binding wsdlBinding=defn.getBinding(binding);
		// An unknown binding QName gives an empty list rather than null.
		if(wsdlBinding==null)
		{
			return operationList;
		}

		boolean isSoap=false;
		Iterator extItr=wsdlBinding.getExtensibilityElements().iterator();
		while(extItr.hasNext())
		{
			Object ext=extItr.next();
			// The binding counts as SOAP when any of its extensibility elements is a SOAP 1.1 or
			// 1.2 binding, so an HTTP binding yields no operations.
			isSoap = isSoap || ext instanceof SOAPBinding || ext instanceof SOAP12Binding;
		}
		if(!isSoap)
		{
			return operationList;
		}

		Iterator opItr=wsdlBinding.getBindingOperations().iterator();
		while(opItr.hasNext())
		{
			BindingOperation bindingOperation=(BindingOperation) opItr.next();
			HashMap operation=new HashMap();
			operation.put("OperationName", bindingOperation.getName());
			operation.put("PortType", wsdlBinding.getPortType().getQName());

			String soapAction=null;
			extItr=bindingOperation.getExtensibilityElements().iterator();
			while(extItr.hasNext())
			{
				Object ext=extItr.next();
				if(ext instanceof SOAPOperation)
				{
					soapAction=((SOAPOperation) ext).getSoapActionURI();
				}
				else if(ext instanceof SOAP12Operation)
				{
					soapAction=((SOAP12Operation) ext).getSoapActionURI();
				}
			}
			// With no soap:operation, or one without a soapAction, the action is stored as the
			// empty string, so callers never find null under "SOAPAction".
			operation.put("SOAPAction", soapAction==null ? "" : soapAction);

			BindingInput input=bindingOperation.getBindingInput();
			if(input!=null)
			{
				// Only the input's headers are read; with several, the last one's message QName is
				// kept under "soapheader".
				extItr=input.getExtensibilityElements().iterator();
				while(extItr.hasNext())
				{
					Object ext=extItr.next();
					if(ext instanceof SOAPHeader)
					{
						operation.put("soapheader", ((SOAPHeader) ext).getMessage());
					}
					else if(ext instanceof SOAP12Header)
					{
						operation.put("soapheader", ((SOAP12Header) ext).getMessage());
					}
				}
			}
			operationList.add(operation);
		}
		return operationList;
	}

	// puts "Input" and "HeaderInput": the content maps of the operation's input and header elements
	public static HashMap getInputMap(HashMap operation,ArrayList nodeListArray)
	{
		// The "input", "InputType" and "HeaderInputType" keys come from the caller: "input" is a
		// map of Parts, while "InputType" and "HeaderInputType" are names of top-level elements.
		Map parts=(Map) operation.get("input");
		if(parts!=null)
		{
			LinkedHashMap inputMap=new LinkedHashMap();
			Iterator partItr=parts.values().iterator();
			while(partItr.hasNext())
			{
				Part part=(Part) partItr.next();
				// Parts declared by element rather than by type have no type name and are left out
				// of the map.
				if(part.getTypeName()!=null)
				{
					HashMap partEntry=new HashMap();
					// Each part starts with an empty path, since parts are siblings and none lies
					// inside another.
					putType(partEntry, part.getTypeName().getNamespaceURI(), part.getTypeName().getLocalPart(), nodeListArray, new ArrayList());
					inputMap.put(part.getName(), partEntry);
				}
			}
			operation.put("Input", inputMap);
		}
		else if(operation.get("InputType")!=null)
		{
			operation.put("Input", getElementContent((String) operation.get("InputType"), nodeListArray));
		}

		if(operation.get("HeaderInputType")!=null)
		{
			operation.put("HeaderInput", getElementContent((String) operation.get("HeaderInputType"), nodeListArray));
		}
		// The same map that was passed in is returned, now holding the added keys.
		return operation;
	}

	/**
	 * Expands a top-level element declaration and returns the content map of its type; an element
	 * that is not found, or whose type is built in, gives an empty map. For an element whose
	 * complex type holds one Token element of type xs:string, the result is
	 * {Token={userDefined=no, type=string}}.
	 */
	private static HashMap getElementContent(String elementName,ArrayList nodeListArray)
	{
		Element declaration=findDeclaration(nodeListArray, "element", elementName);
		if(declaration!=null)
		{
			HashMap elementMap=new LinkedHashMap();
			putElement(elementMap, declaration, nodeListArray, new ArrayList());
			// The entry is found under elementName because putElement keys it by the declaration's
			// name attribute, which findDeclaration has already matched against elementName.
			Object type=((HashMap) elementMap.get(elementName)).get("type");
			if(type instanceof HashMap)
			{
				return (HashMap) type;
			}
		}
		return new LinkedHashMap();
	}

	// child elements of a type, group or element node, in schema order; a node already on the path is not expanded again
	private static HashMap getContentMap(Element node,ArrayList nodeListArray,ArrayList path)
	{
		HashMap contentMap=new LinkedHashMap();
		if(!path.contains(node))
		{
			path.add(node);
			addContent(contentMap, node, nodeListArray, path);
			// Removing the node after expansion means only ancestors block reuse: two sibling
			// elements of the same type are both expanded in full, while a Note element inside
			// type Note gets an empty map.
			path.remove(node);
		}
		return contentMap;
	}

	/**
	 * Adds the entries found under node to contentMap. It descends through model groups, complex
	 * and simple content and restrictions without adding a level, so nested sequences flatten into
	 * one map; other children, such as attributes and annotations, are ignored.
	 */
	private static void addContent(HashMap contentMap,Element node,ArrayList nodeListArray,ArrayList path)
	{
		ArrayList enumeration=new ArrayList();

		for(Node child=node.getFirstChild();child!=null;child=child.getNextSibling())
		{
			if(!(child instanceof Element))
			{
				continue;
			}
			Element element=(Element) child;
			String name=element.getLocalName();

			if(name.equals("element"))
			{
				putElement(contentMap, element, nodeListArray, path);
			}
			else if(name.equals("group") || name.equals("extension"))
			{
				String refName = name.equals("group") ? "ref" : "base";
				// The ref or base is matched by local name against top-level group or complexType
				// declarations; an extension of a simple or built-in base finds none and adds no
				// "GroupType".
				Element declaration=findDeclaration(nodeListArray, name.equals("group") ? "group" : "complexType", localName(element.getAttribute(refName)));
				if(declaration!=null)
				{
					HashMap groupType=new HashMap();
					groupType.put("userDefined", "yes");
					// The content of the group or base goes under "GroupType", keyed "ref" or
					// "base"; a second group or extension in the same map replaces the first.
					groupType.put(refName, getContentMap(declaration, nodeListArray, path));
					contentMap.put("GroupType", groupType);
				}
				// The group or extension element itself is also walked, so an extension's own
				// sequence adds its elements to the same map after the base's entry.
				addContent(contentMap, element, nodeListArray, path);
			}
			else if(name.equals("enumeration"))
			{
				// Values are gathered per call and stored once after the loop; a restriction's
				// values are stored by its recursive call, which fills the same contentMap.
				enumeration.add(element.getAttribute("value"));
			}
			else if(name.equals("sequence") || name.equals("all") || name.equals("choice") || name.equals("complexContent")
					|| name.equals("simpleContent") || name.equals("restriction"))
			{
				addContent(contentMap, element, nodeListArray, path);
			}
		}
		if(enumeration.size()>0)
		{
			contentMap.put("enumeration", enumeration);
		}
	}

	/**
	 * Adds one entry for an element declaration or reference, keyed by the declared name; a
	 * reference to an undeclared element adds nothing. Because contentMap keeps insertion order, a
	 * repeated name overwrites the value but keeps its first position.
	 */
	private static void putElement(HashMap contentMap,Element element,ArrayList nodeListArray,ArrayList path)
	{
		HashMap entry=new HashMap();
		if(element.hasAttribute("minOccurs"))
		{
			// minOccurs is kept as its attribute text; when the attribute is absent, no key is
			// set.
			entry.put("minOccurs", element.getAttribute("minOccurs"));
		}

		Element declaration=element;
		if(element.hasAttribute("ref"))
		{
			declaration=findDeclaration(nodeListArray, "element", localName(element.getAttribute("ref")));
			if(declaration==null)
			{
				return;
			}
		}

		String type=declaration.getAttribute("type");
		if(type.length()>0)
		{
			// The prefix is resolved in the declaration's own namespace scope; an unprefixed type,
			// or one starting with a colon, passes null, which looks up the default namespace. For
			// "xs:string" with xs bound to the XML Schema namespace, putType stores the built-in
			// name "string".
			String typePrefix = type.indexOf(':')>0 ? type.substring(0, type.indexOf(':')) : null;
			putType(entry, declaration.lookupNamespaceURI(typePrefix), localName(type), nodeListArray, path);
		}
		else
		{
			Element inlineType=null;
			// With several inline type children the last one wins, since the loop does not stop at
			// the first.
			for(Node child=declaration.getFirstChild();child!=null;child=child.getNextSibling())
			{
				if(child instanceof Element && (child.getLocalName().equals("complexType") || child.getLocalName().equals("simpleType")))
				{
					inlineType=(Element) child;
				}
			}
			if(inlineType!=null)
			{
				entry.put("userDefined", "yes");
				entry.put("type", getContentMap(inlineType, nodeListArray, path));
			}
			else
			{
				// An element with neither a type attribute nor an inline type is recorded as
				// anyType.
				entry.put("userDefined", "no");
				entry.put("type", "anyType");
			}
		}
		contentMap.put(declaration.getAttribute("name"), entry);
	}

	// a type declared in the schemas is user defined; any other (XML Schema built-in) is named by its local name
	private static void putType(HashMap entry,String namespace,String typeName,ArrayList nodeListArray,ArrayList path)
	{
		Element typeNode=null;
		// Outside the XML Schema namespace a type is matched by local name only, complexType
		// first. A complexType and a simpleType that share a name resolve to the complexType, and
		// a type from a schema not in the list falls to the built-in branch with its bare name.
		if(!XSD_NAMESPACE.equals(namespace))
		{
			typeNode=findDeclaration(nodeListArray, "complexType", typeName);
			if(typeNode==null)
			{
				typeNode=findDeclaration(nodeListArray, "simpleType", typeName);
			}
		}
		if(typeNode!=null)
		{
			entry.put("userDefined", "yes");
			entry.put("type", getContentMap(typeNode, nodeListArray, path));
		}
		else
		{
			entry.put("userDefined", "no");
			entry.put("type", typeName);
		}
	}

	// top-level declaration of the given kind and name in any of the schemas whose node lists are given
	private static Element findDeclaration(ArrayList nodeListArray,String kind,String name)
	{
		for(int i=0;i<nodeListArray.size();i++)
		{
			NodeList nodeList=(NodeList) nodeListArray.get(i);
			if(nodeList.getLength()==0)
			{
				continue;
			}
			// Each list serves only to reach its schema: the first node is walked up to its
			// nearest schema ancestor, and only that schema's direct children are searched, so
			// nested declarations never match. Lists are tried in order and the first match wins;
			// an empty list, or one with no schema ancestor, is skipped.
			Node schema=nodeList.item(0);
			while(schema!=null && !"schema".equals(schema.getLocalName()))
			{
				schema=schema.getParentNode();
			}
			for(Node child=schema==null ? null : schema.getFirstChild();child!=null;child=child.getNextSibling())
			{
				if(child instanceof Element && kind.equals(child.getLocalName()) && name.equals(((Element) child).getAttribute("name")))
				{
					return (Element) child;
				}
			}
		}
		return null;
	}

	private static String localName(String qualifiedName)
	{
		// Drops everything up to the first colon; with no colon, indexOf gives -1 and the whole
		// string is returned. For example, "tns:Order" gives "Order" and "Order" stays "Order".
		return qualifiedName.substring(qualifiedName.indexOf(':')+1);
	}
}
