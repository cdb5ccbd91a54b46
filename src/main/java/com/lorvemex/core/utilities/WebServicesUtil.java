package com.lorvemex.core.utilities;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IHttpQueueProviderEndpointReference;
import com.lorvemex.core.signOn.ICredentialsProvider;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.webService.GetUserPrincipalRequest;
import com.lorvemex.core.webService.IWSInvocationClientViewDataExtractor;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.epr.IBaseServiceEndpointReference;
import com.lorvemex.core.webService.epr.IFtpEndpoint;
import com.lorvemex.core.webService.epr.IRMIEndpoint;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISftpEndpoint;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Methods for using http web services
 * 
 * 
 */
public class WebServicesUtil {

    // Error code for not finding the port
    public static final int PORT_NOT_FOUND = -1;

    // Generic account qualifier, used as the last fallback when looking up
    // the user principal so that it matches any service
    /** The Constant ALL_ACCOUNT_QUALIFIER. */
    private static final String ALL_ACCOUNT_QUALIFIER = "All";

    /** The Constant CREDENTIAL_PROPERTY_URL. */
    private static final String CREDENTIAL_PROPERTY_URL = "url";

    /** The Constant CREDENTIAL_PROPERTY_MONITORING_TAG. */
    private static final String CREDENTIAL_PROPERTY_MONITORING_TAG = "monitoringTag";

    /** The Constant PIPE_SEPARATOR. */
    private static final String PIPE_SEPARATOR = "|";

    /** The Constant ACCOUNT_TYPE_WEB_SERVICE. */
    private static final String ACCOUNT_TYPE_WEB_SERVICE = "WebService";

    // //////////////////////////////////
    // Static Members
    // //////////////////////////////////

    /** Instance of logger. */
    private static Logger logger = Logger.getLogger(WebServicesUtil.class
            .getName());

    /** The axis2 config context. */
    private static ConfigurationContext axis2ConfigContext = null;

    /** The init lock. */
    private static Object initLock = new Object();

    public static String DEFAULT_WS_INVOCATION_CLIENT_VIEW_DATA_EXTRACTOR = "com.lorvemex.mfc.services.WSInvocationClientViewDataExtractor";
    /*
     *  Named data used for holding received SOAP header user id as input data for
     * the IApplicationProcessStep which call web services
     *  This is optional data and used when the caller generates the SOAP header Id
     */
    public static final String HEADER_USER_ID_DATA_NAME = "lorvemex.webService.HeaderUserId";
    
    public static final IApplicationProcessDataType HEADER_USER_ID_DATA = new ApplicationProcessDataType(
            HEADER_USER_ID_DATA_NAME, String.class.getName())
                    ;
    /*
     *  Named data used for holding received SOAP header device id as input data for
     * the IApplicationProcessStep which call web services
     *  This is optional data and used when the caller generates the SOAP header Id
     */
    public static final String HEADER_DEVICE_DATA_NAME = "lorvemex.webService.HeaderDeviceId";
    
    public static final IApplicationProcessDataType HEADER_DEVICE_DATA = new ApplicationProcessDataType(
            HEADER_DEVICE_DATA_NAME, String.class.getName());


    // ///////////////////////////////////
    // Constructor
    // ///////////////////////////////////

    /**
     * Private constructor, this is a utility class.
     */
    private WebServicesUtil() {
    }

    
    /**
     * Invoke the web service at url and called with request, response returned.
     * This will create an Axis2 client and invoke the call.
     * 
     * @param axis2url
     *            target URL.
     * @param request
     *            call to make.
     * @return The response passed back by the server.
     * @throws WebServiceInvocationException
     *             Thrown if any errors occur connecting to, or receiving from
     *             the requested server.
     */
    public static OMElement invokeWebService(String axis2url, OMElement request)
            throws WebServiceInvocationException {

        try {

            ServiceClient client = createClient(axis2url);

            try {
                OMElement response = client.sendReceive(request);
                if (response != null) {
                    response.build();
                }
                return response;
            } finally {
                client.cleanupTransport();
                client.cleanup();
            }

        } catch (AxisFault e) {
            throw new WebServiceInvocationException(
                    "Failed to invoke web service for : " + axis2url, e);
        }
    }

    /**
     * Invoke the web service at url and called with request, response returned.
     * This will create an Axis2 client and invoke the call.
     * 
     * @param axis2url
     *            target URL.
     * @param requestFileName
     *            the request file name, which is the serialized call to make.
     * @return The response passed back by the server.
     * @throws WebServiceInvocationException
     *             Thrown if any errors occur connecting to, or receiving from
     *             the requested server.
     */

    public static OMElement invokeWebService(String axis2url,
            String requestFileName) throws WebServiceInvocationException {
        try {
            // The string is used as a file name, so a missing file is reported as a
            // WebServiceInvocationException, not as FileNotFoundException.
            StAXOMBuilder builder = new StAXOMBuilder(requestFileName);
            OMElement documentElement = builder.getDocumentElement();
            return invokeWebService(axis2url, documentElement);

        } catch (FileNotFoundException | XMLStreamException e) {
            logger.log(Logger.LOG_ERROR, "Failed to invoke web service for : "
                    + axis2url, e);
            throw new WebServiceInvocationException(
                    "Failed to invoke web service for : " + axis2url, e);
        }
    }

    /**
     * Invoke the web service at url and called with request, response returned.
     * This will create an Axis2 client and invoke the call.
     * 
     * @param axis2url
     *            target URL.
     * @param request
     *            call to make.
     * @return The response passed back by the server.
     * @throws WebServiceInvocationException
     *             Thrown if any errors occur connecting to, or receiving from
     *             the requested server.
     */
    public static IXMLSerializable invokeWebService(String axis2url,
            IXMLSerializable request) throws WebServiceInvocationException {
        try {
            // A request that serializes to null gives a null result, and no call is made.
            String xml = XMLSerializerUtil.getInstance().getXML(request);
            if (xml == null) {
                return null;
            }
            // xml.getBytes() uses the platform default charset, so characters outside that charset
            // can change before they are parsed.
            OMElement documentElement = new StAXOMBuilder(
                    new ByteArrayInputStream(xml.getBytes()))
                            .getDocumentElement();
            OMElement response = invokeWebService(axis2url, documentElement);
            StringWriter writer = new StringWriter();
            // A null response from sendReceive is returned as null and is not treated as an error.
            if (response == null) {
                return null;
            }
            response.serialize(writer);
            return (IXMLSerializable) XMLDeserializerUtil.getInstance()
                    .createFromXML(writer.toString());
        } catch (XMLSerializationException | XMLStreamException
                | XMLParseException e) {
            throw new WebServiceInvocationException(
                    "Failed to invoke web service for : " + axis2url, e);
        }
    }

    /**
     * Utility to wrap an object in an operation tag, invoke the web service,
     * and unwrap the response.
     * 
     * @param axis2url
     *            target URL.
     * @param opNamespace
     *            The namespace for the operation to wrap the request.
     * @param opName
     *            The name for the operation tag which will wrap the request.
     * @param request
     *            IXMLSerializable to wrap in the operation tag.
     * @return the unwrapped response from the web server.
     * @throws WebServiceInvocationException
     *             if there was an error.
     */
    public static IXMLSerializable wrapAndInvokeWebService(String axis2url,
            String opNamespace, String opName, IXMLSerializable request)
                    throws WebServiceInvocationException {

        // All four arguments are required. Blank strings are rejected the same way as nulls.
        if (StringUtils.isEmpty(axis2url) || StringUtils.isEmpty(opNamespace)
                || StringUtils.isEmpty(opName) || request == null) {
            throw new WebServiceInvocationException("insufficient parameters");
        }

        try {

            // convert the jaxb object to an Axiom element
            OMElement contents = XMLBindingUtils.translateToAxiom(request);

            // create the Operation wrapper element
            OMFactory fac = OMAbstractFactory.getOMFactory();
            // The wrapper element always uses the prefix "ns" for the operation namespace.
            OMNamespace ns = fac.createOMNamespace(opNamespace, "ns");
            OMElement requestOM = fac.createOMElement(opName, ns);

            // add the request to the Operation wrapper
            requestOM.addChild(contents);

            OMElement response = invokeWebService(axis2url, requestOM);

            // now unwrap the response...
            // first, double check it matches what we expect
            if (response.getLocalName().equals(opName + "Response")) {
                response = response.getFirstElement();
            }

            // convert to JAXB
            Object jaxbObject = XMLBindingUtils.translateToJAXB(response);

            // Might get JAXBElements (why?), so there may be an extra layer
            // we need to unwrap.
            if (jaxbObject instanceof IXMLSerializable) {
                return (IXMLSerializable) jaxbObject;
            } else if (jaxbObject instanceof JAXBElement<?>
                    && ((JAXBElement<?>) jaxbObject)
                            .getValue() instanceof IXMLSerializable) {
                return (IXMLSerializable) ((JAXBElement<?>) jaxbObject)
                        .getValue();
            } else {
                // A result that is neither IXMLSerializable nor a JAXBElement wrapping one gives
                // null, not an exception.
                return null;
            }

        } catch (XMLStreamException | XMLSerializationException
                | XMLParseException e) {
            throw new WebServiceInvocationException(
                    "Failed to invoke web service for : " + axis2url, e);
        }

    }

    /**
     * Create a SOAP 1.1 compliant envelope for the specified parameters.
     * 
     * @param namespace String namespace to wrap all objects in envelope with
     * @param operationName operation to execute
     * @param mjEntities list of entities that exter  IXMLSerializable .
     * 
     * @return SOAPEnvelope
     * @throws com.lorvemex.core.entities.XMLSerializationException 
     * @throws javax.xml.stream.XMLStreamException 
     */
    public static SOAPEnvelope createSOAP11Envelope(String namespace,
            String operationName, List<IXMLSerializable> mjEntities)
                    throws XMLSerializationException, XMLStreamException {
        // Create the parent soapEnvelope.
        SOAPFactory factory = OMAbstractFactory
                .getSOAP11Factory();
        SOAPEnvelope envelope = factory.getDefaultEnvelope();


        // With a null prefix, Axiom decides how the namespace prefix is written.
        OMNamespace ns = factory.createOMNamespace(namespace, null);
        OMElement operationWrapper = factory.createOMElement(operationName, ns);
        //If mjEntities not empty,add the details to the operationWrapper.
        if (mjEntities != null) {
            // Null entries in the list, or entities that serialize to null, are passed to addChild
            // as null.
            for (IXMLSerializable mjEntity : mjEntities) {
                operationWrapper.addChild(translate(mjEntity));
            }
        }
        // Add the operation wrapper to the envelope
        envelope.getBody().addChild(operationWrapper);
        return envelope;
    }

    /**
     * Utility method to convert an IXMLSerializable to an axiom element.
     * 
     * @param mjEntity
     *            IXMLSerializable
     * @return Null if mjEntity is null or cannot be serialized, else the OMElement.
     * @throws com.lorvemex.core.entities.XMLSerializationException
     *             . 
     * @throws javax.xml.stream.XMLStreamException
     */
    private static OMElement translate(IXMLSerializable mjEntity)
            throws XMLSerializationException, XMLStreamException {
        if (mjEntity != null) {
            String xml = XMLSerializerUtil.getInstance().getXML(mjEntity);
            if (xml != null) {
                StAXOMBuilder builder = new StAXOMBuilder(
                        new ByteArrayInputStream(xml.getBytes()));
                return builder.getDocumentElement();
            }
        }
        return null;
    }

    /**
     * Internal method which intialised the Axis2 configuration.
     * 
     * @return TThe Axis2 configuration context.
     * @throws AxisFault
     *             if there was an init error.
     */
    private static ConfigurationContext getAxis2ConfigContext()
            throws AxisFault {

        // Lazy, double-checked initialisation of the shared Axis2 context. The outer null check
        // avoids taking the lock once the context exists; the inner check stops a second thread
        // that was waiting on the lock from building another context. The field is not volatile,
        // so the publication of the context to other threads depends on the synchronized block.
        if (axis2ConfigContext == null) {
            synchronized (initLock) {
                if (axis2ConfigContext == null) {
                    // The configuration is looked up through the thread context class loader, so
                    // the thread calling this first decides which class path supplies the
                    // configuration file. If the resource is not found, the URL is null and is
                    // passed on as it stands.
                    URL axis2Url = Thread.currentThread()
                            .getContextClassLoader().getResource(
                                    "com/lorvemex/core/webService/axis2/axis2_default.xml");

                    // If creating the context throws, the field stays null and the next call tries
                    // again.
                    axis2ConfigContext = ConfigurationContextFactory
                            .createConfigurationContextFromURIs(axis2Url, null);
                }
            }
        }

        return axis2ConfigContext;
    }

    /**
     * 
     * @param url Service URL  
     * @return ServiceClient object associated with this url 
     * @throws WebServiceInvocationException
     */
    public static ServiceClient createClient(String url)
            throws WebServiceInvocationException {
        // The public one-argument overload always asks for 30000 ms, so it never reads the
        // configured Common.HTTPConnectionTimeout.
        return createClient(url, BaseNetworkUtils.DEFAULT_CONNECTION_TIMEOUT_MS);
    }

    /**
     * Set up the Axis2 service client
     * 
     * @param url Service URL 
     * @param timeOutInMilliSeconds Default time out
     * @return ServiceClient object associated with this url and time out
     * @throws WebServiceInvocationException If Axis fault occurs
     */

    public static ServiceClient createClient(String url,
            long timeOutInMilliSeconds) throws WebServiceInvocationException {
        try {

            // Create the service client
            ServiceClient client = null;

            // A failure to build the shared context is not passed back to the caller. The client
            // falls back to the Axis2 default configuration, so a call can still go ahead without
            // the bundled settings.
            try {
                // Use the shared Axis2 configuration context
                client = new ServiceClient(getAxis2ConfigContext(), null);
            } catch (Exception e) {
                // If for some reason, we're unable to load the Axis2 configuration,
                // create a client with a default configuration.
                client = new ServiceClient(null, null);
            }

            // Zero or a negative timeout means "use the configured default".
            // Common.HTTPConnectionTimeout is read, and if it is not a valid integer, 30000 ms is
            // used. For example, a value of "15000" gives 15 s, while "abc" is logged and leaves
            // 30 s.
            if (timeOutInMilliSeconds <= 0) {

                // Initialise the timeout
                String timeOutStr = PropertyRegistry.getCoreConfigs()
                        .getProperty("Common.HTTPConnectionTimeout", "30000");
                // This fallback has to be assigned before the parse, because a failed parse leaves
                // the variable unchanged.
                timeOutInMilliSeconds = BaseNetworkUtils.DEFAULT_CONNECTION_TIMEOUT_MS;
                try {
                    timeOutInMilliSeconds = Integer.parseInt(timeOutStr);
                } catch (Exception e) {
                    logger.log(Logger.LOG_ERROR,
                            "Error in parsing Common.HTTPConnectionTimeout to an integer",
                            e);
                }
            }

            // And put the options in the client
            Options options = new Options();
            options.setTimeOutInMilliSeconds(timeOutInMilliSeconds);

            // Point the client at the given URL
            options.setTo(new EndpointReference(url));
            // A new Options object replaces all options on the client, so any settings from the
            // configuration context defaults are not carried over.
            client.setOptions(options);

            return client;

        } catch (AxisFault e) {
            logger.log(Logger.LOG_ERROR,
                    WebServicesUtil.class.getName() + " : " + e.getMessage());
            throw new WebServiceInvocationException(
                    WebServicesUtil.class.getName() + " : " + e.getMessage(), e);

        }
    }

    /**
     * Checks if an SOAP style web service is running. Firstly, Try to make a socket connection with the service
     * If socket connection is successful then call a ping operation on the service
     * 
     * @param soapHttpEpr The end point reference
     * @param operation Operation name on the endpoint
     * @param timeoutMillis Timeout for operation
     * @return boolean to indicate if running or not
     */
    public static boolean pingWebService(ISoapHttpEndpoint soapHttpEpr, String operation, long timeoutMillis)
            throws WebServiceInvocationException {

        // Only AxisFault is caught here. A WebServiceInvocationException from createClient, or a
        // runtime failure such as a null service name, reaches the caller and no failed status is
        // logged.
        try {

            // Firstly, we will try to make socket connection. 
            // This is to ensure that any ping operation 
            // on web service below does not fail and lead to
            // any unforseen consequences 
            boolean socketConnect = checkSocketConnection(soapHttpEpr.getUrl());

            // Any endpoint that cannot be reached at the socket level is reported as failed to the
            // monitor, without waiting for the full SOAP timeout.
            if (!socketConnect) {
                EndpointMonitor.logFailedStatus(
                        soapHttpEpr.getMonitoringTag());
                return false;
            }

            // If no operation has been specified, we'll just use ping
            if (StringUtils.isEmpty(operation)) {
                operation = "ping";
            }
            // Now, we are going to try and call the ping operation via Axis2
            //
            // Set up the service client
            ServiceClient client = createClient(soapHttpEpr.getUrl(),
                    timeoutMillis);

            // Use the timeout specified for the web service where provided
            if (timeoutMillis >= 1) {
                client.getOptions().setTimeOutInMilliSeconds(timeoutMillis);
            }

            // Set up the soap factory
            SOAPFactory fac = AxiomUtils
                    .getSOAPFActory(soapHttpEpr.getSOAPVersionURI());

            // Set up the soap action
            String soapAction = soapHttpEpr.getAction();
            // When the endpoint has no action, "urn:" plus the operation is used. For the default
            // operation this gives "urn:ping".
            if (soapAction == null || soapAction.length() == 0) {
                soapAction = "urn:" + operation;
            }
            client.getOptions().setAction(soapAction);

            // addressing namespace
            OMNamespace ns = fac.createOMNamespace(
                    "http://www.w3.org/2005/08/addressing", "wsa");
            // Add the soap action
            SOAPHeaderBlock header = fac.createSOAPHeaderBlock("Action", ns);
            header.setText(soapAction);
            client.addHeader(header);

            // Add a message id
            String messId = (soapHttpEpr.getMessageId() != null)
                    ? soapHttpEpr.getMessageId()
                    : StringUtils.getUUID();
            header = fac.createSOAPHeaderBlock("MessageID", ns);
            header.setText(messId);
            client.addHeader(header);

            // Set the to address
            header = fac.createSOAPHeaderBlock("To", ns);
            header.setText(soapHttpEpr.getUrl());
            client.addHeader(header);

            // Set the SOAP version if required
            if (soapHttpEpr.getSOAPVersionURI() != null) {
                client.getOptions()
                        .setSoapVersionURI(soapHttpEpr.getSOAPVersionURI());
            }

            // Create a request to send
            OMElement requestElement = AxiomUtils.createOperationRequest(
                    soapHttpEpr.getServiceName().getNamespaceURI(), operation, new OMElement[0]);

            // Call the ping operation
            try {
                client.sendReceive(requestElement);
            } finally {
                client.cleanupTransport();
                client.cleanup();
            }

            // If we got here then, the web service is running
            EndpointMonitor.logHealthyStatus(
                    soapHttpEpr.getMonitoringTag());
            return true;
        } catch (AxisFault e) {
            logger.log(Logger.LOG_DEBUG,
                    "Axis error calling ping method of web service "
                            + soapHttpEpr.getUrl(),
                    e);
            EndpointMonitor.logFailedStatus(
                    soapHttpEpr.getMonitoringTag());
            return false;
        }
    }

    /**
     * Try to make a socket connection to the specified URL
     * @param url
     *            The URL to connect to.
     * @return boolean to indicate if a socket connection can be established.
     */
    public static boolean checkSocketConnection(String url) {
        // No URL was specified, return immediately.
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        try {
            // The URL is first parsed as a URI, so syntax errors are caught before it is converted
            // to a URL.
            URI uri = new URI(url);
            URL serviceURL = uri.toURL();
            return checkSocketConnection(serviceURL);

        } catch (URISyntaxException | MalformedURLException e) {
            logger.log(Logger.LOG_ERROR, "Invalid URL syntax " + url, e);
            return false;
        }

    }

    /**
     * Try to make a socket connection to the specified URL
     * @param serviceURL
     *            The URL object to connect to.
     * @return boolean to indicate if a socket connection can be established.
     */
    public static boolean checkSocketConnection(URL serviceURL) {
        if (serviceURL == null) {
            return false;
        }
        // Try to establish a socket connection to the URL specified
        return checkSocketConnection(serviceURL.getHost(),
                serviceURL.getPort(), serviceURL.getProtocol());
    }

    /**
     * Try to make a socket connection to the specified URL
     * @param host
     *            The URL host to connect to.
     * @param port
     *            The URL port to connect to.
     * @param protocol
     *            The URL protocol, used to determine the port if none is given.
     * @return boolean to indicate if a socket connection can be established.
     */
    public static boolean checkSocketConnection(String host, int port,
            String protocol) {

        // A null host counts as "not reachable", not as an error.
        if (host == null) {
            return false;
        }
        // If there isn't a port number, then try to figure out the port number
        // from the the protocol. 
        if (port == PORT_NOT_FOUND) {
            // Convert the protocol to the correct port
            port = getDefaultPort(protocol);
            if (port == PORT_NOT_FOUND) {
                logger.log(Logger.LOG_WARNING, "No default port could be determined for host '"
                        + host + "' and protocol '" + protocol + "'");
                return false;
            }
        }

        // Specify the socket address
        InetSocketAddress socketAddress = new InetSocketAddress(host, port);

        boolean serviceRunning = false;
        // Try to connect with a 1 second timeout
        try (Socket socket = new Socket()) {
            // The connect timeout is fixed at 1000 ms, whatever timeout the caller passed to
            // pingWebService.
            socket.connect(socketAddress, 1000);
            serviceRunning = true;
        } catch (IOException e) {
            logger.log(Logger.LOG_DEBUG,
                    "Could not connect to host " + host + " port " + port, e);
        }
        // Did the socket connect
        return serviceRunning;
    }

    /**
     * Convert the protocol to the correct port
     * @param protocol
     *            The URL protocol to convert to port number
     * @return The port number
     */
    public static int getDefaultPort(String protocol) {
        // Protocol names are matched exactly and are case-sensitive. A null protocol, or one not
        // listed, returns PORT_NOT_FOUND.
        int port = PORT_NOT_FOUND;

        // Get the default port from the type of protocol it is
        // i.e. http or https
        if (protocol != null) {
            switch (protocol) {
            case "http":
                port = 80;
                break;
            case "https":
                port = 443;
                break;
            case "ftp":
                port = 21;
                break;
            default:
                port = PORT_NOT_FOUND;
                break;
            }
        }
        return port;

    }

    /**
     * Return the user id for the web service call This is held in named
     *  application process data HEADER_USER_ID_DATA_NAME
     * whereas this can be generated by the IWSInvocationClientViewDataExtractor.getUserId
     * in the case where it is not explicitly contained in the SOAP header
     * 
     * @param actionInputData
     * @param viewData
     * @return
     */
    public static String getUserId(IApplicationProcessData actionInputData,
            IApplicationProcessData viewData) {
        String userId = null;

        // An explicit header user id in the action input data wins. Errors reading it are ignored,
        // so the value from the view data extractor is used instead.
        try {
            if (actionInputData != null) {
                userId = actionInputData.getStringData(
                        HEADER_USER_ID_DATA_NAME, null);
            }
        } catch (ApplicationProcessException e) {
            // if error  we suppress it and try to derive the user id 
        }

        // The extractor is created fresh on each call, from WebServices.ClientViewDataExtractor or
        // from the default class name. Failures to create it are logged and give null.
        if (StringUtils.isEmpty(userId) && viewData != null) {
            try {
                // Get user/client specific IWSInvocationClientViewDataExtractor 
                IWSInvocationClientViewDataExtractor clientViewDataExtractor = (IWSInvocationClientViewDataExtractor) ClassFactory
                        .createInstance(PropertyRegistry.getCoreConfigs()
                                .getProperty(
                                        "WebServices.ClientViewDataExtractor",
                                        DEFAULT_WS_INVOCATION_CLIENT_VIEW_DATA_EXTRACTOR));
                userId = clientViewDataExtractor.getUserId(viewData);
            } catch (InstantiationException | IllegalAccessException
                    | ClassNotFoundException e) {
                logger.log(
                        Logger.LOG_ERROR,
                        "Errror while extracting user/client specific IWSInvocationClientViewDataExtractor ");
            }
        }
        return userId;
    }

    /**
     * Return the user pin to be passed to the getCredentials method of the 
     * credentials provider via parameters.
     * 
     * @param viewData
     * @return
     */
    public static String getUserPin(IApplicationProcessData viewData) {
        String userPin = null;

        // TODO: Add logic here to retrieve user PIN from where it is stored
        if (StringUtils.isEmpty(userPin) && viewData != null) {
            try {
                // Get user/client specific IWSInvocationClientViewDataExtractor 
                IWSInvocationClientViewDataExtractor clientViewDataExtractor = (IWSInvocationClientViewDataExtractor) ClassFactory
                        .createInstance(PropertyRegistry.getCoreConfigs()
                                .getProperty(
                                        "WebServices.ClientViewDataExtractor",
                                        DEFAULT_WS_INVOCATION_CLIENT_VIEW_DATA_EXTRACTOR));
                userPin = clientViewDataExtractor.getUserPin(viewData);
            } catch (InstantiationException | IllegalAccessException
                    | ClassNotFoundException e) {
                logger.log(
                        Logger.LOG_ERROR,
                        "Errror while extracting user/client specific IWSInvocationClientViewDataExtractor ");
            }
        }
        return userPin;
    }

    /**
     * Return the device id for the web service call
     *  This is held in named
     *  application process data HEADER_DEVICE_DATA_NAME
     * whereas this can be generated by the IWSInvocationClientViewDataExtractor.getDeviceId
     * in the case where it is not explicitly contained in the SOAP header
     * 
     * @param actionInputData
     * @param viewData
     * @return
     */
    public static String getDeviceId(IApplicationProcessData actionInputData,
            IApplicationProcessData viewData) {
        String deviceId = null;

        try {
            if (actionInputData != null) {
                deviceId = actionInputData.getStringData(
                        HEADER_DEVICE_DATA_NAME, null);
            }
        } catch (ApplicationProcessException e) {
            // if error  we suppress it and try to derive the device id 
        }

        // The same precedence as the user id: the header device id first, then the extractor.
        if (StringUtils.isEmpty(deviceId) && viewData != null) {
            try {
                // Get user/client specific IWSInvocationClientViewDataExtractor 
                IWSInvocationClientViewDataExtractor clientViewDataExtractor = (IWSInvocationClientViewDataExtractor) ClassFactory
                        .createInstance(PropertyRegistry.getCoreConfigs()
                                .getProperty(
                                        "WebServices.ClientViewDataExtractor",
                                        DEFAULT_WS_INVOCATION_CLIENT_VIEW_DATA_EXTRACTOR));
                deviceId = clientViewDataExtractor.getDeviceId(viewData);
            } catch (InstantiationException | IllegalAccessException
                    | ClassNotFoundException e) {
                logger.log(
                        Logger.LOG_ERROR,
                        "Errror while extracting user/client specific IWSInvocationClientViewDataExtractor ");
            }
        }
        return deviceId;
    }

    /**
     * Return the location id for the web service call
     * This can be generated by the IWSInvocationClientViewDataExtractor.getLocationId
     * 
     * @param  viewData
     * @return locationId
     */
    public static String getLocationId(IApplicationProcessData viewData) {
        String locationId = null;

        if (viewData != null) {
            try {
                // Get user/client specific IWSInvocationClientViewDataExtractor 
                IWSInvocationClientViewDataExtractor clientViewDataExtractor = (IWSInvocationClientViewDataExtractor) ClassFactory
                        .createInstance(PropertyRegistry.getCoreConfigs()
                                .getProperty(
                                        "WebServices.ClientViewDataExtractor",
                                        DEFAULT_WS_INVOCATION_CLIENT_VIEW_DATA_EXTRACTOR));
                locationId = clientViewDataExtractor.getLocationId(viewData);
            } catch (InstantiationException | IllegalAccessException
                    | ClassNotFoundException e) {
                logger.log(
                        Logger.LOG_ERROR,
                        "Errror while extracting user/client specific IWSInvocationClientViewDataExtractor ");
            }
        }
        return locationId;
    }

    /**
     * This method accepts a base service endpoint reference, an operation and a location ID,
     * and returns the user principal from the credentials provider
     * specified in the endpoint reference.
     * 
     * @param ep The service endpoint reference to get user credentials for 
     * @param operation operation being invoked on service
     * @param locationId The location id
     * @return  A user principal with the specified credentials. Null if no matching credentials are found.
     */

    public static IUserPrincipal getUserPrincipalForEPR(IBaseServiceEndpointReference ep,
            String operation, String locationId) {
        return getUserPrincipalForEPR(ep, operation, locationId,
                null, null);
    }

    /**
     * This method accepts a base service endpoint reference, an operation and a location ID,
     * and returns the user principal from the credentials provider
     * specified in the endpoint reference.
     * 
     * @param ep The service endpoint reference to get user credentials for 
     * @param operation operation being invoked on service
     * @param locationId The location id
     * @param userId The user id
     * @param password The password for the user
     * @return  A user principal with the specified credentials. Null if no matching credentials are found.
     */
    public static IUserPrincipal getUserPrincipalForEPR(IBaseServiceEndpointReference ep,
            String operation, String locationId, String userId,
            String password) {

        // Passing a null ep gives a NullPointerException here. The five-argument overload has no
        // guard for it.
        String endPointAccountCredentialsId = ep.getAccountCredentialsId();

        return getUserPrincipalForEPR(ep, operation, locationId, userId,
                password, endPointAccountCredentialsId);
    }

    /**
     * This method accepts a base service endpoint reference, an operation and a location ID,
     * and returns the user principal for authentication tokens from the credentials provider
     * specified in the endpoint reference.
     * 
     * @param ep The service endpoint reference to get user credentials for 
     * @param operation operation being invoked on service
     * @param locationId The location id
     * @param userId The user id
     * @param password The password for the user
     * @return  A user principal with the specified credentials. Null if no matching credentials are found.
     */
    public static IUserPrincipal getAuthUserPrincipalForEPR(
            IBaseServiceEndpointReference ep, String operation,
            String locationId, String userId, String password) {

        String authEndPointAccountCredentialsId = ep
                .getAuthAccountCredentialsId();

        return getUserPrincipalForEPR(ep, operation, locationId, userId,
                password, authEndPointAccountCredentialsId);
    }

    /**
     * This method accepts a base service endpoint reference, an operation, a location ID,
     * username, password and endpointAccountCredentialsId and returns a user principal from the credentials provider
     * specified in the endpoint reference.
     * 
     * @param ep  The service endpoint reference to get user credentials for 
     * @param operation operation being invoked on service
     * @param locationId The location id
     * @param userId The user id
     * @param password The password for the user 
     * @param endpointAccountCredentialsId The endpointAccountCredentialsId
     * @return IUserPrincipal with the specified credentials. Null if no matching credentials are found.
     */
    public static IUserPrincipal getUserPrincipalForEPR(
            IBaseServiceEndpointReference ep, String operation,
            String locationId, String userId, String password,
            String endpointAccountCredentialsId) {

        GetUserPrincipalRequest getUserPrincipalRequest = new GetUserPrincipalRequest();

        getUserPrincipalRequest.setBaseServiceEndpointReference(ep);
        getUserPrincipalRequest.setOperationName(operation);
        getUserPrincipalRequest.setLocationId(locationId);
        getUserPrincipalRequest.setUserId(userId);
        getUserPrincipalRequest.setPassword(password);
        getUserPrincipalRequest
                .setAccountCredentialsId(endpointAccountCredentialsId);

        return getUserPrincipalForEPR(getUserPrincipalRequest);
    }

    /**
     * This method accepts a base service endpoint reference, an operation, a location ID, a username and a password 
     * and returns a user principal from the credentials provider
     * specified in the endpoint reference.
     * 
     * @param getUserPrincipalRequest
     *          base service endpoint reference
     *            Operation name
     *            Locat id
     *            User id
     *            User password
     * @return  A user principal with the specified credentials. Null if no matching credentials are found.
     */
    public static IUserPrincipal getUserPrincipalForEPR(
            GetUserPrincipalRequest getUserPrincipalRequest) {

        IUserPrincipal userPrincipal = null;
        ICredentialsProvider credentialsProvider = null;

        IBaseServiceEndpointReference ep = getUserPrincipalRequest
                .getBaseServiceEndpointReference();
        String operation = getUserPrincipalRequest.getOperationName();
        String locationId = getUserPrincipalRequest.getLocationId();
        String userId = getUserPrincipalRequest.getUserId();
        String userPassword = getUserPrincipalRequest.getPassword();
        String endpointAccountCredentialsId = getUserPrincipalRequest
                .getAccountCredentialsId();
        String deviceId = getUserPrincipalRequest.getDeviceId();

        String accountQualifier = null;
        try {
            // If the provider class cannot be created, the error is logged and null is returned at
            // once.
            credentialsProvider = getCredentialProviderInstance(ep);

        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException e) {
            logger.log(Logger.LOG_ERROR, "Error, cannot get endpoint credentials", e);
            return userPrincipal;
        }

        try {

            if (credentialsProvider != null) {
                Map<String, Object> queryParams = new HashMap<>();

                // The keys here should match the ones used in the setup
                // component

                if (StringUtils.notEmpty(locationId)) {
                    queryParams.put("locationId", locationId);
                }

                // Specify the User Id and User PIN for additional lookup
                if ((StringUtils.notEmpty(userId))
                        && StringUtils.notEmpty(userPassword)) {
                    queryParams.put("userId", userId);
                    queryParams.put("userPin", userPassword);
                }

                // Add the deviceId
                if (StringUtils.notEmpty(deviceId)) {
                    queryParams.put("deviceId", deviceId);
                }

                // If the account credentials id has been specified, use it to
                // look up the credentials
                if (StringUtils.notEmpty(endpointAccountCredentialsId)) {
                    queryParams.put("credentialsId",
                            endpointAccountCredentialsId);
                    userPrincipal = credentialsProvider
                            .getCredentials(queryParams);
                    if (userPrincipal == null) {
                        logger.log(Logger.LOG_ERROR, String.format(
                        		"Unable to load account credentials id %s from connection diagram"
                                , endpointAccountCredentialsId));
                    }
                } else {

                    // Ensure that the standard account credentials lookup can be adopted
                    boolean standardAccountDetailsLookup = PropertyRegistry
                            .getCoreConfigs().getBooleanProperty(
                                    "WebServices.EnableStandardAccountCredentialsLookup",
                                    true);

                    // The standard lookup can be turned off with
                    // WebServices.EnableStandardAccountCredentialsLookup, which defaults to true.
                    // When it is off and there is no credentials id, the result is null.
                    if (standardAccountDetailsLookup) {
                        // look up by account type and account qualifier, both
                        // of which
                        // are literal by constants used in connection
                        // diagrams
                        queryParams.put("accountType", ACCOUNT_TYPE_WEB_SERVICE);

                        // The qualifier hierarchy applies only to IServiceEndpointReference. Other
                        // endpoint types get no standard lookup at all.
                        if (ep instanceof IServiceEndpointReference) {
                            IServiceEndpointReference wsEp = (IServiceEndpointReference) ep;
                            // Hierarchy of matches:
                            // 1.) service plus operation
                            // 2.) service on its own, which will match any
                            // operation
                            // 3.) All qualifier on its own which will match
                            // any service

                            // Try the service name plus the Op
                            if (StringUtils.notEmpty(operation)) {
                                // Most specific first: "Service|operation". For example, service
                                // "Orders" and operation "submit" give "Orders|submit". After that
                                // comes "Orders", and then "All".
                                accountQualifier = wsEp.getServiceName()
                                        .getLocalPart()
                                        + PIPE_SEPARATOR
                                        + operation;
                                queryParams.put("accountQualifier",
                                        accountQualifier);

                                userPrincipal = credentialsProvider
                                        .getCredentials(queryParams);
                            }

                            if (userPrincipal == null) {
                                // If no match, try the service name on its own
                                accountQualifier = wsEp.getServiceName()
                                        .getLocalPart();
                                // put overwrites the previous accountQualifier, so each attempt
                                // sends only one qualifier together with the same other keys.
                                queryParams.put("accountQualifier",
                                        accountQualifier);

                                userPrincipal = credentialsProvider
                                        .getCredentials(queryParams);

                            }

                            if (userPrincipal == null) {
                                // If still no match, try the ALL qualifier on
                                // its own
                                accountQualifier = ALL_ACCOUNT_QUALIFIER;
                                queryParams.put("accountQualifier",
                                        accountQualifier);

                                userPrincipal = credentialsProvider
                                        .getCredentials(queryParams);

                            }

                            if (userPrincipal == null) {
                                logger.log(Logger.LOG_DEBUG, String.format(
                                		"Unable to load user principal for via standard look up, Account type : %s, Service name : %s, Operation name : %s, Account qualifier : %s "
                                		,ACCOUNT_TYPE_WEB_SERVICE,wsEp.getServiceName().getLocalPart(),operation,accountQualifier ));
                            }

                        }

                    }

                }

            }

        } catch (DatabaseException e) {
            String errorMessage = String.format(
                    "Error while getting user principal, neither "
                            + " by means combination of account credentials id %s , and location id %s ,"
                            + " nor by a combination of account type %s , account qualifier %s ,"
                            + "and location id %s ",
                    endpointAccountCredentialsId, locationId,
                    ACCOUNT_TYPE_WEB_SERVICE, accountQualifier, locationId);
            logger.log(Logger.LOG_ERROR, errorMessage, e);
        }
        return userPrincipal;
    }

    /**
     * This method accepts an end points reference which should be a sub class of
     * a base service endpoint reference and returns an instance of the credentials provider
     * based on the name from the end point reference
     * 
     * @param ep
     *            A service end point reference.
     * @return A credential provider.
     * @throws InstantiationException
     *             An error creating the credential provider.
     * @throws IllegalAccessException
     *             An error creating the credential provider.
     * @throws ClassNotFoundException
     *             An error creating the credential provider.
     */
    public static ICredentialsProvider getCredentialProviderInstance(
            IBaseServiceEndpointReference ep) throws InstantiationException,
                    IllegalAccessException, ClassNotFoundException {

        String accountCredentialProviderClassName = getAccountCredentialsProviderClassName(ep);
        // Create the instance of the credential provider
        return (ICredentialsProvider) ClassFactory.createInstance(accountCredentialProviderClassName);
    }

    /**
     * This method accepts an end points reference and returns classname
     * of credentiasl provider based on the property set
     * from the end point reference
     * The class name will be the default credential provider if not set
     * 
     * @param ep
     *            A service end point reference. Can be null in which case
     *            default provider will be used 
     * @return the fully qualified class name of the credentials provider
     */
    public static String getAccountCredentialsProviderClassName(
            IBaseServiceEndpointReference ep) {

        String accountCredentialProviderClassName = "";
        if (ep != null) {
            accountCredentialProviderClassName = ep
                    .getAccountCredentialsProviderClassname();
        }
        // An empty or null class name on the endpoint, or a null endpoint, falls back to the
        // configured default provider class.
        if (StringUtils.isEmpty(accountCredentialProviderClassName)) {
            accountCredentialProviderClassName = PropertyRegistry
                    .getCoreConfigs()
                    .getDefaultAccountCredentialProviderClassname();
        }
        return accountCredentialProviderClassName;
    }

    /**
     * This method will take an endpoint reference and a user principal and then
     * update the endpoint reference with values from the user principal.
     * 
     * Updates the url and the monitoring tag if they have been initialised in account credentials
     * @param epr
     *            The endpoint reference (EPR) to update the credentials in.
     * @param userPrincipal
     *            The user principal.
     */
    public static void updateEPRFromCredentials(IEndpointReference epr,
            IUserPrincipal userPrincipal) {
        // Nothing is changed unless the principal, the endpoint and the credential properties are
        // all present.
        if (userPrincipal == null || epr == null
                || userPrincipal.getCredentialProperties() == null) {
            // no user principal present or no endpoint reference present
            // so can't update
            return;
        }

        String url = userPrincipal.getCredentialProperties().get(
                CREDENTIAL_PROPERTY_URL);
        if (StringUtils.notEmpty(url)) {
            // Placeholders are resolved before the URL is stored, so endpoints never hold the
            // unresolved form.
            url = StringUtils.resolvePlaceholders(url);
            // Only the endpoint types listed here take a URL. For any other type the URL is
            // ignored, but the monitoring tag is still applied.
            if (epr instanceof ISoapHttpEndpoint) {
                ISoapHttpEndpoint soapEPR = (ISoapHttpEndpoint) epr;
                soapEPR.setUrl(url);
            } else if (epr instanceof IRestEndpoint) {
                IRestEndpoint restEPR = (IRestEndpoint) epr;
                restEPR.setUrl(url);
            } else if (epr instanceof IRMIEndpoint) {
                IRMIEndpoint rmiEPR = (IRMIEndpoint) epr;
                rmiEPR.setURL(url);
            } else if (epr instanceof IHttpQueueProviderEndpointReference) {
                ((IHttpQueueProviderEndpointReference) epr).setUrl(url);
            } else if (epr instanceof IFtpEndpoint) {
                IFtpEndpoint ftpEPR = (IFtpEndpoint) epr;
                ftpEPR.setUrl(url);
            } else if (epr instanceof ISftpEndpoint) {
                ISftpEndpoint sftpEPR = (ISftpEndpoint) epr;
                sftpEPR.setUrl(url);
            }
        }
        
        String monitoringTag = userPrincipal.getCredentialProperties().get(
                CREDENTIAL_PROPERTY_MONITORING_TAG);
        // The monitoring tag is changed only when a non-empty value is configured. Otherwise the
        // endpoint keeps the tag it already has.
        if (StringUtils.notEmpty(monitoringTag)) {
            epr.setMonitoringTag(monitoringTag);
        }
    }
}
