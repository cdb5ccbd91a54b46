/*
 * Builds, parses and inspects Axiom XML and SOAP trees for web-service calls. It picks a SOAP 1.1
 * or 1.2 factory from a namespace URI, wraps operation requests or faults in envelopes, and uses
 * XMLBindingUtils to turn exceptions into faults and fault details back into exceptions. Header
 * helpers write and read WS-Security username tokens, WS-I18N locale and time-zone blocks, and a
 * BPEL routing header; the readers return maps with fixed keys. Parsing helpers build OM documents
 * from strings, streams or sources through StAX or SAX. The transform methods run XSLT over
 * serialized or DOM-converted elements and share one lazily created TransformerFactory.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.cryptography.CryptographyUtils;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.webService.WebServiceInvocationExceptionWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMContainer;
import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.impl.builder.SAXOMBuilder;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.axiom.soap.SOAPFaultCode;
import org.apache.axiom.soap.SOAPFaultDetail;
import org.apache.axiom.soap.SOAPFaultReason;
import org.apache.axiom.soap.SOAPFaultText;
import org.apache.axiom.soap.SOAPFaultValue;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AxiomUtils {

	/**
	 * Used by the fault and security builders to record the failures they catch instead of
	 * throwing them.
	 */
	private static Logger logger = Logger.getLogger(AxiomUtils.class);

	private static final String I18N_INTERNATIONAL = "international";

	/**
	 * Shared static state: created by the first call to either four-argument transform method and
	 * reused by every later one.
	 */
	private static TransformerFactory transformerFactory = null;

	/**
	 * Groups consecutive sibling elements that share one QName, as collected by extractChildren. A
	 * group of one is read through getNode, a larger group through getList.
	 */
	public static class AxiomChildNode {
		private QName name;
		private List<OMElement> node = new LinkedList<OMElement>();

		public QName getName() {
			return name;
		}

		public void setName(QName name) {
			this.name = name;
		}

		/**
		 * True only for two or more elements; a single element counts as a node, not a list.
		 */
		public boolean isList() {
			return node.size() > 1;
		}

		/**
		 * Returns null when the group holds several elements, so callers check isList first to
		 * reach repeated children through getList.
		 */
		public OMElement getNode() {
			if (node.size() == 1)
				return node.get(0);
			else
				return null;
		}

		public List<OMElement> getList() {
			return node;
		}

		public void appendChild(OMElement child) {
			node.add(child);
		}
	}

	/**
	 * Chooses the factory from the envelope's namespace URI; a null envelope or an unrecognised
	 * namespace falls back to SOAP 1.1.
	 */
	public static SOAPFactory getSOAPFActory(SOAPEnvelope soapEnvelope) {
		if (soapEnvelope != null) {
			String ns = soapEnvelope.getNamespace().getNamespaceURI();
			if ("http://schemas.xmlsoap.org/soap/envelope/".equals(ns)) {
				return OMAbstractFactory.getSOAP11Factory();
			} else if ("http://www.w3.org/2003/05/soap-envelope".equals(ns)) {
				return OMAbstractFactory.getSOAP12Factory();
			}
		}
		return OMAbstractFactory.getSOAP11Factory();
	}

	/**
	 * Same mapping as the envelope overload, but keyed on the URI string itself; null or any other
	 * string yields SOAP 1.1.
	 */
	public static SOAPFactory getSOAPFActory(String soapVersionURI) {
		if ("http://schemas.xmlsoap.org/soap/envelope/".equals(soapVersionURI)) {
			return OMAbstractFactory.getSOAP11Factory();
		} else if ("http://www.w3.org/2003/05/soap-envelope".equals(soapVersionURI)) {
			return OMAbstractFactory.getSOAP12Factory();
		}
		return OMAbstractFactory.getSOAP11Factory();
	}

	/**
	 * Wraps content in the factory's default envelope. A SOAPFault is added to the body through
	 * addFault, other elements as plain children, and null content leaves the body empty.
	 */
	public static SOAPEnvelope createEnvelop(OMElement bodyContent,
			SOAPFactory factory) {
		if (factory == null) {
			// The cast selects the envelope overload, whose null branch returns the SOAP 1.1
			// factory.
			factory = getSOAPFActory((SOAPEnvelope) null);
		}
		SOAPEnvelope envelope = factory.getDefaultEnvelope();
		if (bodyContent != null) {
			if (bodyContent instanceof SOAPFault) {
				envelope.getBody().addFault((SOAPFault) bodyContent);
			} else {
				envelope.getBody().addChild(bodyContent);
			}
		}
		return envelope;
	}

	/**
	 * Arguments that are not already OM elements are bound to XML through XMLBindingUtils. All
	 * results become children of one operation element, in argument order, and that element fills
	 * the envelope body. An empty arguments list gives an operation element with no children.
	 */
	public static SOAPEnvelope createEnvelop(String namespace, String elementName,
			SOAPFactory factory, Object... arguments)
			throws XMLStreamException, XMLSerializationException {
		List<OMElement> omArgs = new ArrayList<OMElement>();
		for (Object obj : arguments) {
			if (obj instanceof OMElement) {
				omArgs.add((OMElement) obj);
			} else {
				omArgs.add(XMLBindingUtils.translateToAxiom(obj));
			}
		}
		OMElement operationRequest = createOperationRequest(namespace,
				elementName, omArgs.toArray(new OMElement[0]));
		
		return createEnvelop(operationRequest, factory);
	}

	/**
	 * Builds a fault whose code value is the detail element's QName, whose reason text is the
	 * detail's text, and whose detail section holds the element itself. A null detail, or any
	 * exception while building, yields the bare fault created first; errors are logged, not
	 * thrown.
	 */
	public static SOAPFault createFaultElement(OMElement detail,
			SOAPFactory factory) {
		if (factory == null) {
			factory = OMAbstractFactory.getSOAP11Factory();
		}
		SOAPFault fault = factory.createSOAPFault();
		if (detail != null) {
			try {
				SOAPFaultCode soapFaultCode = factory.createSOAPFaultCode();
				SOAPFaultValue soapFaultValue = factory
						.createSOAPFaultValue(soapFaultCode);
				soapFaultValue.setText(detail.getQName());
				SOAPFaultReason soapFaultReason = factory
						.createSOAPFaultReason();
				SOAPFaultText soapFaultText = factory
						.createSOAPFaultText(soapFaultReason);
				soapFaultText.setText(detail.getText());
				SOAPFaultDetail soapFaultDetail = factory
						.createSOAPFaultDetail();
				soapFaultDetail.addChild(detail);

				fault.addChild(soapFaultCode);
				fault.addChild(soapFaultReason);
				fault.addChild(soapFaultDetail);
			} catch (Exception e) {
				logger.logWithStackTrace(Logger.LOG_ERROR,
						"Unexpected Error " + e.getMessage());
			}
		}
		return fault;
	}

	/**
	 * Binds the exception to XML and passes it to the detail overload. If binding throws, the
	 * error is logged and the empty fault is returned.
	 */
	public static SOAPFault createFaultElement(XMLException xmlException,
			SOAPFactory factory) {
		if (factory == null) {
			factory = OMAbstractFactory.getSOAP11Factory();
		}
		SOAPFault fault = factory.createSOAPFault();
		if (xmlException != null) {
			try {
				fault = createFaultElement(XMLBindingUtils
						.translateToAxiom(xmlException), factory);
			} catch (Exception e) {
				logger.logWithStackTrace(Logger.LOG_ERROR,
						"Unexpected Error " + e.getMessage());
			}
		}
		return fault;
	}

	/**
	 * XMLException instances go to the XMLException overload. Any other exception is first wrapped
	 * in WebServiceInvocationExceptionWrapper and bound. Both paths end in the detail overload,
	 * and failures fall back to an empty fault.
	 */
	public static SOAPFault createFaultElement(Exception exception,
			SOAPFactory factory) {
		if (factory == null) {
			factory = OMAbstractFactory.getSOAP11Factory();
		}
		SOAPFault fault = factory.createSOAPFault();
		if (exception != null) {
			try {
				if (exception instanceof XMLException) {
					fault = createFaultElement((XMLException) exception, factory);
				} else {
					fault = createFaultElement(XMLBindingUtils
							.translateToAxiom(new WebServiceInvocationExceptionWrapper(
									exception)), factory);
				}
			} catch (Exception e) {
				logger.logWithStackTrace(Logger.LOG_ERROR,
						"Unexpected Error " + e.getMessage());
			}
		}
		return fault;
	}

	/**
	 * Reverses createFaultElement by binding the first element under the fault detail back to a
	 * Java object. Returns it when it is an Exception, and null when there is no detail, no child
	 * element, or the bound object is not an exception. Binding errors propagate to the caller.
	 */
	public static Exception extractFault(SOAPFault fault) throws Exception {
		if (fault.getDetail() != null
				&& fault.getDetail().getFirstElement() != null) {
			OMElement detail = fault.getDetail().getFirstElement();
			Object faultDetail = XMLBindingUtils.translateToJAXB(detail);
			if (faultDetail instanceof Exception) {
				return (Exception) faultDetail;
			}
		}
		return null;
	}

	/**
	 * Every operation element binds its namespace to the fixed prefix ns. Arguments are appended
	 * as children in array order.
	 */
	public static OMElement createOperationRequest(String namespace,
			String operation, OMElement[] args) {
		// create the operation request using axiom api
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace ns = fac.createOMNamespace(namespace, "ns");
		// create the ope method element
		OMElement opEle = fac.createOMElement(operation, ns);
		// attach the parameters are required
		for (int i = 0; i < args.length; i++) {
			opEle.addChild(args[i]);
		}
		return opEle;
	}

	/**
	 * Digests the clear password and builds the header for SOAP 1.1. If digesting fails, the error
	 * is logged and null is returned, so callers must handle a missing header.
	 */
	public static SOAPHeaderBlock createSecurityHeader(String username,
			String pwd) {
		try {
			return createSecurityHeaderWithDigest(username, CryptographyUtils
					.createPasswordDigest(pwd),
					"http://schemas.xmlsoap.org/soap/envelope/");
		} catch (CryptographyException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Same as the two-argument form, but the caller's SOAP version URI chooses the factory.
	 */
	public static SOAPHeaderBlock createSecurityHeader(String username,
			String pwd, String soapVersion) {
		try {
			return createSecurityHeaderWithDigest(username, CryptographyUtils
					.createPasswordDigest(pwd), soapVersion);
		} catch (CryptographyException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Builds a wsse:Security block holding a Username child and, when a digest is given, a
	 * Password child whose Type attribute marks it as a password digest. A null digest yields a
	 * header with the username only. Both children are created as header blocks in the same
	 * namespace as Security.
	 */
	public static SOAPHeaderBlock createSecurityHeaderWithDigest(
			String username, String pwdDigest, String soapVersion) {
		// create using axiom api
		SOAPFactory fac = getSOAPFActory(soapVersion);
		OMNamespace ns = fac
				.createOMNamespace(
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
						"wsse");
		// create the Security element
		SOAPHeaderBlock opEle = fac.createSOAPHeaderBlock("Security", ns);
		SOAPHeaderBlock usernameEle = fac.createSOAPHeaderBlock("Username", ns);
		usernameEle.setText(username);
		opEle.addChild(usernameEle);
		if (pwdDigest != null) {
			SOAPHeaderBlock pwdEle = fac.createSOAPHeaderBlock("Password", ns);
			pwdEle.setText(pwdDigest);
			pwdEle
					.addAttribute(
							"Type",
							"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest",
							ns);
			opEle.addChild(pwdEle);
		}
		return opEle;
	}

	/**
	 * Reads back what createSecurityHeaderWithDigest writes. The map gets Username when that child
	 * exists, and PasswordDigest or PasswordText depending on the Password's Type attribute, which
	 * is looked up in the wsse namespace. A Password without that attribute is left out. Input
	 * that is not a wsse:Security element gives an empty map, not null.
	 */
	public static Map<String, Object> extractSecurityDetails(
			OMElement basicSecurityHeader) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (basicSecurityHeader != null
				&& "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
						.equals(basicSecurityHeader.getNamespace()
								.getNamespaceURI())
				&& "Security".equals(basicSecurityHeader.getLocalName())) {
			OMElement username = null;
			if ((username = basicSecurityHeader
					.getFirstChildWithName(new QName(
							"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
							"Username"))) != null) {
				result.put("Username", username.getText());
			}
			OMElement password = null;
			if ((password = basicSecurityHeader
					.getFirstChildWithName(new QName(
							"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
							"Password"))) != null) {
				String pwdType = null;
				if ((pwdType = password
						.getAttributeValue(new QName(
								"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
								"Type"))) != null) {
					if (pwdType
							.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest")) {
						result.put("PasswordDigest", password.getText());
					} else {
						result.put("PasswordText", password.getText());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Parses the first wsse:Security child of the header. Returns null, not an empty map, when the
	 * header is null or has no such block.
	 */
	public static Map<String, Object> extractSecurityDetails(SOAPHeader header,
			String soapVersion, String actorOrRole) {
		OMElement securityHeader = null;
		if (header != null
				&& (securityHeader = header
						.getFirstChildWithName(new QName(
								"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
								"Security"))) != null) {
			// TODO check the actor too
			return extractSecurityDetails(securityHeader);
		}
		return null;
	}

	/**
	 * Always returns a map with both locale and tz set: values from an i18n:international element
	 * when usable, otherwise the JVM defaults. Empty locale text and the reserved values $default
	 * and $neutral fall back to the default locale.
	 */
	public static Map<String, Object> extractI18nDetails(OMElement i18nHeader) {
		Map<String, Object> result = new HashMap<String, Object>();
		Locale locale = null;
		TimeZone tz = null;
		if (i18nHeader != null
				&& "http://www.w3.org/2005/09/ws-i18n".equals(i18nHeader
						.getNamespace().getNamespaceURI())
				&& I18N_INTERNATIONAL.equals(i18nHeader.getLocalName())) {
			OMElement localeEle = null;
			if ((localeEle = i18nHeader.getFirstChildWithName(new QName(
					"http://www.w3.org/2005/09/ws-i18n", "locale"))) != null) {
				String localeText = localeEle.getText();
				if (!StringUtils.isEmpty(localeText)
						&& !"$default".equals(localeText)
						&& !"$neutral".equals(localeText)) {
					// The whole text becomes the language argument, so a value such as en-US is
					// not split into language and country.
					locale = new Locale(localeText);
				}
			}
			OMElement timezoneEle = null;
			if ((timezoneEle = i18nHeader.getFirstChildWithName(new QName(
					"http://www.w3.org/2005/09/ws-i18n", "tz"))) != null) {
				String timeZoneStr = timezoneEle.getText();
				if (!StringUtils.isEmpty(timeZoneStr)) {
					// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a bad
					// tz value yields GMT rather than the default zone.
					tz = TimeZone.getTimeZone(timeZoneStr);
				}
			}
		}
		if (locale == null)
			locale = Locale.getDefault();
		if (tz == null)
			tz = TimeZone.getDefault();
		result.put("locale", locale);
		result.put("tz", tz);
		return result;
	}

	/**
	 * Returns null when the header or its international block is missing; otherwise returns the
	 * element overload's map.
	 */
	public static Map<String, Object> extractI18nDetails(SOAPHeader header,
			String soapVersion, String actorOrRole) {
		OMElement i18nHeader = null;
		if (header != null
				&& (i18nHeader = header
						.getFirstChildWithName(new QName(
								"http://www.w3.org/2005/09/ws-i18n",
								I18N_INTERNATIONAL))) != null) {
			// TODO check the actor too
			return extractI18nDetails(i18nHeader);
		}
		return null;
	}

	/**
	 * Stores the locale as its toString form and the zone as its ID, then builds the element. A
	 * null zone omits tz; a null locale throws NullPointerException.
	 */
	public static OMElement createI18nHeader(Locale locale, TimeZone timeZone) {
		Map<String, Object> details = new HashMap<String, Object>();
		details.put("locale", locale.toString());
		if (timeZone != null) {
			details.put("tz", timeZone.getID());
		}
		return createI18nHeader(details);
	}

	/**
	 * Writes an i18n:international element. The locale child is always created, and a tz child is
	 * added only when the tz entry is non-null. Both map values are cast to String, so other types
	 * fail with ClassCastException.
	 */
	public static OMElement createI18nHeader(Map<String, Object> i18nProperties) {
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace ns = fac.createOMNamespace(
				"http://www.w3.org/2005/09/ws-i18n", "i18n");
		OMElement i18nEle = fac.createOMElement(I18N_INTERNATIONAL, ns);
		OMElement localeEle = fac.createOMElement("locale", ns, i18nEle);
		// always assumed there is a locale there
		String locale = (String) i18nProperties.get("locale");
		localeEle.setText(locale);
		String timezone = (String) i18nProperties.get("tz");
		if (timezone != null) {
			OMElement timezoneEle = fac.createOMElement("tz", ns, i18nEle);
			timezoneEle.setText(timezone);
		}
		return i18nEle;
	}

	/**
	 * Parses the string with the StAX-based createOMDocument and returns its root element.
	 */
	public static OMElement createOMElement(String xml) throws XMLStreamException {
		return createOMDocument(xml).getOMDocumentElement();
	}

	public static OMElement createOMElement(String namespace, String localPart, String text) throws XMLStreamException {
		return createOMElement(new QName(namespace,localPart), text);
	}

	/**
	 * Creates a standalone element with no parent and sets its text content.
	 */
	public static OMElement createOMElement(QName qname, String text) throws XMLStreamException {
		OMElement element =  createOMElementSkeleton(qname);
		element.setText(text);
		return element;
	}

	public static OMElement createOMElement(InputStream is) throws XMLStreamException {
		return createOMDocument(is).getOMDocumentElement();
	}

	public static OMElement createOMElement(Source source) throws XMLStreamException {
		return createOMDocument(source).getOMDocumentElement();
	}

	/**
	 * Wraps a StAX reader that has external entities disabled in a StAXOMBuilder. Axiom builds the
	 * tree on demand as it is navigated, so parse errors can surface after this returns.
	 */
	public static OMDocument createOMDocument(String xml)
			throws XMLStreamException {
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		StAXOMBuilder builder = new StAXOMBuilder(xif
				.createXMLStreamReader(new StringReader(xml)));
		return builder.getDocument();
	}

	/**
	 * Because building is deferred, the input stream has to stay open until the tree has been
	 * read.
	 */
	public static OMDocument createOMDocument(InputStream is)
			throws XMLStreamException {
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		StAXOMBuilder builder = new StAXOMBuilder(xif
				.createXMLStreamReader(is));
		return builder.getDocument();
	}
	
	public static OMDocument createOMDocument(Source source)
			throws XMLStreamException {
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		StAXOMBuilder builder = new StAXOMBuilder(xif
				.createXMLStreamReader(source));
		return builder.getDocument();
	}

	/**
	 * The SAX reader comes from XMLUtils and parses the whole input into a SAXOMBuilder before the
	 * root is attached to a fresh document, so the tree is complete on return.
	 */
	public static OMDocument createOMDocumentWithSax(String xml)
			throws IOException, SAXException {
		XMLReader parser = XMLUtils.createXMLReader();
		SAXOMBuilder handler = new SAXOMBuilder();
		parser.setContentHandler(handler);
		parser.parse(new InputSource(new StringReader(xml)));
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMDocument document = fac.createOMDocument();
		document.addChild(handler.getRootElement());
		return document;
	}

	public static OMDocument createOMDocumentWithSax(InputStream is)
			throws IOException, SAXException {
		XMLReader parser = XMLUtils.createXMLReader();
		SAXOMBuilder handler = new SAXOMBuilder();
		parser.setContentHandler(handler);
		parser.parse(new InputSource(is));
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMDocument document = fac.createOMDocument();
		document.addChild(handler.getRootElement());
		return document;
	}

	public static OMElement createOMElementSkeleton(QName qname) {
		OMFactory fac = OMAbstractFactory.getOMFactory();
		return fac.createOMElement(qname);
	}

	/**
	 * Writes service and portType as QName text and operation as plain text under core:BPELHeader,
	 * the layout extractBPELHeader reads.
	 */
	public static OMElement createBPELHeader(QName serviceName, QName portType,
			String operation) {
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace ns = fac.createOMNamespace(
				"http://www.lorvemex.com/core",
				"core");
		OMElement bpel = fac.createOMElement("BPELHeader", ns);
		OMElement service = fac.createOMElement("service", ns, bpel);
		service.setText(serviceName);
		OMElement ptEle = fac.createOMElement("portType", ns, bpel);
		ptEle.setText(portType);
		OMElement opEle = fac.createOMElement("operation", ns, bpel);
		opEle.setText(operation);
		return bpel;
	}

	/**
	 * Returns an empty map, not null, when the header or BPELHeader is missing. Each of service,
	 * portType and operation is added only when its child exists; service and portType come back
	 * as QNames resolved from their text.
	 */
	public static Map<String, Object> extractBPELHeader(SOAPHeader soapHeader) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (soapHeader == null)
			return result;
		OMElement bpel = soapHeader.getFirstChildWithName(new QName(
				"http://www.lorvemex.com/core",
				"BPELHeader"));
		if (bpel == null)
			return result;
		OMElement service = bpel.getFirstChildWithName(new QName(
				"http://www.lorvemex.com/core",
				"service"));
		if (service != null) {
			result.put("service", service.getTextAsQName());
		}
		OMElement portType = bpel.getFirstChildWithName(new QName(
				"http://www.lorvemex.com/core",
				"portType"));
		if (portType != null) {
			result.put("portType", portType.getTextAsQName());
		}
		OMElement operation = bpel.getFirstChildWithName(new QName(
				"http://www.lorvemex.com/core",
				"operation"));
		if (operation != null) {
			result.put("operation", operation.getText());
		}
		return result;
	}

	/**
	 * Checks the namespaces declared on the element itself, then recurses up through element
	 * parents. Returns null once a document or a detached root is reached with no match. The
	 * innermost declaration for the prefix wins, so inner declarations shadow outer ones.
	 */
	public static String getNamespaceForPrefix(OMElement context, String prefix) {
		Iterator<?> namespaces = context.getAllDeclaredNamespaces();
		while (namespaces.hasNext()) {
			OMNamespace ns = (OMNamespace) namespaces.next();
			if (ns.getPrefix().equals(prefix)) {
				return ns.getNamespaceURI();
			}
		}
		OMContainer parent = context.getParent();
		if (parent instanceof OMElement) {
			return (getNamespaceForPrefix((OMElement) parent, prefix));
		}
		return null;
	}

	/**
	 * Mirror of getNamespaceForPrefix, keyed on the URI. If one element declares several prefixes
	 * for that URI, the first one the iterator returns is used.
	 */
	public static String getPrefixForNamespace(OMElement context, String namespace) {
		Iterator<?> namespaces = context.getAllDeclaredNamespaces();
		while (namespaces.hasNext()) {
			OMNamespace ns = (OMNamespace) namespaces.next();
			if (ns.getNamespaceURI().equals(namespace)) {
				return ns.getPrefix();
			}
		}
		OMContainer parent = context.getParent();
		if (parent instanceof OMElement) {
			return (getPrefixForNamespace((OMElement) parent, namespace));
		}
		return null;
	}

	/**
	 * Example: "tns:Order" has its colon at index 3, so prefix tns is resolved from the owning
	 * element upward and Order becomes the local part. A value with no colon, or one starting with
	 * a colon, is resolved against the empty prefix. An unresolved prefix gives a null URI, which
	 * QName stores as no namespace.
	 */
	public static QName getQNameValue(OMAttribute attribute) {
		String value = attribute.getAttributeValue();
		QName qName = null;
		if (value.indexOf(":") > 0) {
			String ns = getNamespaceForPrefix(attribute.getOwner(), value
					.substring(0, value.indexOf(":")));
			qName = new QName(ns, value.substring(value.indexOf(":") + 1,
					value.length()));
		} else {
			String ns = getNamespaceForPrefix(attribute.getOwner(), "");
			qName = new QName(ns, value);
		}
		return qName;
	}

	/**
	 * Walks the direct children in document order, skipping text and other non-element nodes. A
	 * new group starts whenever an element's QName differs from the previous element's, so only
	 * adjacent repeats merge: children a, a, b, a give groups of sizes 2, 1 and 1.
	 */
	public static List<AxiomChildNode> extractChildren(OMElement parent) {
		List<AxiomChildNode> children = new LinkedList<AxiomChildNode>();
		AxiomChildNode lastNode = null;
		Iterator<?> iterator = parent.getChildren();
		while (iterator.hasNext()) {
			OMNode childNode = (OMNode) iterator.next();
			if (childNode instanceof OMElement) {
				OMElement child = (OMElement) childNode;
				if (lastNode != null
						&& lastNode.getName().equals(child.getQName())) {
					lastNode.appendChild(child);
				} else {
					lastNode = new AxiomChildNode();
					lastNode.setName(child.getQName());
					children.add(lastNode);
					lastNode.appendChild(child);
				}
			}
		}
		return children;
	}

	/**
	 * True when wrappedNull, wrappedPrimitive or wrappedMap in the core namespace appears as a
	 * direct child of the element; the lookup list is rebuilt on each call.
	 */
	public static boolean hasKnownWrappers(OMElement ele) {
		List<QName> knownWrappers = new ArrayList<QName>();
		knownWrappers.add(new QName(
				"http://www.lorvemex.com/core",
				"wrappedNull"));
		knownWrappers.add(new QName(
				"http://www.lorvemex.com/core",
				"wrappedPrimitive"));
		knownWrappers.add(new QName(
				"http://www.lorvemex.com/core",
				"wrappedMap"));
		for (QName name: knownWrappers) {
			if (ele.getFirstChildWithName(name) != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads the stylesheet from the stream and sets every parameter map entry on the transformer.
	 * It then transforms the element's serialized bytes and writes the result to output.
	 */
	public static void transform(OMElement input, InputStream transform, OutputStream output, Map<String, String> transformParams) throws XMLStreamException, TransformerException {
		if (transformerFactory == null)
			transformerFactory = TransformerFactory.newInstance();
		Transformer trans = transformerFactory.newTransformer(new StreamSource(transform));
		if (transformParams != null) {
			for (String paramName: transformParams.keySet())
				trans.setParameter(paramName, transformParams.get(paramName));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		input.serialize(out);
		trans.transform(new StreamSource(new ByteArrayInputStream(out.toByteArray())), new StreamResult(output));
	}
	
	
	/**
	 * Same as the stream form, except the element is converted to DOM through Axis2's XMLUtils and
	 * the stylesheet is read from a file. A conversion failure is rethrown as TransformerException
	 * with its cause kept.
	 */
	public static void transform(OMElement input, File transform, OutputStream output, Map<String, String> transformParams) throws XMLStreamException, TransformerException {
		if (transformerFactory == null)
			transformerFactory = TransformerFactory.newInstance();
		Element element;
		try {
			element = org.apache.axis2.util.XMLUtils.toDOM(input);
		} catch (Exception e) {
			throw new TransformerException("Exception converting OMElement to dom", e);
		}
		Transformer trans = transformerFactory.newTransformer(new StreamSource(transform));
		if (trans == null)
			throw new TransformerException("Could not create transformer for file: " + transform);
		if (transformParams != null) {
			for (String paramName: transformParams.keySet())
				trans.setParameter(paramName, transformParams.get(paramName));
		}
		trans.transform(new DOMSource(element), new StreamResult(output));
	}
	
	/**
	 * Runs the stream-output transform into memory and parses the bytes back into an element, so
	 * the stylesheet must produce well-formed XML with a single root.
	 */
	public static OMElement transform(OMElement input, InputStream transform, Map<String, String> transformParams) throws XMLStreamException, TransformerException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		transform(input, transform, baos, transformParams);
		return createOMElement(new ByteArrayInputStream(baos.toByteArray())); 		
	}
	
	
	/**
	 * File-stylesheet counterpart of the method above, with the same requirement that the output
	 * parse as one XML element.
	 */
	public static OMElement transform(OMElement input, File transform, Map<String, String> transformParams) throws XMLStreamException, TransformerException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		transform(input, transform, baos, transformParams);
		return createOMElement(new ByteArrayInputStream(baos.toByteArray())); 		
	}

}
