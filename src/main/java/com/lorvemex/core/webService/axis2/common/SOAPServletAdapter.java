/*
 * Posts an Axis2 message's SOAP envelope to an HTTP servlet and, when a response context is given,
 * parses the servlet's reply into it. invoke serializes the request through an AxisRequestEntity
 * with a SOAPMessageFormatter and copies non-null header properties onto the POST. It sends the
 * POST with a client from NetworkUtils.createClient and releases the connection in a finally
 * block. With a null response context the reply is ignored, and failures are printed but not
 * thrown.
 */
package com.lorvemex.core.webService.axis2.common;

import com.lorvemex.core.utilities.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;

import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.impl.builder.StAXSOAPModelBuilder;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.i18n.Messages;
import org.apache.axis2.transport.http.AxisRequestEntity;
import org.apache.axis2.transport.http.SOAPMessageFormatter;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class SOAPServletAdapter 
{
	
	
	 public void invoke(String servletUrl, MessageContext request, Map<String, String> headerProperties, MessageContext response) 
    		throws AxisFault
	{
    	
	    PostMethod post = new PostMethod(servletUrl);
	    	    
	    //Use AxisRequestEntity as the content
	    AxisRequestEntity requestEntity = new AxisRequestEntity(new SOAPMessageFormatter(),  request, new OMOutputFormat(),"", false, false);
	    
	    
	    post.setRequestEntity(requestEntity);
	    
	    //Set HTTP headers if provided
	    if ((headerProperties != null) && (!headerProperties.isEmpty()))
	    {
	    	for (String key : headerProperties.keySet())
	    	{
	    		// Entries with null values are skipped, so no header is set for them.
	    		if (headerProperties.get(key) != null)
	    		{
	    			post.setRequestHeader(key, headerProperties.get(key));
	    		}
	    	}
	    }
	    
	    HttpClient httpclient = NetworkUtils.createClient(servletUrl);
	    try
	    {
	    
	    	
        	int result = httpclient.executeMethod(post);
        	if (response != null)
        	{
				// Only status 200 is accepted. Any other status, including other 2xx codes such as
				// 202, becomes an AxisFault carrying the status code and text.
				if (result == HttpURLConnection.HTTP_OK) 
				{
					XMLInputFactory xif = XMLInputFactory.newInstance();
					// No DTDs or external entities in the SOAP response
					xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
					xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
					StAXSOAPModelBuilder builder =
						new StAXSOAPModelBuilder(xif.createXMLStreamReader(post.getResponseBodyAsStream()));
					SOAPEnvelope respEnv = builder.getSOAPEnvelope();
					// build() reads the whole envelope into memory before the finally block
					// releases the connection that the response stream is read from.
					respEnv.build();
					response.setEnvelope(respEnv);
				} 
				else
				{
					throw new AxisFault(Messages
							.getMessage("transportError",
									String.valueOf(post.getStatusCode())), post
							.getStatusText());
				}
        	}	
	    }
	    catch (Exception e)
	    {
	    	// Every failure, including the fault above, is printed; when a response is expected
	    	// it is passed on to the caller as a fault.
	    	System.out.println("Error invoking servlet at" + servletUrl + ". Error=" + e.getMessage());	
	    	if (response != null)
	    	{
	    		throw AxisFault.makeFault(e);
	    	}
	    }
	    finally
	    {
	        // Runs on success and on failure, so the connection is released even when sending,
	        // parsing or the status check throws.
	        post.releaseConnection();
	    }	
	}

	

}
