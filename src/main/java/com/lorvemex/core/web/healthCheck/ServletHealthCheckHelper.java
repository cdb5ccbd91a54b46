package com.lorvemex.core.web.healthCheck;

import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.webService.WSFaultData;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.healthCheck.HealthCheckRequest;
import com.lorvemex.core.webService.healthCheck.HealthCheckResponse;
import com.lorvemex.core.webService.healthCheck.IHealthCheckRequest;
import com.lorvemex.core.webService.healthCheck.IHealthCheckResponse;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Helper class for doing healthcheck in a servlet
 */
public class ServletHealthCheckHelper implements Serializable
{
	private static final Logger logger = Logger.getLogger(ServletHealthCheckHelper.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * One shared response returned for every failed call; it is static and mutable, so any caller
     * that changes it changes it for all later checks.
     */
    private static final IHealthCheckResponse ERROR_RESPONSE = new HealthCheckResponse();
    private static final String ERROR_PATH = "PATH_NOT_FOUND";
    /**
     * Insertion order is kept so services are checked, and fail fast, in the order they were
     * added.
     */
    private Map<String, String> localServices = new LinkedHashMap<String, String>();
    private Map<String, String> remoteServices = new LinkedHashMap<String, String>();
    
    /**
     * Status values are set once here; isWebServiceReady treats a service status of "ERROR" as
     * failure, so these must stay in step with that check.
     */
    static
    {
        ERROR_RESPONSE.setDatabaseStatus("Fail");
        ERROR_RESPONSE.setDeploymentStatus("Fail");
        ERROR_RESPONSE.setServiceStatus("ERROR");
    }
    
    /**
     * Add a service to perform health check to
     * @param config         Servlet configuration
     * @param serviceNamespace Name space
     * @param pathParameter name of the parameter holding the service path
     */
    public void addLocalWebService(ServletConfig config, String serviceNamespace, String pathParameter)
    {
        String localPath = getConnectionPath(config, pathParameter);
        // A second add with the same namespace replaces the earlier path rather than adding
        // another check.
        localServices.put(serviceNamespace, localPath);
    }
    
    /**
     * Add a service to perform a health check to where the service is provided by another machine
     * @param config servlet's configuration
     * @param serviceNamespace Name space
     * @param parameter name of the parameter holding the service path
     */
    protected void addRemoteWebService(ServletConfig config, String serviceNamespace, String parameter)
    {
        String remotePath = getConnectionPath(config, parameter);
        remoteServices.put(serviceNamespace, remotePath);
    }
        
    /**
     * Find the path for the servlet, either through core configs, or servlet
     * configuration or send a default error path
     * @param config servlet configuration
     * @param pathParameter parameter for finding the actual path
     * @return actual path
     */
    protected String getConnectionPath(ServletConfig config, String pathParameter)
    {
    	// Core configs win over the servlet init parameter; the init parameter is read only when
    	// the core value is null or empty.
    	String path = PropertyRegistry.getCoreConfigs().getProperty(pathParameter);
        if (StringUtils.isEmpty(path))
        {
            path = config.getInitParameter(pathParameter);
        }
        if (StringUtils.isEmpty(path))
        {
            // A sentinel rather than null, so the URL builders can turn it into null and the check
            // reports 404 for that namespace.
            path =  ERROR_PATH;
        }
        return path;
    }
    
    /**
     * Checks all local services, then all remote ones, and stops at the first failure; that
     * failure has already written its status and body to the response. Returns true with nothing
     * written when every service answers, or when none were added.
     */
    public boolean areWebServicesReady(HttpServletRequest request, HttpServletResponse response) throws IOException, MalformedURLException
    {
    	for (Map.Entry<String, String> entry : localServices.entrySet())
		{
    		String url = getLocalUrlPath(request, response, entry.getValue());
    		if (!isWebServiceReady(response, entry.getKey(), url))
    		{
    			return false;
    		}
		}
    	for (Map.Entry<String, String> entry : remoteServices.entrySet())
		{
    		String url = getRemoteUrlPath(request, response, entry.getValue());
    		if (!isWebServiceReady(response, entry.getKey(), url))
    		{
    			return false;
    		}
		}
    	return true;
    }

	/**
	 * Check a single service, writing an error to the response when it is not ready.
	 * @param response servlet response
	 * @param namespace name space of the service
	 * @param url URL of the service, or null if no path was found
	 * @return true if the service is ready
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	protected boolean isWebServiceReady(HttpServletResponse response, String namespace, String url) throws IOException,
			MalformedURLException
	{
		// A null URL means no path was configured, reported as 404 with no call made.
		if (null == url)
		{
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			IErrorDetails errorDetails = new ErrorDetails();
			errorDetails.setMessageText("Unable to connect to web service with namespace: " + namespace);
			try
			{
				String xml = XMLSerializerUtil.getInstance().getXML(errorDetails);
				response.getWriter().write(xml);
			}
			catch (XMLSerializationException e)
			{
                logger.log(Logger.LOG_ERROR, "Unable to serialize xml for " + ErrorDetails.class.getName());
				response.getWriter().write("Unable to connect to web service with namespace: " + namespace);
			}
			return false;
		}
		else
		{
			IHealthCheckResponse healthCheckResponse = invokeServiceHealthCheck(url, namespace);
			// Only the "ERROR" service status counts as failure; database and deployment status
			// are not checked here.
			if ("ERROR".equals(healthCheckResponse.getServiceStatus()))
			{
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				IErrorDetails errorDetails = new ErrorDetails();
				errorDetails.setMessageText("Internal error while performing health check for service with namespace: " + namespace);
				try
				{
					String xml = XMLSerializerUtil.getInstance().getXML(errorDetails);
					response.getWriter().write(xml);
				}
				catch (XMLSerializationException e)
				{
					logger.log(Logger.LOG_ERROR, "Unable to serialize xml for " + ErrorDetails.class.getName());
					response.getWriter().write("Internal error while performing health check for service with namespace: " + namespace);
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * Build the URL of a local service, prefixing the server's host and port when the path is relative.
	 * @param request servlet request
	 * @param response servlet response
	 * @param url configured path
	 * @return URL of the service, or null if no path was found
	 * @throws IOException
	 */
	protected String getLocalUrlPath(HttpServletRequest request, HttpServletResponse response, String url)
			throws IOException 
	{
		StringBuilder urlPath = new StringBuilder(64);
		if (ERROR_PATH.equals(url))
		{
			return null;
		}
		if (!url.startsWith("http"))
		{
			urlPath.append("http://");
			urlPath.append(request.getLocalName()).append(":").append(request.getLocalPort());
		}
		urlPath.append(url);
		return urlPath.toString();
	}
	
	/**
	 * Build the URL of a remote service.
	 * @param request servlet request
	 * @param response servlet response
	 * @param url configured path
	 * @return URL of the service, or null if no path was found
	 * @throws IOException
	 */
	protected String getRemoteUrlPath(HttpServletRequest request, HttpServletResponse response, String url)
			throws IOException 
	{
		StringBuilder urlPath = new StringBuilder(64);
		// Remote paths are used exactly as configured, with no host prefix.
		if (ERROR_PATH.equals(url))
		{
			return null;
		}
		urlPath.append(url);
		return urlPath.toString();
	}
    
    /**
     * Invoke the health check on a web service and return the response
     * @param serviceUrl URL of the service
     * @param serviceNamespace name space of the service
     * @return response
     * @throws MalformedURLException
     */
    protected IHealthCheckResponse invokeServiceHealthCheck(String serviceUrl, String serviceNamespace) throws MalformedURLException
    {
        // A fresh connection manager per call; it is shut down in the finally block so no
        // connections outlive the check.
        MultiThreadedHttpConnectionManager httpConnectionManager = new MultiThreadedHttpConnectionManager();
        HttpClient httpClient = new HttpClient(httpConnectionManager);
        try
        {
            String operationName = "healthCheck";
            ServiceClient client = WebServicesUtil.createClient(serviceUrl);
            // SOAP 1.1 envelope, with WS-Addressing Action, MessageID and To headers added by
            // hand; MessageID is a new UUID for every call.
            client.getOptions().setSoapVersionURI("http://schemas.xmlsoap.org/soap/envelope/");
            SOAPFactory fac = AxiomUtils.getSOAPFActory("http://schemas.xmlsoap.org/soap/envelope/");
            String soapAction = "urn:" + operationName;
            client.getOptions().setAction(soapAction);
            OMNamespace addressingNs = fac.createOMNamespace("http://www.w3.org/2005/08/addressing", "wsa");
            SOAPHeaderBlock header = fac.createSOAPHeaderBlock("Action", addressingNs);
            header.setText(soapAction);
            client.addHeader(header);
            header = fac.createSOAPHeaderBlock("MessageID", addressingNs);
            header.setText(StringUtils.getUUID());
            client.addHeader(header);
            header = fac.createSOAPHeaderBlock("To", addressingNs);
            header.setText(serviceUrl);
            client.addHeader(header);
            
            IHealthCheckRequest request = (IHealthCheckRequest) EntityFactory.getInstance().getEntityByName(HealthCheckRequest.ENTITY_QNAME);
            OMElement[] requestElements = new OMElement[] {XMLBindingUtils.translateToAxiom(request)};
            OMElement requestElement = AxiomUtils.createOperationRequest(serviceNamespace, operationName, requestElements);
            // Makes the client use the HttpClient created above, so its connections belong to the
            // manager shut down below.
            client.getOptions().setProperty("REUSE_HTTP_CLIENT", "true");
            client.getOptions().setProperty("CACHED_HTTP_CLIENT", httpClient);
            OMElement resultOM = client.sendReceive(requestElement);
            if (resultOM == null)
            {
                logger.log(Logger.LOG_DEBUG, "No response XML");
                return ERROR_RESPONSE;
            }
            
            // Only the first child element is looked at; the loop ends after it whether or not it
            // binds to a health check response.
            Iterator<?> children = resultOM.getChildElements();
            while (children.hasNext())
            {
                OMElement child = (OMElement) children.next();
                // Namespaces declared on the result element are copied onto the child so it can be
                // unmarshalled on its own.
                Iterator<?> declaredNamespaces = resultOM.getAllDeclaredNamespaces();
                while (declaredNamespaces.hasNext())
                {
                    OMNamespace ns = (OMNamespace) declaredNamespaces.next();
                    child.declareNamespace(ns);
                }
                
                Object resultObj = XMLBindingUtils.translateToJAXB(child);
                if (resultObj instanceof IHealthCheckResponse)
                {
                    return (IHealthCheckResponse)resultObj;
                }
                break;
            }
            return ERROR_RESPONSE;
        }
        catch (AxisFault e)
        {
            String cause = "Exception during service call to: " + serviceUrl +
                "\nSOAP Fault Detail: " + e.getFaultDetailElement() +
                "\nAction: healthCheck\n" +
                (e.getMessage() != null ? ("Message: " + e.getMessage() + '\n') : "");
            logger.log(Logger.LOG_DEBUG, cause, e);
            OMElement faultElement = e.getDetail();
            if (faultElement != null)
            {
                WebServiceInvocationException wsie = new WebServiceInvocationException();
                WSFaultData faultData = new WSFaultData();
                try
                {
                    faultData.setFaultName(faultElement.getQName());
                    faultData.setFaultMessageName(faultElement.getQName());
                    if (XMLBindingUtils.isKnownToContext(faultElement.getQName()))
                    {
                        Object originalFault = XMLBindingUtils.translateToJAXB(faultElement);
                        if (originalFault instanceof Throwable)
                        {
                            // clear the stack trace elements of the fault throwable
                            ((Throwable) originalFault).setStackTrace(new StackTraceElement[0]);
                        }
                        faultData.getParts().put("", originalFault);
                    }
                    else
                    {
                        logger.log(Logger.LOG_ERROR, "Got fault data that cannot be unmarshalled. " +
                                "Name=" + faultElement.getQName());
                    }
                }
                catch (Exception e1)
                {
                    logger.log(Logger.LOG_ERROR, "Error getting web service fault data.", e1);
                }
                wsie.setFaultData(faultData);
                logger.log(Logger.LOG_ERROR, "Error while invoking web service", e);
            }
            else
            {
                logger.log(Logger.LOG_ERROR, cause);
            } 
        }
        catch (WebServiceInvocationException e)
        {
            logger.log(Logger.LOG_ERROR, "Error while invoking web service", e);
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_ERROR, "Unexpected error while invoking web service", e);
        }
        finally
        {
            // Idle connections are closed before shutdown so nothing stays open after each check,
            // on success or failure.
            httpConnectionManager.closeIdleConnections(0);
            httpConnectionManager.shutdown();
        }
        
        return ERROR_RESPONSE;
    }
}
