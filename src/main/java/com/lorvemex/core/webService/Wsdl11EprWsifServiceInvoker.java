/*
 * Invokes operations described by a WSDL 1.1 Definition through Apache WSIF, aiming each call at
 * the location carried by a service endpoint reference. Each invocation first resolves the port
 * and port type for the operation and optionally swaps the thread's context class loader. It then
 * builds a WSIF service, port and operation in that order, and building the service writes the
 * reference's SOAP URL, Java class name or queue name and host into the matching address element
 * of the Definition's port. The input message is filled from the argument array, the call runs
 * one-way or request-response, and the outcome is reported to EndpointMonitor under the
 * reference's monitoring tag. The public request-response variants all end in one private method,
 * with absent settings filled as null or zero.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.utilities.WSIFUtils;
import com.lorvemex.core.webService.epr.IJavaEndpoint;
import com.lorvemex.core.webService.epr.IMJQEndpoint;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.wsdl.extension.mjqueue.MJQAddress;
import com.lorvemex.core.wsif.provider.axis2.WSIFDynamicProvider_ApacheAxis2;
import com.lorvemex.core.wsif.provider.java.WSIFDynamicProvider_Java;

import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.jms.WSIFDynamicProvider_Jms;
import org.apache.wsif.util.WSIFPluggableProviders;
import org.apache.wsif.wsdl.extensions.java.JavaAddress;

/**
 * A simple invoker of Wsdl 1.1 services via
 * service endpoint references of a known type, which point
 * to the network location for the service.
 */
public class Wsdl11EprWsifServiceInvoker implements
        IWebServiceInvoker<Definition, IServiceEndpointReference> {

    static {
        // Runs once when the class is loaded, so the bundled providers replace WSIF's defaults
        // before any invocation through this class builds a service.
        overrideDynamicProviders();
    }

    /**
     * Shared by all instances; records failures while building the WSIF service, port or operation
     * and while configuring the endpoint reference.
     */
    private static Logger logger = Logger.getLogger(Wsdl11EprWsifServiceInvoker.class
            .getName());

    /**
     * static method <code>overrideDynamicProviders</code> to replace
     * default provider with the one bundled with framework.
     */
    public static void overrideDynamicProviders() {
        // Registers one provider per WSDL binding extension namespace: SOAP ports go to the
        // Axis2-based provider, Java ports to the bundled Java provider and JMS ports to WSIF's
        // own JMS provider. Because the method is public, it can be called again to reinstall
        // these registrations.
        WSIFPluggableProviders.overrideDefaultProvider(
                "http://schemas.xmlsoap.org/wsdl/soap/",
                new WSIFDynamicProvider_ApacheAxis2());

        WSIFPluggableProviders.overrideDefaultProvider(
                "http://schemas.xmlsoap.org/wsdl/java/",
                new WSIFDynamicProvider_Java());

        WSIFPluggableProviders.overrideDefaultProvider(
                "http://schemas.xmlsoap.org/wsdl/jms/",
                new WSIFDynamicProvider_Jms());
    }

    /**
     * One-way call: no output or fault message is created, so success only means
     * executeInputOnlyOperation returned without throwing a WSIFException.
     */
    public void invokeInputOnly(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType) throws WebServiceInvocationException {

        // The port is looked up with the requested transport type while the port type is looked up
        // without one; if either is missing, the call fails before any class loader change or
        // endpoint monitoring.
        Port port = WSDLUtils.getPort(serviceDefinition, epr.getServiceName(),
                operationName, null, null, transportType);
        PortType portType = WSDLUtils.getPortType(serviceDefinition, epr
                .getServiceName(), operationName, null, null);

        if (portType == null || port == null) {
            throw new WebServiceInvocationException(
                    "Failed to resolve either the port or the port type for ws invocation");
        }

        // Holds the caller's context class loader so the finally block can put it back.
        ClassLoader currentContextClassLoader = null;

        try {
            // The given loader stays installed for the whole call, so providers and argument
            // conversion load classes through it; with a null loader the thread keeps its current
            // one.
            if (classloader != null) {
                currentContextClassLoader = Thread.currentThread()
                        .getContextClassLoader();
                Thread.currentThread().setContextClassLoader(classloader);
            }

            // Building the port also rewrites the endpoint address inside the Definition, which is
            // what sends the operation to the reference's location.
            WSIFPort wsifPort = createWSIFPort(serviceDefinition, epr, portType,
                    port, operationName);
            WSIFOperation wsifOperation = createWSIFOperation(wsifPort, operationName);

            // Null input and output names select the operation by its name alone.
            Operation operation = portType.getOperation(operationName,
                    null, null);
            WSIFMessage input = wsifOperation.createInputMessage();
            // Fills the input message parts from the argument array, in wrapped or unwrapped form
            // as requested.
            WSIFUtils.populateWSIFInput(operation, serviceDefinition, input, arguments,
                    useWrappedMessaging, transportType);

            wsifOperation.executeInputOnlyOperation(input);

            // Reached only when execution returned normally, so only then is the endpoint marked
            // healthy.
            EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());
        } catch (WSIFException e) {
            // Only WSIFException is caught here; a WebServiceInvocationException raised while
            // configuring the reference or building the port or operation propagates without a
            // failed status being logged.
            EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
            throw new WebServiceInvocationException(e);
        } finally {
            // Restores the saved loader after success and after any exception alike.
            if (classloader != null && currentContextClassLoader != null) {
                Thread.currentThread().setContextClassLoader(
                        currentContextClassLoader);
                currentContextClassLoader = null;
            }
        }
    }

    /**
     * Request-response call with no headers, a timeout of 0 and no transforms or their parameters.
     */
    public final Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType) throws WebServiceInvocationException {
        return invokeInputOutputSync(serviceDefinition, epr, operationName, arguments,
                classloader, useWrappedMessaging, transportType, null, 0L, null, null, null,
                null, null, null);
    }

    /**
     * Same defaults as above except for the supplied timeout.
     */
    public final Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, long timeoutMillis) throws WebServiceInvocationException {
        return invokeInputOutputSync(serviceDefinition, epr, operationName, arguments,
                classloader, useWrappedMessaging, transportType, null, timeoutMillis,
                null, null, null, null, null, null);
    }

    /**
     * Same defaults as above except for the supplied header list.
     */
    public final Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, List<Object> headers) throws WebServiceInvocationException {
        return invokeInputOutputSync(serviceDefinition, epr, operationName, arguments,
                classloader, useWrappedMessaging, transportType, headers, 0L,
                null, null, null, null, null, null);
    }

    /**
     * Supplies headers and timeout; transforms and their parameters stay null.
     */
    public final Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, List<Object> headers, long timeoutMillis)
            throws WebServiceInvocationException {
        return invokeInputOutputSync(serviceDefinition, epr, operationName, arguments,
                classloader, useWrappedMessaging, transportType, headers, timeoutMillis,
                null, null, null, null, null, null);
    }

    /**
     * Passes null for the operation connection parameters.
     */
    public Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, List<Object> headers, long timeoutMillis,
            String requestTransform, Map<String, String> requestParams,
            String responseTransform, Map<String, String> responseParams,
            String faultTransform, Map<String, String> faultParams)
            throws WebServiceInvocationException {
        return invokeInputOutputSync(serviceDefinition, epr, operationName, arguments,
                classloader, useWrappedMessaging, transportType, headers, timeoutMillis,
                requestTransform, requestParams, responseTransform, responseParams,
                faultTransform, faultParams, null);
    }

    public Object[] invokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, List<Object> headers, long timeoutMillis,
            String requestTransform, Map<String, String> requestParams,
            String responseTransform, Map<String, String> responseParams,
            String faultTransform, Map<String, String> faultParams,
            List<IParameterDef> operationConnectionParameters)
            throws WebServiceInvocationException {

        return doInvokeInputOutputSync(serviceDefinition, epr,
                operationName, arguments, classloader, useWrappedMessaging,
                transportType, headers, timeoutMillis, requestTransform,
                requestParams, responseTransform, responseParams,
                faultTransform, faultParams, operationConnectionParameters);
    }

    /**
     * Shared body of every request-response entry point; it resolves, swaps the loader and
     * executes exactly as invokeInputOnly does, then also prepares output and fault messages and
     * converts the reply into an Object array.
     */
    private Object[] doInvokeInputOutputSync(Definition serviceDefinition,
            IServiceEndpointReference epr, String operationName, Object[] arguments,
            ClassLoader classloader, boolean useWrappedMessaging,
            String transportType, List<Object> headers, long timeoutMillis,
            String requestTransform, Map<String, String> requestParams,
            String responseTransform, Map<String, String> responseParams,
            String faultTransform, Map<String, String> faultParams,
            List<IParameterDef> operationConnectionParameters)
            throws WebServiceInvocationException {

        // Same resolution rule as the one-way path: port by transport type, port type without it,
        // both required.
        Port port = WSDLUtils.getPort(serviceDefinition, epr.getServiceName(),
                operationName, null, null, transportType);
        PortType portType = WSDLUtils.getPortType(serviceDefinition, epr
                .getServiceName(), operationName, null, null);

        if (portType == null || port == null) {
            throw new WebServiceInvocationException(
                    "Failed to resolve either the port or the port type for ws invocation");
        }

        ClassLoader currentContextClassLoader = null;

        try {
            if (classloader != null) {
                currentContextClassLoader = Thread.currentThread()
                        .getContextClassLoader();
                Thread.currentThread().setContextClassLoader(classloader);
            }

            // Builds the service first, which rewrites the port address from the reference, and
            // then opens the port.
            WSIFPort wsifPort = createWSIFPort(serviceDefinition, epr, portType,
                    port, operationName);
            WSIFOperation wsifOperation = createWSIFOperation(wsifPort, operationName);

            Operation operation = portType.getOperation(operationName,
                    null, null);
            WSIFMessage input = wsifOperation.createInputMessage();
            WSIFUtils.populateWSIFInput(operation, serviceDefinition, input, arguments,
                    useWrappedMessaging, transportType);

            // Both messages exist before execution because WSIF fills the output on a normal reply
            // and the fault on a fault reply.
            WSIFMessage output = wsifOperation.createOutputMessage();
            WSIFMessage fault = wsifOperation.createFaultMessage();

            // A false result means the service answered with a fault; the endpoint is logged as
            // failed and the fault, converted with the operation and port type definitions, is
            // carried in the thrown exception.
            if (!wsifOperation.executeRequestResponseOperation(input, output, fault)) {
                EndpointMonitor.logFailedStatus(epr.getMonitoringTag());

                throw new WebServiceInvocationException("Received fault message from web service",
                        WSIFUtils.getFault(operation, portType, serviceDefinition , fault));
            }

            EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());

            // Converts the output parts back into objects, using the same wrapped setting as the
            // input.
            return WSIFUtils.getOutput(operation, serviceDefinition, output,
                    useWrappedMessaging);
        } catch (WSIFException e) {
            // Provider or transport errors mark the endpoint failed before being wrapped.
            EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
            throw new WebServiceInvocationException(e);
        } finally {
            if (classloader != null && currentContextClassLoader != null) {
                Thread.currentThread().setContextClassLoader(
                        currentContextClassLoader);
                currentContextClassLoader = null;
            }
        }
    }

    /**
     * Configures the reference first so that the WSIF service is built from a Definition whose
     * address already points at the reference's location.
     */
    protected WSIFService createWSIFService(Definition serviceDef,
            IServiceEndpointReference serviceEpr, PortType portType,
            String operationName) throws WebServiceInvocationException {
        try {
            WSIFServiceFactory serviceFactory = WSIFServiceFactory.newInstance();

            configureEpr(serviceDef, serviceEpr, operationName);

            // Null service namespace and name leave WSIF to choose the service by port type, which
            // is identified by its qualified name's namespace and local part.
            return serviceFactory.getService(serviceDef,
                    null, null, portType.getQName().getNamespaceURI(), portType
                            .getQName().getLocalPart());
        } catch (WSIFException e) {
            // The error is logged without its cause and then wrapped, so callers only see
            // WebServiceInvocationException.
            logger.log(Logger.LOG_ERROR, "failed to create wsif service");

            throw new WebServiceInvocationException(e);
        }
    }

    // Writes the location held by the endpoint reference into the port's address element.
    private void configureEpr(Definition serviceDef,
            IServiceEndpointReference serviceEpr, String operationName)
            throws WebServiceInvocationException {
        Service service = WSDLUtils.getService(serviceDef, serviceEpr.getServiceName());
        // The port here is selected by the reference's binding namespace, which need not match the
        // transportType the invoke methods used to choose their port.
        Port port = WSDLUtils.getPort(serviceDef, service, operationName, null,
                null, serviceEpr.getBindingNamespace());

        try {
            // The branches are tried in this order; a reference implementing none of the three
            // interfaces leaves the Definition untouched. The address element is changed in place,
            // so the Definition keeps the new location after the call and anyone sharing it sees
            // it.
            if (serviceEpr instanceof ISoapHttpEndpoint) {
                SOAPAddress address = WSDLUtils
                        .getExtensibilityElement(SOAPAddress.class, port
                                .getExtensibilityElements());

                address.setLocationURI(((ISoapHttpEndpoint) serviceEpr).getUrl());
            } else if (serviceEpr instanceof IJavaEndpoint) {
                JavaAddress address = WSDLUtils
                        .getExtensibilityElement(JavaAddress.class,
                                port.getExtensibilityElements());

                address.setClassName(((IJavaEndpoint) serviceEpr)
                        .getClassName());
            } else if (serviceEpr instanceof IMJQEndpoint) {
                MJQAddress address = WSDLUtils
                        .getExtensibilityElement(MJQAddress.class, port
                                .getExtensibilityElements());
                // Queue endpoints need both the queue name and the host written to the queue
                // address element.
                address.setQueueName(((IMJQEndpoint) serviceEpr).getQueueName());
                address.setHost(((IMJQEndpoint) serviceEpr).getHost());
            }
        } catch (Exception e) {
            // Any exception here, runtime ones included, is logged with its cause and rethrown as
            // WebServiceInvocationException.
            logger.log(Logger.LOG_ERROR, "Could not configure endpoint reference", e);
            throw new WebServiceInvocationException("Could not configure endpoint reference", e);
        }
    }

    /**
     * A null service yields null instead of an exception.
     */
    protected WSIFPort createWSIFPort(WSIFService wsifService, Port port)
            throws WebServiceInvocationException {
        if (wsifService != null) {
            try {
                if (port != null) {
                    // With a known WSDL port, the WSIF port is chosen by that port's name.
                    return wsifService.getPort(port.getName());
                } else {
                    // Without a WSDL port, WSIF chooses the port itself.
                    return wsifService.getPort();
                }
            } catch (WSIFException e) {
                logger.log(Logger.LOG_ERROR, "failed to create wsif port");
                throw new WebServiceInvocationException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * Used by both invoke paths: creates the service, which includes the address rewrite, and then
     * opens the port on it.
     */
    protected WSIFPort createWSIFPort(Definition serviceDef,
            IServiceEndpointReference serviceEpr, PortType portType, Port port,
            String operationName) throws WebServiceInvocationException {

        WSIFService wsifService = createWSIFService(serviceDef, serviceEpr, portType,
                operationName);
        return createWSIFPort(wsifService, port);
    }

    /**
     * Creates the named operation on the given port; WSIF failures are logged and wrapped.
     */
    protected WSIFOperation createWSIFOperation(WSIFPort wsifPort, String operationName)
            throws WebServiceInvocationException {
        try {
            return wsifPort.createOperation(operationName);
        } catch (WSIFException e) {
            logger.log(Logger.LOG_ERROR, "failed to create wsif operation");
            throw new WebServiceInvocationException(e);
        }
    }

    /**
     * Parameter-object variant; reads every setting from the holder and passes them straight to
     * the shared body.
     */
    @Override
    public Object[] invokeInputOutputSync(
            IWebServiceInvocationParameters<Definition, IServiceEndpointReference> wsInvocationParameters)
            throws WebServiceInvocationException {

        if (wsInvocationParameters != null) {
            return doInvokeInputOutputSync(wsInvocationParameters.getServiceDefinition(),
                    wsInvocationParameters.getEpr(),
                    wsInvocationParameters.getOperationName(),
                    wsInvocationParameters.getArguments(),
                    wsInvocationParameters.getClassloader(),
                    wsInvocationParameters.isUseWrappedMessaging(),
                    wsInvocationParameters.getTransportType(),
                    wsInvocationParameters.getHeaders(),
                    wsInvocationParameters.getTimeoutMillis(),
                    wsInvocationParameters.getRequestTransform(),
                    wsInvocationParameters.getRequestParams(),
                    wsInvocationParameters.getResponseTransform(),
                    wsInvocationParameters.getResponseParams(),
                    wsInvocationParameters.getFaultTransform(),
                    wsInvocationParameters.getFaultParams(),
                    wsInvocationParameters.getOperationConnectionParameters());
        }

        // A null holder is rejected with this exception and not with a NullPointerException.
        throw new WebServiceInvocationException(
                "Webservice invocation parameters not valid");
    }
}
