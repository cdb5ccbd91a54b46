package com.lorvemex.core.wsif.provider.axis2;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.wsdl.ApplicationHomeURIResolver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.deployment.FileSystemConfigurator;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisOperationFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.AxisServiceGroup;
import org.apache.axis2.description.WSDL11ToAxisServiceBuilder;
import org.apache.axis2.engine.AxisConfigurator;
import org.apache.axis2.engine.ListenerManager;
import org.apache.axis2.wsdl.WSDLConstants;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.base.WSIFDefaultPort;
import org.apache.wsif.providers.WSIFDynamicTypeMap;
import org.apache.wsif.providers.soap.apacheaxis.WSIFAXISConstants;
import org.apache.wsif.util.WSIFUtils;

/**
 * WSIF port implementation for Web Services invoked through Apache Axis2.
 */
public class WSIFPort_ApacheAxis2 extends WSIFDefaultPort {

	private Definition definition;

	private Port port;

	private SOAPBinding soapBinding;

	private Service service;

	private SOAPAddress soapAddress;

	private String bindingStyle;

	private URL toEndPointURL;

	//WSIFDynamicTypeMap defines the mapping information from formal XSD types
	//to Java types.
	private WSIFDynamicTypeMap wsifdynamictypemap;

	//HashMap keeps track of any WSIFOperation_ApacheAxis2 instances that have
	//been created for this port. This enables us to copy an operation
	//if it already exists, which avoids us parsing info in the operation
	//more than once.
	private Map<String, WSIFOperation_ApacheAxis2> cachedWSIFOperations;

	private ServiceClient clientForOnewayTransport;

	private ServiceClient clientForAsyncOnewayTransport;

	private ServiceClient clientForAsyncOnewayResponseTransport;

	private ServiceClient clientForTwowayTransport;

	private ServiceClient clientForFireAndForget;

	private static final long serialVersionUID = 1L;

	private static final String HTTP_TRANSPORT_URI = "http://schemas.xmlsoap.org/soap/http";

	/**
	 * Constructor
	 */
	public WSIFPort_ApacheAxis2(Definition definition, Port port, SOAPBinding soapBinding, Service service, WSIFDynamicTypeMap wsifdynamictypemap) throws WSIFException {
		this.definition = definition;
		this.port = port;
		this.soapBinding = soapBinding;
		this.service = service;
		this.wsifdynamictypemap = wsifdynamictypemap;
		// The binding is parsed before the address. bindingStyle and the transport check must be
		// settled before the address is validated, because isTransportHTTP reads the same
		// soapBinding.
		parseSoapBinding();
		// If either parse step throws, the constructor fails and no port is returned.
		parseServiceAddress();
	}

	/**
	 * Implementation of <code>WSIFPort</code> method.
	 * Calls createOperation(operationName, null, null).
	 * 
	 * @param operationName the name of the operation
	 * @return a newly created WSIFOperation instance
	 * @throws WSIFException
	 */
	@Override
	public WSIFOperation createOperation(String operationName) throws WSIFException {
		return createOperation(operationName, null, null);
	}

	/**
	 * Implementation of <code>WSIFPort</code> method.
	 * <p/>
	 * Creates a WSIFOperation instance
	 * (an instance of WSIFOperation_ApacheAxis2) for this operation with the specified descriptive information.
	 * <p/>
	 * For performance improvement, the WSIFOperation instance returned by this method
	 * will be a copy of any previously-created WSIFOperation instance with the same
	 * WSDL operation signature.
	 * If no such WSIFOperation instance exists, then a new one will be created
	 * (through calling WSIFOperation_ApacheAxis2's rich constructor method) and
	 * cached for future copying.
	 * <p/>
	 * This method throws an exception if no such info is found within the WSDL.
	 * 
	 * @param operationName operation (QName) signature: the operation to be performed.
	 * @param inputName operation (QName) signature: the logical name given to the input
	 *          message associated with the operation.
	 * @param outputName operation (QName) signature: the logical name given to the output
	 *          message associated with the operation.
	 * @return a new WSIFOperation instance bound to this port
	 * @throws WSIFException a checked exception will be throw whenever an error occurs
	 */
	@Override
	public WSIFOperation createOperation(String operationName, String inputName, String outputName) throws WSIFException {
		WSIFOperation_ApacheAxis2 op = getDynamicWSIFOperationForAxis2(operationName, inputName, outputName);
		// A null result is turned into a checked exception that names all three signature parts,
		// so callers never receive null.
		if (op == null)
			throw new WSIFException("Could not create operation: " + operationName + ":" + inputName + ":" + outputName);
		return op;
	}

	/**
	 * Implementation of <code>WSIFPort</code> method.
	 * 
	 * @return <code>true</code> if this implementation supports async
	 *         invocations.
	 */
	@Override
	public boolean supportsAsync() {
		// This port always reports async support. The async clients above rely on Axis2's async
		// service client classes.
		return true;
	}

	/**
	 * @return true if this Port's transportURI is "http://schemas.xmlsoap.org/soap/http"
	 *         false otherwise
	 */
	public boolean isTransportHTTP() {
		String transportURI = soapBinding.getTransportURI();
		// This is an exact, case-sensitive string comparison against the SOAP over HTTP transport
		// URI.
		boolean httpTransport = HTTP_TRANSPORT_URI.equals(transportURI);
		return httpTransport;
	}

	public URL getToEndPoint() {
		return toEndPointURL;
	}

	public Port getPort() {
		return port;
	}

	public SOAPOperation getSOAPOperation(BindingOperation bindingOperation) throws WSIFException {
		// This throws if the binding operation has no soap:operation, so it never returns null.
		SOAPOperation soapOperation = (SOAPOperation) getExtElem(bindingOperation, SOAPOperation.class, bindingOperation.getExtensibilityElements());
		if (soapOperation == null)
			throw new WSIFException("no soap:operation found in binding for: " + bindingOperation);
		return soapOperation;
	}

	public Definition getDefinition() {
		return definition;
	}

	public String getBindingStyle() {
		return bindingStyle;
	}

	public ServiceClient getServiceClientForOnewayTransport(Operation operation) throws WSIFException {
		// Each client is created on first use and then reused for every later call. The operation
		// passed on that first call fixes the SOAPAction for all calls that follow.
		if (clientForOnewayTransport == null)
			clientForOnewayTransport = createServiceClientForOnewayTransport(operation);

		return clientForOnewayTransport;
	}

	public ServiceClient getServiceClientForAsyncOneWayTransport(Operation operation) throws WSIFException {
		// The same rule applies here: the first operation passed decides the SOAPAction that the
		// reused client sends.
		if (clientForAsyncOnewayTransport == null)
			clientForAsyncOnewayTransport = createServiceClientForAsyncOnewayTransport(operation);

		return clientForAsyncOnewayTransport;
	}

	public ServiceClient getServiceClientForAsyncOneWayResponseTransport(Operation operation) throws WSIFException {
		// Created on first use and reused afterwards. The single anonymous operation inside it is
		// named after the first operation passed.
		if (clientForAsyncOnewayResponseTransport == null)
			clientForAsyncOnewayResponseTransport = createServiceClientForAnonRobustOpTransport(operation);

		return clientForAsyncOnewayResponseTransport;
	}

	public ServiceClient getServiceClientForTwowayTransport(Operation operation) throws WSIFException {
		// Created on first use and reused afterwards. The first operation passed decides the
		// SOAPAction.
		if (clientForTwowayTransport == null)
			clientForTwowayTransport = createServiceClientForTwowayTransport(operation);

		return clientForTwowayTransport;
	}

	/**
	 * Returns the correct <code>ServiceClient</code> for invoking a "fire and forget".
	 * @param operation
	 *            the operation to invoke
	 * @return an appropriate <code>ServiceClient</code>
	 */
	public ServiceClient getFireAndForgetServiceClient(Operation operation) throws WSIFException {
		// A client already held in clientForFireAndForget is returned as it stands, without its
		// options being rebuilt.
		if (clientForFireAndForget != null) {
			return clientForFireAndForget;
		}
		try {
			ServiceClient sender = null;
			QName serviceQname = service.getQName();
			// A null configuration context leaves the choice of configuration to Axis2's
			// ServiceClient.
			sender = new ServiceClient(null, definition, serviceQname, port.getName());

			// Set destination endpoint reference
			Options options = new Options();
			// getToEndPoint is never null here, because the constructor throws when no address can
			// be parsed.
			EndpointReference targetEPR = new EndpointReference(getToEndPoint().toString());
			options.setTo(targetEPR);

			//Set the SOAPAction value
			String soapActionURI = getSOAPActionURI(operation);
			// When the WSDL gives no soap:operation, no action is set and Axis2 keeps its own
			// default.
			if (soapActionURI != null) {
				options.setAction(soapActionURI);
			}
			//Set up the sender
			sender.setOptions(options);
			return sender;
		} catch (AxisFault e) {
			throw new WSIFException("Cannot create the service Client", e);
		}
	}

	/**
	 * Creates new service client for invoking two way operation
	 *
	 * @param operation
	 * @return
	 * @throws WSIFException
	 */
    private ServiceClient createServiceClientForTwowayTransport(Operation operation) throws WSIFException {
        try {

            //Creating the ServiceClient
            ServiceClient sender;
            QName serviceQname = service.getQName();

            //In order to avoid generation of a server, a service is
            //created from the wsdl by using the builder.
            WSDL11ToAxisServiceBuilder builder = new WSDL11ToAxisServiceBuilder(definition, serviceQname, port.getName());
            // Imports and includes in the WSDL are resolved through ApplicationHomeURIResolver
            // while the AxisService is built.
            builder.setCustomResolver(new ApplicationHomeURIResolver());
            // The service is built for client-side use only, so no server-side artefacts are
            // produced for it.
            builder.setServerSide(false);
            AxisService service = builder.populateService();
            Options options = new Options();
            // This first target comes from the endpoint in the built AxisService.
            options.setTo(new EndpointReference(service.getEndpoint(port.getName()).getEndpointURL()));
            // The SOAP version comes from the WSDL binding, so SOAP 1.1 and 1.2 bindings are both
            // handled.
            options.setSoapVersionURI(service.getSoapNsUri());
            sender = new ServiceClient(null, service);

            // Set destination endpoint reference
            EndpointReference targetEPR = new EndpointReference(getToEndPoint().toString());
            // This replaces the target set above with the URL parsed from soap:address in the
            // constructor, so the constructor's address is the one that takes effect.
            options.setTo(targetEPR);
            options.setTransportInProtocol(Constants.TRANSPORT_HTTP);
            //Set the SOAPAction value
            String soapActionURI = getSOAPActionURI(operation);
            if (soapActionURI != null) {
                options.setAction(soapActionURI);
            }

            //Set up the sender
            sender.setOptions(options);

            return sender;
        } catch (AxisFault e) {
            throw new WSIFException("Cannot create the service Client", e);
        }
    }

    /**
     * Creates new service client for invoking oneway operations
     *
     * @param operation
     * @return
     * @throws WSIFException
     */
    private ServiceClient createServiceClientForOnewayTransport(Operation operation) throws WSIFException {
        try {

            //Creating the ServiceClient
            ServiceClient sender;
            QName serviceQname = service.getQName();
            // Each call builds a new configuration from the configured modules directory and
            // config file, so modules such as addressing are available to this client.
            AxisConfigurator configurator = getAxisConfiguratorWithModules();
            ConfigurationContext configContext = new ConfigurationContext(configurator.getAxisConfiguration());
            sender = new ServiceClient(configContext, definition, serviceQname, port.getName());

            // Set destination endpoint reference
            Options options = new Options();
            EndpointReference targetEPR = new EndpointReference(getToEndPoint().toString());
            options.setTo(targetEPR);
            options.setTransportInProtocol(Constants.TRANSPORT_HTTP);
            //Set the SOAPAction value
            String soapActionURI = getSOAPActionURI(operation);
            if (soapActionURI != null) {
                options.setAction(soapActionURI);
            }
            // One-way calls are configured to use a separate listener, unlike the async clients
            // below.
            options.setUseSeparateListener(true);
            sender.setOptions(options);

            return sender;
        } catch (AxisFault e) {
            throw new WSIFException("Cannot create the service Client", e);
        }
    }
    /**
     * Creates new service client for invoking async oneway operations
     *
     * @param operation
     * @return
     * @throws WSIFException
     */
    private ServiceClient createServiceClientForAsyncOnewayTransport(Operation operation) throws WSIFException {
        try {

            //Creating the ServiceClient
            ServiceClient sender;
            AxisConfigurator configurator = getAxisConfiguratorWithModules();
            ConfigurationContext configContext = new ConfigurationContext(configurator.getAxisConfiguration());
            // The listener manager is initialised on the configuration context before the client
            // is created on it, so that context has transport listeners available for async
            // traffic.
            ListenerManager transportManager = new ListenerManager();
            transportManager.init(configContext);
            QName serviceQname = service.getQName();
            // AsyncServiceClient is used here in place of a plain ServiceClient.
            sender = new AsyncServiceClient(configContext, definition, serviceQname, port.getName());

            // Set destination endpoint reference
            Options options = new Options();
            EndpointReference targetEPR = new EndpointReference(getToEndPoint().toString());
            options.setTo(targetEPR);
            options.setTransportInProtocol(Constants.TRANSPORT_HTTP);
            //Set the SOAPAction value
            String soapActionURI = getSOAPActionURI(operation);
            if (soapActionURI != null) {
                options.setAction(soapActionURI);
            }
            // The async one-way client does not ask for a separate listener.
            options.setUseSeparateListener(false);
            sender.setOptions(options);

            return sender;
        } catch (AxisFault e) {
            throw new WSIFException("Cannot create the service Client", e);
        }
    }
    /**
     * Creates new service client for invoking async oneway response operations
     * @param operation
     * @return
     * @throws WSIFException
     */
    private ServiceClient createServiceClientForAnonRobustOpTransport(Operation operation) throws WSIFException {
        try {

            AxisConfigurator configurator = getAxisConfiguratorWithModules();
            ConfigurationContext configContext = new ConfigurationContext(configurator.getAxisConfiguration());

            // The anonymous service is placed in a service group before the client is built. It
            // carries exactly one operation, named after the WSDL operation.
            AxisServiceGroup axisServiceGroup = new AxisServiceGroup();

            AxisService axisService = new AxisService();
            axisService.setName("anonService2");
            axisServiceGroup.addService(axisService);

            AxisOperation axis2Operation = AxisOperationFactory.getAxisOperation(WSDLConstants.MEP_CONSTANT_OUT_OPTIONAL_IN);
            axis2Operation.setName(new QName(operation.getName()));
            axisService.addOperation(axis2Operation);
            // No endpoint or SOAPAction is set on this client's options, so they have to be
            // supplied when a message is sent.
            ServiceClient sender = new AsyncResponseServiceClient(configContext, axisService);

            Options options = new Options();
            options.setTransportInProtocol(Constants.TRANSPORT_HTTP);

            options.setUseSeparateListener(false);
            sender.setOptions(options);

            return sender;
        } catch (AxisFault e) {
            throw new WSIFException("Cannot create the service Client", e);
        }
    }
    /**
     * Retrieves the soapactionURI from the given operation
     * @param operation
     * @return the soap action URI
     */
    private String getSOAPActionURI(Operation operation) {
        String soapActionStr = null;
        if (operation != null) {
            //Retrieve action per operation from the wsdl.
            List<?> extElements = operation.getExtensibilityElements();
            // The first SOAPOperation found wins and any later ones are ignored. The result is
            // null when the operation is null or carries no such element, and callers then leave
            // the action unset.
            for (Iterator<?> iter = extElements.iterator(); iter.hasNext();) {
                Object object = iter.next();
                if (object instanceof SOAPOperation) {
                    soapActionStr = ((SOAPOperation)object).getSoapActionURI();
                    break;
                }
            }
        }
	return soapActionStr;
    }
    /**
     * Creates a new WSIFOperation in the context of this port given an
     * operation name. Handles returning a cached operation.
     *
     * @param operationName
     * @param inputName
     * @param outputName
     * @return WSIFOperation
     * @throws WSIFException
     */
    private WSIFOperation_ApacheAxis2 getDynamicWSIFOperationForAxis2(String operationName, String inputName, String outputName) throws WSIFException {
        WSIFOperation_ApacheAxis2 cachedOp = null;
        WSIFOperation_ApacheAxis2 wsifOperation = null; // Will contain the new operation

        // The map is created on the first call, so that call never finds a cached entry and always
        // goes on to build an operation from the binding.
        if (cachedWSIFOperations == null)
            cachedWSIFOperations = new HashMap<String, WSIFOperation_ApacheAxis2>();
        else
            cachedOp = cachedWSIFOperations.get(getKey(operationName, inputName, outputName));

        if (cachedOp == null) {
            // If there is no matching binding operation, the method throws before anything is put
            // in the cache, so a failed lookup is retried on the next call.
            BindingOperation bop = WSIFUtils.getBindingOperation(port.getBinding(), operationName, inputName, outputName);

            if (null == bop)
                throw new WSIFException("no operation found named " + operationName + ", input:" + inputName + ", output:" + outputName);
            // The operation keeps a reference to this port, which gives it the endpoint, binding
            // style and service clients.
            cachedOp = new WSIFOperation_ApacheAxis2(this, bop.getOperation(), wsifdynamictypemap);
            // The key is built by getKey from all three names. The same operation name with
            // different input or output names therefore gets its own cache entry.
            cachedWSIFOperations.put(getKey(operationName, inputName, outputName), cachedOp);
            wsifOperation = cachedOp;
        } else
            wsifOperation = cachedOp.copy();

        return wsifOperation;
    	// OK should we hang onto x number of WSIFOperation instances?  Problem: if we
    	// store anything like a DynamicEndPoint address, it'll get out of sync.
    	// Solution could be not to bother caching WSIFOperation instances and no reparsings
    	// will be required on already parsed WSDL4J objects.
    }
    /**
     * Parse binding for style (document or rpc) and transport (http).
     * The style can be specified or defaulted to a known valid value;
     * an unsupported style or transport is an error.
     */
    private void parseSoapBinding() throws WSIFException {
        // A null or empty style falls back to "document". A non-empty style must be one of
        // WSIFAXISConstants.VALID_STYLES, or construction fails.
        bindingStyle = soapBinding.getStyle();
        // If no style specified, default to document.
        if (bindingStyle != null && bindingStyle.length() >= 1) {
            if (!WSIFAXISConstants.VALID_STYLES.contains(bindingStyle))
                throw new WSIFException("unsupported style '" + bindingStyle + "' for binding:" + soapBinding);
        } else
            bindingStyle = "document";
        // Any transport URI outside WSIFAXISConstants.VALID_TRANSPORTS rejects the binding,
        // including a URI that differs from an accepted one only in case.
        String transportURI = soapBinding.getTransportURI();
        // If the transport is not supported, raise error
        if (!WSIFAXISConstants.VALID_TRANSPORTS.contains(transportURI))
            throw new WSIFException("unsupported transport '" + transportURI + "' for binding: " + soapBinding);
    }

    /**
     * Parses the first SOAPAddress in this Port.
     * @throws WSIFException
     */
    private void parseServiceAddress() throws WSIFException {
        // Get the SOAPAddress from the Port.
        soapAddress = (SOAPAddress) getExtElem(port, SOAPAddress.class, port.getExtensibilityElements());
        if (soapAddress == null)
            throw new WSIFException("soap:address must be specified for port " + port);

        // if our binding is using HTTP, then the address must not be empty
        if (isTransportHTTP() && soapAddress == null)
            throw new WSIFException("binding transport " + HTTP_TRANSPORT_URI + " requires soap:address for port " + port);

        // if soapAddress is not null, then we must be able to create our endpoint
        // from the soapAddress.location or else fail
        if (soapAddress != null) {
            // The location must be non-empty and must parse as a java.net.URL. This is the only
            // place toEndPointURL is set, and every service client later builds its target
            // endpoint from it.
            String s = soapAddress.getLocationURI();
            if (s == null || s.length() < 1)
                throw new WSIFException("soap:address with location URI is required for " + port);
            try {
                toEndPointURL = new URL(s);
            } catch (MalformedURLException e) {
                throw new WSIFException("exception setting SOAP address to " + s + ": " + e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Returns a configuration with loaded modules specified in the
     * property <code>Common.axis2.modules.dir</code>, and configuration file
     * specified by the property <code>Common.axis2.config.file</code>.
     *
     * @return
     * @throws AxisFault
     */
    private AxisConfigurator getAxisConfiguratorWithModules() throws AxisFault {
        // A missing property gives null, which is passed straight to FileSystemConfigurator. Both
        // properties are read again on every call, so a change to them affects clients created
        // afterwards.
        String modules = PropertyRegistry.getCoreConfigs().getProperty("Common.axis2.modules.dir", null);
        String configFile = PropertyRegistry.getCoreConfigs().getProperty("Common.axis2.config.file", null);
        return new FileSystemConfigurator(modules, configFile);
    }
}
