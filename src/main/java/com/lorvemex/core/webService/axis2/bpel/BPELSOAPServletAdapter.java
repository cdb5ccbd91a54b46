/*
 * Forwards an Axis2 request to a BPEL delegator servlet, tagged with HTTP headers naming the
 * operation, port type and service. The servlet address comes from
 * lorvemex-bpel-delegator.properties on the classpath. The static block loads it once into
 * properties shared by all instances, and a localhost default applies when the key is absent.
 * invoke builds the header map from the request's AxisOperation and its parent AxisService, then
 * passes the HTTP POST to SOAPServletAdapter.invoke.
 */
package com.lorvemex.core.webService.axis2.bpel;

import com.lorvemex.core.webService.axis2.common.SOAPServletAdapter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisDescription;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;

public class BPELSOAPServletAdapter extends SOAPServletAdapter 
{
	private static Properties bpelDelegatorProps = new Properties();
    static {
		try {
			
            InputStream is = BPEL4WSINOutMessageReceiver.class.getClassLoader()
	               .getResourceAsStream("lorvemex-bpel-delegator.properties");
			// A missing resource leaves the properties empty, and invoke then falls back to its
			// default address.
			if (is != null)
			{
				bpelDelegatorProps.load(is);
			}
	            
		} catch (Exception e) {
			System.out.println("Error loading mjBpelMessageDelegator.properties");
			// The default is stored here only when loading throws. invoke supplies the same
			// default again if the key is still absent.
			bpelDelegatorProps.setProperty("mj.bpel.epr", "http://localhost:8080/WebCore/HttpMessageDelegatorServlet");
		} 
	}

    public void invoke(MessageContext request, MessageContext response) 
    		throws AxisFault
	{   	
		Map<String, String> props = new HashMap<String, String>();
		AxisOperation opDesc = request.getAxisOperation();
		String methodName = opDesc.getName().getLocalPart();
		props.put("MJ-BPEL-Operation", methodName);
		
		QName qualifiedPortType = null;
		QName qualifiedServiceName = null;

		AxisDescription parentDesc = opDesc.getParent();
		// Port type and service headers are added only when the operation's parent is an
		// AxisService; otherwise only the operation name is sent.
		if (parentDesc instanceof AxisService)
		{
			AxisService axisService = (AxisService) parentDesc;
		
			
			String portTypeConfig = (String) opDesc.getParameter("portType").getValue();
			String portTypeNamespaceConfig = (String) opDesc.getParameter("portTypeNamespace").getValue();
			
			// If either setting is null or empty, the port type is built from the namespace of the
			// body's first element plus the service's endpoint name. For example, body element
			// {urn:x}order with endpoint OrderPort gives {urn:x}OrderPort.
			if ((portTypeConfig == null) || (portTypeConfig.length() == 0) ||
				(portTypeNamespaceConfig == null) || (portTypeNamespaceConfig.length() == 0))
			{
				qualifiedPortType = new QName(request.getEnvelope().getBody().getFirstElement().getQName().getNamespaceURI(),  axisService.getEndpointName());
			}
			else
			{
				qualifiedPortType = new QName(portTypeNamespaceConfig, portTypeConfig);
			}
			qualifiedServiceName = new QName(axisService.getTargetNamespace(),  axisService.getName());

			// QName.toString gives the form {namespace}localPart, so the header carries both parts
			// in one string.
			props.put("MJ-BPEL-PortType", qualifiedPortType.toString());
			props.put("MJ-BPEL-ServiceName", qualifiedServiceName.toString());
				
		}

		super.invoke(bpelDelegatorProps.getProperty("mj.bpel.epr", "http://localhost:8080/WebCore/HttpMessageDelegatorServlet"), 
    					request, props, response);
    
	}
}
