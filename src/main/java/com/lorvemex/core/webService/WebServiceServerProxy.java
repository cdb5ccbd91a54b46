/*
 * Creates JDK dynamic proxies that turn interface calls into Axis2 SOAP messages sent to one fixed
 * endpoint URN. Method names starting with "load" are sent request-response, and the reply's first
 * child is deserialized into an IEntity. Names starting with "save" go through sendRobust and
 * return null, and any other method sends nothing and returns null. A static map shared by all
 * proxies records unavailable endpoints, and invoke refuses calls to them until their delay has
 * passed.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

/** Dynamic proxy that forwards "load" and "save" interface calls to a web service endpoint using Axis2. */
public class WebServiceServerProxy implements InvocationHandler
{
	
	/**
	 * Retry delay in seconds; setServiceUnavailable multiplies it by 1000 and records nothing
	 * while it is 0.
	 */
	private int retryDelay = 0;
	/**
	 * Static and keyed by URN, so marking one endpoint unavailable blocks every proxy pointing at
	 * that same URN.
	 */
	private static HashMap<String, Timeout> unavailableServices = new HashMap<String, Timeout>();
	private String urn = "";
	
	/**
	 * Username and password are accepted but not kept.
	 */
	public WebServiceServerProxy(String urn, String username, String password) 
	{
		
		this.urn = urn;
	}

	static public Object newInstance(String urn, Class targetClass,String username, String password)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, MalformedURLException 
	{
		 // Proxies only the interfaces targetClass itself declares (getInterfaces leaves out those
		 // of superclasses) and uses targetClass's class loader.
		 return Proxy.newProxyInstance(targetClass.getClassLoader(),targetClass.getInterfaces(),new WebServiceServerProxy(urn, username, password));
	}
		
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable 
	{
		
		// Checked before any client is built, so a marked endpoint gets no connection attempt at
		// all.
		if(getServiceUnavailable()) throw new WebServiceInvocationException("Failed to execute call. Service has been marked as unavailable.");
		
		Options options = new Options();
		options.setTo(new EndpointReference(this.urn));		
		options.setTransportInProtocol("http");
		// A fresh client per call, released in the finally block even when sending or
		// deserializing throws.
		ServiceClient sender = new ServiceClient();
		sender.setOptions(options);
		try
		{
		
		
		if(method.getName().startsWith("load"))
		{
			OMElement loadPayload = this.getPayload(method,args);
			OMElement result =sender.sendReceive(loadPayload);
			StringWriter writer = new StringWriter();
			// The reply wrapper's first child is taken as the payload and written to a string for
			// the deserializer; the cast fails if the result is not an IEntity.
			result.getFirstElement().serialize(XMLOutputFactory.newInstance().createXMLStreamWriter(writer)); 
			writer.flush();
			IEntity entity = (IEntity)XMLDeserializerUtil.getInstance().createFromXML(writer.toString());
			return entity;
		}
		else if(method.getName().startsWith("save"))
		{
			OMElement savePayload = this.getPayload(method,args);
			sender.sendRobust(savePayload);
			return null;
		}
		}
		finally
		{
			sender.cleanup();
		}
		
		// Reached for names matching neither prefix, after cleanup, without sending anything.
		return null;
	}

	
	
	
	/**
	 * Builds one element named after the method, with one param child per argument; for example
	 * save(user, 5) becomes tns:save holding tns:param0 with the user XML and tns:param1 with text
	 * "5".
	 */
	private OMElement getPayload(Method method, Object[] args) 
	{
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace omNs = fac.createOMNamespace("http://user.mfc.lorvemex.com/xsd", "tns");
		OMElement methodElement = fac.createOMElement(method.getName(), omNs);
		
		try
		{
		// For a method without parameters the proxy passes args as null, so the loop is left
		// through the catch below and only the bare method element is sent.
		for(int i=0;i<args.length;i++)
		{
			OMElement paramValue = fac.createOMElement("param"+i, omNs);
			
			// Serializable arguments are reparsed into an element subtree; any other value, null
			// included, becomes text through String.valueOf.
			if(args[i] instanceof IXMLSerializable)
			{
				String xml = XMLSerializerUtil.getInstance().getXML((IXMLSerializable)args[i]);
				StringReader reader = new StringReader(xml);
				XMLStreamReader stream = XMLInputFactory.newInstance().createXMLStreamReader(reader);
				StAXOMBuilder builder = new StAXOMBuilder(stream);
				OMElement dataElement = builder.getDocumentElement();
				paramValue.addChild(dataElement);
			}
			else
			{
				paramValue.addChild(fac.createOMText(paramValue , String.valueOf(args[i])));
			}
			
			methodElement.addChild(paramValue);
		}	
		
		} catch (Exception e) {e.printStackTrace();}
		// If an argument fails, the params added before it stay and the rest are dropped.
		return methodElement;
	}
	
	
	protected boolean getServiceUnavailable()
	{
		Timeout timeout = unavailableServices.get(urn);
		
		if(timeout == null) return false;

		// Once DateUtils.testTimeout reports the delay has passed, the entry is removed so later
		// calls skip the time check entirely.
		if(DateUtils.testTimeout(timeout.start,System.currentTimeMillis(),timeout.delay)) 
		{
			unavailableServices.remove(urn);
			return false;
		}
		
		return true;
	}
	
	
	protected void setServiceUnavailable()
	{
		// For example a retryDelay of 30 records the current time with a 30000 ms delay.
		if(this.retryDelay != 0)
		unavailableServices.put(urn, new Timeout(System.currentTimeMillis(),retryDelay*1000));
	}
	
	
	private class Timeout
	{
		/**
		 * Start time and delay, both in milliseconds.
		 */
		long start;
		long delay;

		protected Timeout(long start, long delay)
		{
			this.start = start;
			this.delay = delay;
		}
	}
	
	
	
}
