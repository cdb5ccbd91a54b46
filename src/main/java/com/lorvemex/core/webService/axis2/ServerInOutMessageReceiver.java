/*
 * Handles an in-out SOAP call against the entity server named by the service's mj.entity.name
 * parameter, using the Axis operation name as the method to call. Each child of the first body
 * element is serialized to an XML string and rebuilt by XMLDeserializerUtil into an argument, in
 * document order. The call runs with an application class loader as the thread context loader and
 * inside a data access session. finally blocks close the session and restore the loader. The
 * result is serialized to XML inside a <methodName>Response element, and any failure instead
 * raises an AxisFault with detail from ServerWebServiceUtil.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.jaxb.WrappedPrimitive;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.engine.MessageReceiver;

public class ServerInOutMessageReceiver extends AbstractLoggableMessageInOutReceiver implements MessageReceiver {
	private static Logger logger = Logger.getLogger(ServerInOutMessageReceiver.class.getName());
	
    @Override
    public void doInvokeBusinessLogic(MessageContext inMessage,MessageContext outMessage) throws AxisFault{
        AxisService service = inMessage.getServiceContext().getAxisService();
        String entityName = service.getParameter("mj.entity.name").getValue().toString();
        // Created before the try so the catch block can build the fault detail with it.
        SOAPFactory fac = ServerWebServiceUtil.getSOAPFactory(inMessage);
        SOAPBody soapBody = inMessage.getEnvelope().getBody();
		OMElement methodNode = soapBody.getFirstElement();
        Vector<Object> args = new Vector<Object>();
        
		// Clearing of application class loader after every method invocation.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();		
        try{
			// Create application class loader.			
			ClassLoader appClassLoader = ApplicationClassLoader.createInstance(PropertyRegistry.getApplicationDataHome(), service.getClassLoader());
			// Installed before any deserialization or invocation, so all work in this try runs
			// with the application loader as context loader.
			Thread.currentThread().setContextClassLoader(appClassLoader);
			
            Iterator<?> iter = methodNode.getChildElements();
            while (iter.hasNext()) {
                OMElement paramElement = (OMElement) iter.next();
                OMElement xmlElement = paramElement;
                String value = null;
                if (xmlElement != null) {
                	StringWriter writer = new StringWriter();
					xmlElement.serialize(XMLOutputFactory.newInstance().createXMLStreamWriter(writer));
					writer.flush();
					value = writer.toString();
                    logger.log(Logger.LOG_DEBUG,"Parameter : "+paramElement.getLocalName()+"="+value);
                    Object xmlSerializable = null;
					try {							
						// Unlike ServerInMessageReceiver, the deserialized object is passed as is,
						// with no enum unwrapping.
						xmlSerializable = XMLDeserializerUtil.getInstance().createFromXML(value);
					} catch (Exception e) {
						Logger.getLogger(ServerInOutMessageReceiver.class.getName()).log(Logger.LOG_ERROR,"Failed to create entity.", e);
						// Caught by the outer catch below and wrapped again with a fault detail.
						throw new AxisFault("Failed to create entity.", e);
					}
                    args.add(xmlSerializable);
                    continue;
                }
                value = paramElement.getText();
                logger.log(Logger.LOG_DEBUG,"Parameter : "+paramElement.getLocalName()+"="+value);

                // Numeric text becomes an Integer, e.g. "7" becomes 7, and anything else stays a
                // String. A numeric string beyond int range makes the Integer constructor throw
                // NumberFormatException, reported as a fault.
                if (StringUtils.isNumeric(value)) {
                    args.add(new Integer(value));
                } else {
                    args.add(value);
                }
            }
            IServer<?, ?> server = EntityServerProxy.getServer(QName.valueOf(entityName));
            
            AxisOperation op = inMessage.getOperationContext().getAxisOperation();
            String methodName = op.getName().getLocalPart();
            logger.log(Logger.LOG_DEBUG,"Method "+methodName+" being invoked on "+server.getClass().getName());
            Object result = null;
            IDataAccessSession session = null;
            try {
            	session = DataAccessContext.openSession();
				// Arguments are matched by position, e.g. children <order/> and <flag/> are passed
				// as the array {order, flag}.
				result = ReflectionFunctions.invokeMethod(server, methodName, args.toArray());
			} catch (Exception e) {
				// Rethrown unchanged, so the session is closed before the outer catch turns the
				// exception into a fault.
				throw e;
			}
			finally {
				try {
					session.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // The session is already closed by the time the result is serialized below.
            SOAPEnvelope envelope = fac.getDefaultEnvelope();
            // The response element always uses this fixed namespace and the res prefix, whatever
            // namespace the request used.
            OMNamespace ns = fac.createOMNamespace("http://entities.core.example", "res");
			OMElement responseElement = fac.createOMElement(methodName + "Response", ns);
            // A null result leaves the response element empty.
            if (result != null) {
                // Non-serializable results are wrapped so they can be written as XML.
                if (!(result instanceof IXMLSerializable)) {
                    result = new WrappedPrimitive(result);
                }
                
                // getPayLoad parses the XML string back into an element tree, which becomes the
                // only child of the response element.
                String xml = XMLSerializerUtil.getInstance().getXML(result);
                responseElement.addChild(ServerWebServiceUtil.getPayLoad(xml));
            }
			envelope.getBody().addChild(responseElement);            
			outMessage.setEnvelope(envelope);
        } catch (Exception e){
        	Logger.getLogger(ServerInOutMessageReceiver.class.getName()).log(Logger.LOG_ERROR,"Failed to invoke method.", e);
        	AxisFault axisFault = AxisFault.makeFault(e);            
        	axisFault.setDetail(ServerWebServiceUtil.getFaultElement(e, fac));
        	throw axisFault;
        } finally {
			// Restore old class loader.
			Thread.currentThread().setContextClassLoader(cl);
		}
    }
}
