package com.lorvemex.core.webService.rest;

import com.lorvemex.core.data.transformer.XMLTransformerUtils;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * Handles messages by converting them into XML, then sends the XML as the body of the message.
 */
public class RestXmlMessageHandler extends AbstractRestResponseMessageHandler implements IRestMessageHandler
    {
    /**
     * These message types become part of the debug log file names, which tells the stages of one
     * exchange apart.
     */
    private static final String MESSAGE_TYPE_ORIGINAL_REQUEST = "request_original";
    private static final String MESSAGE_TYPE_TRANSFORMED_REQUEST = "request_transformed";
    private static final String MESSAGE_TYPE_ORIGINAL_RESPONSE = "response_original";
    private static final String MESSAGE_TYPE_TRANSFORMED_RESPONSE = "response_transformed";

    
    /**
     * Basic lifecycle method.
     */
    public RestXmlMessageHandler()
        {
        }

    /**
     * Processes the incoming request object, converting it to the type required by the service.
     * In this case, it will be translated to xml via JAXB
     * @param restEndpoint the RESTful service endpoint.
     * @param requestObject the request object to serialize to the request string. 
     * @return the string to write to the HTTP request.
     * @throws RestServiceInvocationException if the serialization fails.
     */
    @Override
    public String processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
        {
        if (requestObject == null)
            {
            return null;
            }
        
        try
            {
            IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
            
            // The untransformed XML is logged first, so that a failing transform can be compared
            // against its input.
            String xml = serializer.getXML(requestObject);
            RestMessageLogger.getLogger().logMessage(restEndpoint, xml, MESSAGE_TYPE_ORIGINAL_REQUEST);
            
            //apply a transformation if necessary
            xml = transformRequest(xml, restEndpoint);
            
            return xml;
            }
        catch (XMLSerializationException e)
            {
            throw new RestServiceInvocationException("Failed to convert object into XML", e);
            }
        }

    /**
     * Performs the request transformation, if any, for the request (prior to sending)
     * @param xml the XML to transform
     * @param restEndpoint the RESTful service endpoint that knows whether a transform is necessary.
     * @return the resulting XML (possibly untransformed)
     * @throws RestServiceInvocationException if the transform fails.
     */
    protected String transformRequest(String xml, IRestEndpoint restEndpoint) throws RestServiceInvocationException
        {
        // An empty transformer setting means the XML is sent as serialized.
        if (StringUtils.isEmpty(restEndpoint.getRequestTransformer()))
            {
            return xml;
            }
        
        File transformFile = new File(restEndpoint.getRequestTransformer());
        // A relative path is resolved against the application data home, not the working
        // directory.
        if (!transformFile.isAbsolute())
            {
            transformFile = new File(PropertyRegistry.getApplicationDataHome(), restEndpoint.getRequestTransformer());
            }

        // Checking for the file up front gives a clear error instead of a failure from the
        // transformer.
        if (!transformFile.exists())
            {
            throw new RestServiceInvocationException("Cannot find request transform file: " + restEndpoint.getRequestTransformer());
            }
        
        String result = transformXML(xml, transformFile, restEndpoint.getRequestTransformerParams());
        RestMessageLogger.getLogger().logMessage(restEndpoint, result, MESSAGE_TYPE_TRANSFORMED_REQUEST);
        return result;
        }

    /**
     * Processes the response string into the appropriate response object.
     * In this case, we assume the string itself is XML that requires the JAXB parser.
     * @param restEndpoint the RESTful service endpoint.
     * @param responseString the full response body from the service call. 
     * @param isSuccess whether the call succeeded.
     * @return the object parsed from the (possibly transformed) XML.
     * @throws RestServiceInvocationException if the parse fails. 
     */
    @Override
    public Object processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess) throws RestServiceInvocationException
        {
        try
            {
            // The raw body is logged before any transform or parse, even if those steps later
            // fail.
            RestMessageLogger.getLogger().logMessage(restEndpoint, responseString, MESSAGE_TYPE_ORIGINAL_RESPONSE);
            //apply a transformation if necessary
            String xml = transformResponse(responseString, restEndpoint);
            
            //parse it into the specified object
            IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
            // The response is deserialized whatever isSuccess says; error bodies must also be
            // valid XML.
            return deserializer.createFromXML(xml);
            }
        catch (XMLParseException e)
            {
            throw new RestServiceInvocationException("Failed to convert string to JAXB object", e);
            }
        }

    /**
     * Performs the response transformation, if any, for the response (as received)
     * @param xml the XML to transform
     * @param restEndpoint the RESTful service endpoint that knows whether a transform is necessary.
     * @return the resulting XML (possibly untransformed)
     * @throws RestServiceInvocationException if the transform fails.
     */
    protected String transformResponse(String xml, IRestEndpoint restEndpoint) throws RestServiceInvocationException
        {
        if (StringUtils.isEmpty(restEndpoint.getResponseTransformer()))
            {
            return xml;
            }
        
        File transformFile = new File(restEndpoint.getResponseTransformer());
        if (!transformFile.isAbsolute())
            {
            transformFile = new File(PropertyRegistry.getApplicationDataHome(), restEndpoint.getResponseTransformer());
            }

        if (!transformFile.exists())
            {
            throw new RestServiceInvocationException("Cannot find response transform file: " + restEndpoint.getResponseTransformer());
            }
        
        String result = transformXML(xml, transformFile, restEndpoint.getResponseTransformerParams());
        RestMessageLogger.getLogger().logMessage(restEndpoint, result, MESSAGE_TYPE_TRANSFORMED_RESPONSE);
        return result;
        }

    /**
     * Performs the transformation, returning the resulting XML as a string.
     * @param xml the XML to transform.
     * @param transformFile the file to use to transform the XML.
     * @param parameters the optional parameters to pass to the transform file
     * @return the transformed XML.
     * @throws RestServiceInvocationException if the transform fails
     */
    private String transformXML(String xml, File transformFile, Map<String, String> parameters) throws RestServiceInvocationException
        {
        try
            {
            // Any transformer failure is wrapped together with the file name.
            return XMLTransformerUtils.transformXML(xml, transformFile, parameters);
            }
        catch (Exception ex)
            {
            throw new RestServiceInvocationException("Failed to transform xml using transform file: " + transformFile, ex);
            }
        }
    
    @Override
    public boolean isResponseBodyExpected()
        {
        return true;
        }
    
    /*
     * Reads the response content as a string, then processes it as XML.
     */
    @Override
    public Object processResponse(IRestEndpoint endpoint, InputStream content, long contentLength, String contentEncoding,
            String contentType, boolean isSuccess) throws RestServiceInvocationException
        {
        // The base class reads the stream into a string, and then the XML path is applied.
        // Subclasses that override the string overload are also used from here.
        String responseString = (String)super.processResponse(endpoint, content, contentLength, contentEncoding, contentType, isSuccess);
        return processResponse(endpoint, responseString, isSuccess);
        }

    }
