package com.lorvemex.core.servers;

import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.Pool;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.ServerConfigurationUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.Wsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.core.wsdl.ApplicationHomeWSDLLocator;

import java.lang.reflect.InvocationTargetException;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

/**
 * Invokes entity server methods, either locally via reflection or remotely as a web service
 * via an endpoint reference.
 */
public class EntityServerService implements IEntityServerService
{
    /**
     * Contains the qname for the EntityServerService service.
     */
    public static QName ENTITY_SERVER_SERVICE_NAME = new QName("http://www.lorvemex.com/core", "EntityServerService");
    
    /**
     * Location of the WSDL definition for the EntityServerService.
     */
    public static String ENTITY_SERVER_DEFINITION_LOCATION = "Core/EntityServerService.wsdl";

    private static Logger logger = Logger.getLogger(EntityServerService.class);
    
    /**
     * Parsed WSDL definitions are shared by all instances of this service and keyed by definition
     * location.
     */
    private static Pool<Definition> wsdls = new Pool<Definition>(5000, Integer.MAX_VALUE);

    
    /**
     * Has no effect beyond writing an information entry to the log.
     */
    public void ping()
    {
        logger.log(Logger.LOG_INFORMATION, "Ping!");
    }

    /**
     * @see IEntityServerService#invokeEntityServer(javax.xml.namespace.QName, java.lang.String, IInvokeEntityServerArguments)
     */
    public Object invokeEntityServer(QName entityQName, String methodName, IInvokeEntityServerArguments args) throws XMLException
    {
        // Retrieve the server configuration
        IServerConfiguration config = ServerConfigurationUtils.getServerConfiguration(entityQName);
        
        return invokeEntityServerWithServerConfig(entityQName, methodName, args, config);
    }

    /**
     * @see IEntityServerService#invokeEntityServerWithServerConfig(javax.xml.namespace.QName, java.lang.String, IInvokeEntityServerArguments, IServerConfiguration)
     */
    public Object invokeEntityServerWithServerConfig(QName entityQName, String methodName, IInvokeEntityServerArguments args,
            IServerConfiguration serverConfig) throws XMLException
    {
        // Passed as is to the local server by reflection; the web service path builds its own
        // array from args.
        Object[] arguments = args.getArguments().toArray();
        Object localServer = null;
        // Retrieve the web service EPR
        WebServiceConstants.BindingMnemonic preferredBinding = ServerConfigurationUtils.getPreferredBinding(entityQName, serverConfig);
        IServiceEndpointReference epr = ServerConfigurationUtils.getEndpointReference(entityQName, preferredBinding, serverConfig);
        // A null EPR means no remote endpoint is configured for the preferred binding, so the
        // entity is looked up locally first.
        if (epr == null)
        {
            try
            {
                // An unknown server fails here as an XMLException; a null result instead falls
                // through to the configured implementation class.
                localServer = DBServerFactory.getInstance().getServerByName(entityQName);
            }
            catch (UnknownServerException e)
            {
                throw new XMLException(e);
            }
        }
        
        // Fall back to the configured local implementation class
        if (localServer == null)
        {
            // This is also tried when an EPR exists, so a loadable implementation class takes
            // precedence over the remote endpoint.
            String classpath = ServerConfigurationUtils.getLocalImpl(entityQName, serverConfig);
            if (StringUtils.notEmpty(classpath))
            {
                try
                {
                    // Loading uses the context class loader, and newInstance needs a public
                    // no-argument constructor. A failure is only logged, and the EPR or the
                    // incomplete config error follows.
                    Class<?> curr = Thread.currentThread().getContextClassLoader().loadClass(classpath);
                    localServer = curr.newInstance();
                }
                catch (Exception e)
                {
                    logger.log(Logger.LOG_ERROR, "Failed to create the named server impl class: " + e.getMessage());
                }
            }
        }
        
        // Invocation via reflection
        if (localServer != null)
        {
            try
            {
                return ReflectionFunctions.invokeMethod(localServer, methodName, arguments);
            }
            catch (ReflectionException ex)
            {
                // An exception thrown inside the server method arrives as a ReflectionException
                // caused by an InvocationTargetException. An XMLException target is rethrown
                // unchanged, so callers see the same exception as a direct call.
                if (ex.getCause() instanceof InvocationTargetException)
                {
                    InvocationTargetException ite = (InvocationTargetException) ex.getCause();
                    if ( ite.getTargetException() instanceof XMLException)
                    {
                        // This is the same target exception that was checked above.
                        throw (XMLException)ex.getCause().getCause();
                    }
                    throw new XMLException(((InvocationTargetException) ex.getCause()).getTargetException());
                }
                else if (ex.getCause() instanceof XMLException)
                {
                    throw (XMLException) ex.getCause();
                }
                else
                {
                    throw new XMLException(ex);
                }
            }
        }
        
        // Web service invocation via EPR
        if (epr != null)
        {   
            // Reached only when no local server could be obtained.
            return this.invokeEntityServer(entityQName, methodName, args, serverConfig, epr);
        }
        
        // Only arrives here if incomplete configuration
        logger.log(Logger.LOG_ERROR, EntityServerProxy.class.getSimpleName() + ":invoke() - Incomplete server config. ");
        // Reached only when there is neither an EPR nor a local server.
        throw new XMLException("Incomplete server config");
    }

    /**
     * @see IEntityServerService#invokeEntityServerWithEPR(javax.xml.namespace.QName, java.lang.String, IInvokeEntityServerArguments, IServiceEndpointReference)
     */
    public Object invokeEntityServerWithEPR(QName entityQName, String methodName, IInvokeEntityServerArguments args,
            IServiceEndpointReference epr) throws XMLException
    {
        // Without a server configuration, the EPR alone decides where the call is sent.
        return this.invokeEntityServer(entityQName, methodName, args, null, epr);
    }
    
    /**
     * Attempts a web service invocation for the entity server.
     * 
     * @param entityQName The qname of the served entity.
     * @param methodName The server method to invoke.
     * @param args The method arguments.
     * @param serverConfig The server configuration, may be null.
     * @param epr The endpoint reference to invoke.
     * @return The first result of the invocation, or null if there is none.
     * @throws XMLException If the invocation fails.
     */
    private Object invokeEntityServer(QName entityQName, String methodName, IInvokeEntityServerArguments args, 
            IServerConfiguration serverConfig, IServiceEndpointReference epr) throws XMLException
    {
        Object[] arguments = args.getArguments().toArray();
        Wsdl11EprWsifServiceInvoker Wsdl11EprService = new OptimisedWsdl11EprWsifServiceInvoker();
        String definitionLocation = null;
        
        // arguments and method name actually sent to the endpoint
        Object[] modifiedArguments = null;
        String modifiedMethodName = null;
        
        try
        {
            // Calls to the EntityServerService itself are wrapped in an invokeEntityServer call
            if ((epr instanceof ISoapHttpEndpoint) && (EntityServerService.ENTITY_SERVER_SERVICE_NAME.equals(epr.getServiceName())))
            {
                definitionLocation = EntityServerService.ENTITY_SERVER_DEFINITION_LOCATION;
                
                modifiedArguments = new Object[3];
                modifiedArguments[0] = entityQName;
                modifiedArguments[1] = methodName;
                modifiedArguments[2] = args;
                modifiedMethodName = "invokeEntityServer";
            }
            else if (epr != null)
            {
                // otherwise, use the arguments and the methodname as provided originally
                modifiedArguments = arguments;
                modifiedMethodName = methodName;
            }
            else
            {
                if (serverConfig == null)
                {
                    throw new XMLException("No valid wsdl path - serverConfig is null.");
                }
                
                definitionLocation = ServerConfigurationUtils.getDefinitionLocation(entityQName, serverConfig);
                
                // otherwise, use the arguments and the methodname as provided originally
                modifiedArguments = arguments;
                modifiedMethodName = methodName;
            }

            Definition wsdlDefinition = null;
            
            if (!(Wsdl11EprService instanceof OptimisedWsdl11EprWsifServiceInvoker))
            {
                if (definitionLocation != null)
                {
                    // look up the cached definition
                    wsdlDefinition = wsdls.get(definitionLocation);
                    
                    wsdlDefinition = wsdls.get(definitionLocation);
                    
                    // read and cache the definition if not cached yet
                    if (wsdlDefinition == null)
                    {
                        wsdlDefinition = WSDLUtils.readWsdl(null, new ApplicationHomeWSDLLocator(null, definitionLocation, null));                    
                        wsdls.put(definitionLocation, wsdlDefinition);
                    }
                }
                
                if (wsdlDefinition == null)
                {
                    throw new XMLException("Error reading wsdl from path " + definitionLocation);
                }
            }

            // Now invoke the web service - clearly a sync call is expected.
            Object[] webServiceResult = Wsdl11EprService.invokeInputOutputSync(wsdlDefinition, 
                epr, modifiedMethodName, modifiedArguments, Thread.currentThread().getContextClassLoader(), false, 
                    WebServiceConstants.getMnemonicForNamespace(epr.getBindingNamespace()).transportUri);
                    
            // A null result and an empty array both give null, so the caller cannot tell them
            // apart from a method that returned null.
            if (webServiceResult == null)
            {
                return null;
            }
            else if (webServiceResult.length > 0)
            {
                // Only the first result is returned
                return webServiceResult[0];
            }
            return null;
        }
        catch (WebServiceInvocationException wsie)
        {
            // Unwrap a single exception fault part
            if ((wsie.getFaultData() != null) && (wsie.getFaultData().getParts().size() == 1) &&
                (wsie.getFaultData().getParts().values().iterator().next() instanceof Exception))
            {
                // A fault with exactly one part that is an Exception is treated as the server's
                // own exception. An XMLException is rethrown unchanged, matching the local
                // reflection path, and any other exception is wrapped. Faults with no data or
                // several parts are wrapped whole.
                Exception ex = (Exception) wsie.getFaultData().getParts().values().iterator().next();
                if (ex instanceof XMLException)
                {
                    throw (XMLException)ex;
                }
                else
                {
                    throw new XMLException((Exception) (wsie.getFaultData().getParts().values().iterator().next()));
                }
            }
            else
            {
                throw new XMLException(wsie);
            }            
        }
        catch (Throwable t)
        {
            // This also catches Errors and the XMLExceptions raised in the try block, so this
            // method only ever throws XMLException.
            if (t instanceof XMLException)
            {
                throw (XMLException)t;
            }
            else
            {
                throw new XMLException(t);
            }
        }           
    }
}
