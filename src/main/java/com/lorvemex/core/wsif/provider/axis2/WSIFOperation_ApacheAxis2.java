package com.lorvemex.core.wsif.provider.axis2;

import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.xml.JAXBContextCache;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.el.ExpressionResolverFactory;
import com.lorvemex.core.xml.el.IExpressionResolver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.addressing.RelatesTo;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.MessageContext;
import org.apache.wsif.WSIFCorrelationId;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFResponseHandler;
import org.apache.wsif.base.WSIFDefaultOperation;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.providers.soap.apacheaxis.WSIFAXISConstants;
import org.apache.wsif.util.WSIFUtils;

public class WSIFOperation_ApacheAxis2 extends WSIFDefaultOperation {

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(WSIFOperation_ApacheAxis2.class);

    private static final String ADDRESSING_MODULE_NAME = "addressing";

    private Operation portTypeOperation;

    private BindingOperation bindingOperation;

    private SOAPOperation soapOperation;

    private String inputEncodingStyle;

    private String outputEncodingStyle;

    private String inputNamespace;

    private String soapActionURI;

    private String replyToURI;

    private String messageId;

    private WSIFPort_ApacheAxis2 wsifPort;

    private WSIFDynamicTypeMap typeMap;

    private String operationStyle;

    private boolean useWrappedMessages = false;

    private WSIFCorrelationId asyncRequestID;

    private WSIFResponseHandler responseHandler;

    private transient AxisCallback callBack;

	/**
	 * Construct an operation for a WSIFPort
	 */
	public WSIFOperation_ApacheAxis2(WSIFPort_ApacheAxis2 wsifPort,
			Operation portTypeOperation, WSIFDynamicTypeMap typeMap)
			throws WSIFException {
		super();
		this.wsifPort = wsifPort;
		this.portTypeOperation = portTypeOperation;
		this.typeMap = typeMap;

		this.bindingOperation = getBindingOperation(portTypeOperation);

		this.inputEncodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		this.outputEncodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

	}

	/**
	 * Get the port for this operation.
	 */
	public WSIFPort getWSIFPort() {
		return this.wsifPort;
	}

	/**
	 * Execute the operation, and throw any exceptions that occur
	 */
	public void executeInputOnlyOperation(WSIFMessage inMsg)
			throws WSIFException {
		
		if (inMsg == null)
			throw new IllegalArgumentException("input message is null");
		try {



			Operation operation = this.getPortTypeOperation();
			
			// get an Axis call object
			ServiceClient sender = this.wsifPort
					.getServiceClientForOnewayTransport(operation);
			sender.getOptions().setUseSeparateListener(false);
			
			// Addressing is engaged only when a message id is set; with no id the message is sent
			// without WS-Addressing headers.
			if(messageId != null)
			{
				// An operation with an output is answered one-way: the reply is sent to the
				// replyTo address, carries relatesTo pointing at the original message id, and gets
				// a fresh id of its own.
				if(operation.getOutput() != null)
				{
					//One sided but with a response.					
					sender = this.wsifPort.getServiceClientForAsyncOneWayResponseTransport(operation);									
					//Make sure you populate the message wsa:relatesTo for the response.
					RelatesTo[] relationships = new RelatesTo[] { new RelatesTo(messageId) };
					sender.getOptions().setRelationships(relationships);
					//Need to give another messageID if a response is required.
					String newMsgId = "urn:uuid:" + UUID.randomUUID().toString();
					sender.getOptions().setMessageId(newMsgId);			
					EndpointReference responseEPR = new EndpointReference(this.getReplyToURI());
					sender.getOptions().setTo(responseEPR);
					
				}
				else
				{
					sender.getOptions().setMessageId(messageId);									
					sender.getOptions().setReplyTo(new EndpointReference(this.getReplyToURI()));
				}
				
				sender.engageModule(ADDRESSING_MODULE_NAME);	
			}
		

			// sendRobust blocks until the send completes and turns a returned fault into an
			// AxisFault, reported here as a WSIFException.
			sender.sendRobust(this.getOperationQName(), getInputElement(inMsg));

		} catch (AxisFault e) {
			throw new WSIFException(e.getMessage());
		}
	}

	/**
	 * Execute the operation, and throw any exceptions that occur
	 */
	public boolean executeRequestResponseOperation(WSIFMessage inMsg,
            WSIFMessage outMsg, WSIFMessage faultMsg) throws WSIFException {
        
        if (inMsg == null)
            throw new IllegalArgumentException("input message is null");
        if (outMsg == null)
            throw new IllegalArgumentException("output message is null");
        if (faultMsg == null)
            throw new IllegalArgumentException("fault message is null");

        boolean result = false;
        close();
        try {

            // get an Axis call object
            ServiceClient sender = this.wsifPort
                    .getServiceClientForTwowayTransport(this
                            .getPortTypeOperation());

            OMElement xmlPayload = getInputElement(inMsg);
            MessageContext messageContext = new MessageContext();
            fillSOAPEnvelope(sender, messageContext, xmlPayload);
            OperationClient operationClient = sender.createClient(this
                    .getOperationQName());
            operationClient.addMessageContext(messageContext);
            // Passing true makes this the last message of the exchange, so execute blocks until
            // the "In" response context is available below.
            operationClient.execute(true);
            MessageContext responseMessageContext = operationClient
                    .getMessageContext("In");
            // The body's first element is the response payload; result stays false except when the
            // wrapped path returns true.
            result = populateOutputMessage(outMsg, responseMessageContext
                    .getEnvelope().getBody().getFirstElement());

        } catch (AxisFault e) {

            // We now create a mesage for this exception.

            faultMsg.setObjectPart("error", e);
            OMElement faultElement = e.getDetail();
            // A fault without detail returns false with only the AxisFault in the fault message.
            if (faultElement == null)
                return false;
            else {
                faultMsg.setObjectPart("error", faultElement);
            }
        }

        return result;

    }

	/**
     * Execute the operation, and throw any exceptions that occur
     */
    public WSIFCorrelationId executeRequestResponseAsync(WSIFMessage inMsg)
            throws WSIFException {

       
        if (inMsg == null)
            throw new IllegalArgumentException("input message is null");

        close();

        // Checked before any client is created, so an unsupported port fails before anything is
        // sent.
        if (!wsifPort.supportsAsync()) {
            throw new WSIFException("asynchronous operations not available");
        }

        try {

            // Parsing here sets the SOAP action and style needed before the non-blocking send; the
            // synchronous paths do not call it.
            parseSoapOperation();

            // get an Axis call object
            ServiceClient sender = this.wsifPort
                    .getServiceClientForAsyncOneWayTransport(this.getPortTypeOperation());

            // Enable addressing on this service client, and send the replyTo
            // address
            if (replyToURI != null) {
                sender.getOptions().setReplyTo(new EndpointReference(replyToURI));
                sender.engageModule(ADDRESSING_MODULE_NAME);
            }

            // Kept in a field so the callback stays reachable while the reply is outstanding; it
            // is transient and not serialised.
            callBack = getCallBack();

            sender.sendReceiveNonBlocking(this.getOperationQName(),
                    getInputElement(inMsg), callBack);
        }
        catch (AxisFault ae) {
            throw new WSIFException(ae.getMessage(), ae);
        }

        // Returns whatever correlation id is stored on this instance; this method never sets it,
        // so it may be null.
        return getAsyncRequestID();
    }

    /**
     * Execute the operation asynchronously, passing the response to the given handler
     */
    public WSIFCorrelationId executeRequestResponseAsync(WSIFMessage inMsg,
            WSIFResponseHandler handler) throws WSIFException {
        this.responseHandler = handler;
        return executeRequestResponseAsync(inMsg);
    }
    
	/**
	 * Get the operation description as known to WSIF
	 */
	public Operation getOperation() {
		return this.getPortTypeOperation();
	}

	/**
	 * Get the WSDLDefinition for this WSIFOperation
	 */
	public Definition getDefinition() {
		return this.wsifPort.getDefinition();
	}

	/**
	 * Get a String which represents the encoding style desired in the input SOAP
	 * message.
	 */
	public String getInputEncodingStyle() {
		return inputEncodingStyle;
	}

	/**
	 * For SOAP:body in SOAP:input, get the namespace
	 */
	public String getInputNamespace() {
		return inputNamespace;
	}

	/**
	 * Get the WSDL operation name of this WSIFOperation
	 */
	public String getName() {
		return portTypeOperation.getName();
	}

	public QName getOperationQName() {
		return new QName(wsifPort.getPort().getBinding().getPortType()
				.getQName().getNamespaceURI(), getPortTypeOperation().getName());
	}

	/**
	 * Get the WSDL operation description of this WSIFOperation
	 */
	public Operation getPortTypeOperation() {
		return portTypeOperation;
	}

	/**
	 * Get a String which represents the encoding style desired in the output
	 * SOAP message.
	 */
	public String getOutputEncodingStyle() {
		return outputEncodingStyle;
	}

	/**
	 * Get the SOAP action for this operation
	 */
	public String getSoapActionURI() {
		return soapActionURI;
	}

	public WSIFCorrelationId getAsyncRequestID() {
		return asyncRequestID;
	}

	/**
	 * Set a String which represents the encoding style desired in the input
	 * SOAP message.
	 */
	public void setInputEncodingStyle(String inputEncodingStyle) {
		this.inputEncodingStyle = inputEncodingStyle;
	}

	/**
	 * Set the namespace for the SOAP:body in the SOAP:input.
	 */
	public void setInputNamespace(String inputNamespace) {
		this.inputNamespace = inputNamespace;
	}

	/**
	 * Set the Operation for this WSIFOperation
	 */
	public void setOperation(Operation portTypeOperation) {
		this.portTypeOperation = portTypeOperation;
	}

	/**
	 * Set a String which represents the encoding style desired in the output
	 * SOAP message.
	 */
	public void setOutputEncodingStyle(String outputEncodingStyle) {
		this.outputEncodingStyle = outputEncodingStyle;
	}

	/**
	 * Set the SOAPAction on this operation
	 * 
	 * @param soapActionURI
	 *            - String.
	 */
	public void setSoapActionURI(String soapActionURI) {
		this.soapActionURI = soapActionURI;
	}

	protected WSIFOperation_ApacheAxis2 copy() throws WSIFException {
		WSIFOperation_ApacheAxis2 operation = new WSIFOperation_ApacheAxis2(
				wsifPort, portTypeOperation, typeMap);
		// The parsed SOAP operation and the settings are carried over; the message id, replyTo
		// address and wrapped flag are not, so a copy starts fresh for those.
		operation.soapOperation = this.soapOperation;
		operation.setSoapActionURI(getSoapActionURI());
		operation.setInputNamespace(getInputNamespace());
		operation.setInputEncodingStyle(getInputEncodingStyle());
		operation.setOutputEncodingStyle(getOutputEncodingStyle());
		return operation;
	}

	private void parseSoapOperation() throws WSIFException {

		this.soapOperation = wsifPort.getSOAPOperation(bindingOperation);
		this.soapActionURI = soapOperation.getSoapActionURI();

		operationStyle = soapOperation.getStyle();
		// An empty style on the SOAP operation falls back to the binding style; an explicit style
		// must be one of the styles WSIF allows for Axis.
		if ((operationStyle == null) || (operationStyle.length() < 1)) {
			operationStyle = wsifPort.getBindingStyle();
		}

		else if (!WSIFAXISConstants.VALID_STYLES.contains(operationStyle))
			throw new WSIFException("unsupported style " + operationStyle
					+ " for operation " + portTypeOperation.getName());

		
		// if the style is absolutely undefined or null, use default "document"
		if ((operationStyle == null) || (operationStyle.length() < 1)) {
			operationStyle = "document";
		}
	}

	/**
	 * @return Returns the replyToURI.
	 */
	public String getReplyToURI() {
		return replyToURI;
	}

	/**
	 * @param replyToURI
	 *            The replyToURI to set.
	 */
	public void setReplyToURI(String replyToURI) {
		this.replyToURI = replyToURI;
	}

	/**
	 * Get a call back to be used in an async set up, this is where the
	 * responses and faults are passed to the response handler
	 */
	private AxisCallback getCallBack() throws WSIFException {
		AxisCallback callback = new AxisCallback() {
			public void onError(Exception e) {
				// Creating a wsif fault message
				WSIFMessage faultMsg = createFaultMessage();
				try {
					faultMsg.setObjectPart("error", e.getMessage());
					responseHandler.executeAsyncResponse(null,
							faultMsg);
				} catch (WSIFException e1) {
					logger.log(Logger.LOG_ERROR,
							"Error in creating wsif fault message:"
									+ e.getMessage());
				}
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}

			public void onFault(MessageContext msgContext) {
				// Creating a wsif fault message
				WSIFMessage faultMsg = createFaultMessage();
				try {
					// The whole fault body, not its first element, is mapped onto the fault
					// message parts.
					populateOutputMessage(faultMsg, msgContext.getEnvelope()
							.getBody());
					responseHandler.executeAsyncResponse(null,
							faultMsg);
				} catch (WSIFException e1) {
					logger
							.log(Logger.LOG_ERROR,
									"Error in creating wsif fault message:"
											+ msgContext.getEnvelope().getBody()
													.toString());
				}
				logger.log(Logger.LOG_ERROR, msgContext.getEnvelope().getBody()
						.toString());
			}

			public void onMessage(MessageContext msgContext) {
				// Creating a wsif output message
				WSIFMessage outputMessage = createOutputMessage();
				try {
					populateOutputMessage(outputMessage, msgContext
							.getEnvelope().getBody());
					responseHandler.executeAsyncResponse(outputMessage, null);
				} catch (WSIFException e) {
					logger.log(Logger.LOG_ERROR, e.getMessage());
				}
			}

			public void onComplete() {
			}
		};
		return callback;
	}

	/*
	 * Gets the input elemnt for this operation. This brings in the axiom
	 * elements from teh WSIFMessage
	 */
	private OMElement getInputElement(WSIFMessage inMsg) throws WSIFException {

		// Parts are counted by walking the iterator, because only a count of exactly one selects
		// the single-part paths below.
		int msgPartCount = 0;
		Iterator<?> parts = inMsg.getParts();
		while (parts.hasNext()) {
			msgPartCount++;
			parts.next();
		}

		Iterator<?> partNames = inMsg.getPartNames();

		OMElement operationElement = null;
		OMFactory omFactory = OMAbstractFactory.getSOAP11Factory();
		QName operationName = this.getOperationQName();
		OMNamespace ns = omFactory.createOMNamespace(operationName
				.getNamespaceURI(), operationName.getPrefix());

		if (WSDLUtils.isWrapped(portTypeOperation)) {

			Part wrappedPart = (Part) portTypeOperation.getInput()
					.getMessage().getParts().values().iterator().next();
			String wrappedPartName = wrappedPart.getName();

			// Check whther we are doing this wrapped++
			if (!((msgPartCount == 1) && (wrappedPartName
					.equals(inMsg.getPartNames().next())))) {

				operationElement = omFactory.createOMElement(portTypeOperation
						.getName(), ns);
				String[] unwrapedPartNames = WSDLUtils.getInputPartNames(
						portTypeOperation, getDefinition());

				// Missing or unreadable parts are skipped, but a present part that is not an
				// OMElement aborts the whole call.
				for (int i = 0; i < unwrapedPartNames.length; i++) {
					Object part = null;
					try {
						part = inMsg.getObjectPart(unwrapedPartNames[i]);
					} catch (Exception e) {
						// parts that cannot be read are skipped
					}
					if (part != null) {
						if (part instanceof OMElement) {
							OMElement partElement = (OMElement) part;

							operationElement.addChild(partElement);
						} else {
							throw new WSIFException(
									"Cannot handle part that are not OMElements!!");
						}
					}
				}
				return operationElement;
			} else {
				// Grab the top level wrapped element.
				useWrappedMessages = true;
				Object part = inMsg.getObjectPart((String) partNames.next());
				if (part instanceof OMElement) {
					return (OMElement) part;
				}
			}
		}

		else if (msgPartCount == 1) {
			// pick the only one there is.
			String partName = (String) partNames.next();
			Object part = inMsg.getObjectPart(partName);

			// Message style is easy, we just need the first element on the part
			if (part instanceof OMElement) {
				return (OMElement) part;
			} else {
				// A non-element part is sent as a new element named after the part, with the
				// part's toString() as text and no namespace; a null part fails here.
				OMElement partElement = omFactory.createOMElement(partName,
						null);
				partElement.setText(part.toString());
				return partElement;
			}
		}

		// Also reached for a wrapped operation whose single supplied part is not an OMElement.
		throw new WSIFException(
				"unsupported message style and input message combination");
	}

	/**
	 * Given a WsIFMessage and an Axis2 OMElement to use as a response,
	 * populates the WSIF message parts with the children of the response,
	 * translated to JAXB objects. Typically the parts in the messages has
	 * nothing in them at the point of coming out here.
	 */
	private boolean populateOutputMessage(WSIFMessage outputMessage,
			OMElement response) throws WSIFException {
		boolean result = false;

		boolean isWrapped = WSDLUtils.isWrapped(this.portTypeOperation);

		if (isWrapped) {
			return populateOutputForWrapped(outputMessage, response);
		} else {
			Map<String, Part> partDefs = getPortTypeOperation().getOutput()
					.getMessage().getParts();

			// Each output part is filled from the response children carrying its element name:
			// several give a list, one gives the object, none gives null.
			for (Part partDef : partDefs.values()) {

				List<OMElement> childrenOMs = new LinkedList<OMElement>();
				if(response != null)
				{
					Iterator<?> iterator = response.getChildrenWithName(partDef
							.getElementName());
					while (iterator.hasNext()) {
						childrenOMs.add((OMElement) iterator.next());
					}
				}
				
				List<Object> children = new LinkedList<Object>();
				for(OMElement childOM:childrenOMs)
				{
					try {
						children.add(XMLBindingUtils.translateToJAXB(childOM));
					} catch (Exception e) {
						// Children that fail translation are logged and dropped, so a part may end
						// up with fewer values than the response held.
						logger.log(Logger.LOG_ERROR, "**Serious Error!!** Translating "+childOM.getQName()+ " to OMElement failed!!"+e.getMessage());
					}
				}
				
				
				if (children.size() > 1) {
					outputMessage.setObjectPart(partDef.getName(), children);
				} else if (children.size() == 1) {
					outputMessage.setObjectPart(partDef.getName(), children
							.get(0));
				} else { // 0 children
					// Just set the part as null
					outputMessage.setObjectPart(partDef.getName(), null);
				}
				
			}

		}

		return result;
	}

	private boolean populateOutputForWrapped(WSIFMessage outputMessage,
			OMElement response) throws WSIFException {

		// This flag is set only by getInputElement when the caller passed the single wrapper part
		// itself, so the response is handed back the same way, whole and unsplit, under the first
		// output part name.
		if (useWrappedMessages) {
			// doc/literal wrapped. Just shove the whole payload into the
			// message part. preferably against the first name of the part.

			// first to determine the name of the part if any ;)

			String partName = null;
			try {
				partName = (String) getPortTypeOperation().getOutput()
						.getMessage().getParts().keySet().iterator().next();
			} catch (Throwable t) {
				// Do nothing
			}

			// if there are no parts by now, just set the part name to
			// something...
			if (partName == null) {
				// An output message with no parts, or a failure reading its part names, still
				// yields a part, under this fixed name, so the response is never dropped.
				partName = "unknownPartName";
			}

			outputMessage.setObjectPart(partName, response);
			return true;
		} else {
			// doc/lit with automatically wrapped messages. // we just unwrap 1
			// layer.
			List<WSDLUtils.UnwrappedPartDetails> partDetails = WSDLUtils
					.getUnwrappedPartNames(getDefinition(),
							(Part) getPortTypeOperation().getOutput()
									.getMessage().getParts().values()
									.iterator().next());

			// Here lets first try and marshall the entire response into a domain object.
			// If that succeeds, we will grab the domain objects from there to assign to the
			// appropriate parts.
			Object internalResponse = null;
			// The whole response is turned into a domain object only when its root QName is known
			// to the cached JAXB context; any failure here is logged at level 300 and the
			// per-child fallback below is used instead.
			try {
				if (response != null
						&& XMLBindingUtils.isKnownToContext(response
								.getQName(), JAXBContextCache.getContext())) {
					
					// Serialise the response to XML and build the domain object from that text.
					StringWriter writer = new StringWriter();
					response.serialize(writer);			
					internalResponse = XMLDeserializerUtil.getInstance().createFromXML(writer.toString());				
				}
			} catch (Throwable t) {
				logger.log(Logger.LOG_DEBUG, "Attempt to marshall the full response failed : "+t.getMessage());
				// Log and keep going.
			}
			
			if(internalResponse != null)
			{
				IExpressionResolver resolver=null;

				// We can simply start resolving stuff with XPath. :)
				for (WSDLUtils.UnwrappedPartDetails partDetail : partDetails) {
					// The resolver is created lazily once and reused for every part; a part whose
					// XPath cannot be resolved is skipped silently and stays unset.
					try {
						if(resolver==null)
							resolver = ExpressionResolverFactory.getInstance().getExpressionResolver("http://www.w3.org/TR/xpath", "Jaxb");

						Map<String, String> prefixMap = new HashMap<String, String>();
						prefixMap.put("ns",partDetail.partName.getNamespaceURI());
						// For a part named {urn:x}total this builds the expression "ns:total" with
						// "ns" bound to "urn:x".
						String xpath = "ns:"+partDetail.partName.getLocalPart();
						Object unwrappedPart = resolver.select(internalResponse, xpath, prefixMap);
						outputMessage.setObjectPart(partDetail.partName.getLocalPart(), unwrappedPart);						

					} catch (Throwable t) {
						// Parts that cannot be resolved are skipped.
					}
				}
				return true;
			}
			else if(response != null)
			{
				// THIS CODE WILL ONLY BE HIT IF THE WHOLE OMELEMENT DOES
				// NOT GET MARSHALLED INTO A CLASS ON THE CLASSPATH.
				List<AxiomUtils.AxiomChildNode> children = AxiomUtils.extractChildren(response);
				String[] partNames = WSDLUtils.getOutputPartNames(
						getPortTypeOperation(), getDefinition());
				// They are listed in the correct order .[the same inder as the
				// parts], so lets put them in.
				if (partNames.length == children.size()) {
					int i=0;
					for(AxiomUtils.AxiomChildNode child:children)
					{						
						// A child node that is a list becomes a list of JAXB objects; elements
						// that fail translation are logged and left out, so the list may be
						// shorter than the group.
						if(child.isList())
						{
							List<OMElement> childGroup = child.getList();
							List<Object> childGroupObjs = new LinkedList<Object>();
							for(OMElement childOM:childGroup)
							{
								try {
									childGroupObjs.add(XMLBindingUtils.translateToJAXB(childOM));
								} catch (Exception e) {
									logger.log(Logger.LOG_ERROR, "**Serious Error!!** Translating "+childOM.getQName()+ " form Axiom to JAXB failed!!"+e.getMessage());
								}
							}							
							outputMessage.setObjectPart(partNames[i], childGroupObjs);
						}
						else
						{
							outputMessage.setObjectPart(partNames[i], child.getNode());
						}
						i++;
					}
				}
				else if(children.size() != 0)
				{
					// We got a response that did not have all the parts in it.
					throw new WSIFException("We got a response that does not have all the expected parts in it. This is not supported!!");	
				}
				else
				{
					// Size == 0. basically we are assuming that the web service does not need to send anything back. 
					for(int i=0;i<partNames.length;i++)
					{
						outputMessage.setObjectPart(partNames[i], null);
					}
				}
				return true;
			}

			// Reached only when the response is null and could not be marshalled, so no part is
			// set.
			return false;
		}
	}

	private BindingOperation getBindingOperation(Operation operation)
			throws WSIFException {
		Binding binding = wsifPort.getPort().getBinding();

		// Resolved once at construction, so a port operation with no binding operation fails when
		// the operation is created, not when it runs.
		BindingOperation bindingOp = WSIFUtils.getBindingOperation(binding, operation);

		if (bindingOp == null)
			throw new WSIFException(
					"Cannot find binding operation for port operation:"
							+ operation.getName());

		return bindingOp;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	private void fillSOAPEnvelope(ServiceClient serviceClient,

			MessageContext messageContext,

			OMElement xmlPayload) throws AxisFault {

		messageContext.setServiceContext(serviceClient.getServiceContext());

		SOAPFactory soapFactory = getSOAPFactory(serviceClient);

		// The envelope's SOAP version follows the client options: the SOAP 1.2 namespace gives a
		// 1.2 envelope, anything else, including null, gives 1.1.
		SOAPEnvelope envelope = soapFactory.getDefaultEnvelope();

		if (xmlPayload != null) {

			envelope.getBody().addChild(xmlPayload);

		}

		// Always called with an empty list, so no headers are added here.
		addHeadersToEnvelope(envelope, new ArrayList<OMElement>());

		messageContext.setEnvelope(envelope);

	}

	private SOAPFactory getSOAPFactory(final ServiceClient serviceClient) {

		SOAPFactory soapFactory = null;

		String soapVersionURI = serviceClient.getOptions().getSoapVersionURI();

		if ("http://www.w3.org/2003/05/soap-envelope".equals(soapVersionURI)) {
			soapFactory = OMAbstractFactory.getSOAP12Factory();

		} else {

			soapFactory = OMAbstractFactory.getSOAP11Factory();

		}

		return soapFactory;

	}

	public void addHeadersToEnvelope(final SOAPEnvelope envelope,
			final ArrayList<OMElement> headers) {

		// A null list is ignored; the envelope header is assumed to exist already when headers are
		// given.
		if (headers != null) {

			SOAPHeader soapHeader = envelope.getHeader();

			for (int i = 0; i < headers.size(); i++) {

				soapHeader.addChild(headers.get(i));

			}

		}

	}



}
