/*
 * Handles a one-way SOAP call by turning each child of the first body element into an argument and
 * invoking an operation on the entity server registered for this service. The server is found from
 * the service's mj.entity.name parameter, while the method name comes from the Axis operation
 * rather than from the body element. Each argument element is serialized back to an XML string and
 * rebuilt as an object by XMLDeserializerUtil, and the call runs while a data access session is
 * open. Nothing is returned; any failure is rethrown as an AxisFault with detail from
 * ServerWebServiceUtil.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.ISerializableEnumSupport;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.engine.MessageReceiver;

public class ServerInMessageReceiver extends AbstractLoggableMessageInReceiver implements MessageReceiver {
	private static Logger logger = Logger.getLogger(ServerInMessageReceiver.class.getName());
   
	@Override
	public void doInvokeBusinessLogic(MessageContext inMessage)throws AxisFault{
		AxisService service = inMessage.getServiceContext().getAxisService();
	    String entityName = service.getParameter("mj.entity.name").getValue().toString();
		OMElement methodNode = (OMElement) inMessage.getEnvelope().getBody().getFirstOMChild();        
		Vector<Object> args = new Vector<Object>();
	    // Unlike the in-out receivers, this one installs no application class loader, so
	    // deserialization and the call use the thread's existing context loader.
	    SOAPFactory fac = ServerWebServiceUtil.getSOAPFactory(inMessage);
        try{           
            Iterator<?> iter = methodNode.getChildElements();
            while (iter.hasNext()) {
                OMElement paramElement = (OMElement) iter.next();
                OMElement xmlElement = paramElement;
                String value = null;
                if (xmlElement != null) {
                    StringWriter writer = new StringWriter();
					// The whole child element, including its own start tag, is written out, so
					// createFromXML receives a complete XML fragment.
					xmlElement.serialize(XMLOutputFactory.newInstance().createXMLStreamWriter(writer));
					writer.flush();
					value = writer.toString();
                    logger.log(Logger.LOG_DEBUG,"Parameter : "+paramElement.getLocalName()+"="+value);
                    IXMLSerializable xmlSerializable = null;
					try {							
						xmlSerializable = (IXMLSerializable) XMLDeserializerUtil.getInstance().createFromXML(value);
					} catch (Exception e) {
						Logger.getLogger(ServerInMessageReceiver.class.getName()).log(Logger.LOG_ERROR,"Failed to create entity.", e);
						// This AxisFault is caught by the outer catch below and wrapped again with
						// a fault detail.
						throw new AxisFault("Failed to create entity.", e);
					}
                    // An object that supports ISerializableEnumSupport is passed as its enum value
                    // rather than as the wrapper object itself.
                    if (xmlSerializable instanceof ISerializableEnumSupport) {
                        args.add(((ISerializableEnumSupport) xmlSerializable).getEnumValue());
                    } else {
                        args.add(xmlSerializable);
                    }
                    continue;
                }
                value = paramElement.getText();  
                logger.log(Logger.LOG_DEBUG,"Parameter : "+paramElement.getLocalName()+"="+value);

                // Text that StringUtils.isNumeric accepts becomes an Integer, e.g. "42" becomes
                // 42; other text stays a String. A numeric string beyond int range makes the
                // Integer constructor throw NumberFormatException, which surfaces as a fault.
                if (StringUtils.isNumeric(value)) {
                    args.add(new Integer(value));
                } else {
                    args.add(value);
                }
            }

            // QName.valueOf accepts either a plain local name or the {namespaceURI}localPart form.
            IServer<?, ?> server = EntityServerProxy.getServer(QName.valueOf(entityName));
            
            AxisOperation op = inMessage.getOperationContext().getAxisOperation();
            // The operation name selects the method, e.g. operation deleteOrder invokes
            // deleteOrder on the server with the collected arguments in document order.
            String methodName = op.getName().getLocalPart();
            
            logger.log(Logger.LOG_DEBUG,"Method "+methodName+" being invoked on "+server.getClass().getName());

            IDataAccessSession session = null;
            try {
            	session = DataAccessContext.openSession();
            	ReflectionFunctions.invokeMethod(server, methodName, args.toArray());
			} catch (Exception e) {
				// Rethrown unchanged, so the finally block closes the session before the outer
				// catch builds the fault.
				throw e;
			}
			finally {
				try {
					session.close();
				} catch (Exception e) {
					// A failure while closing is only printed, so it does not replace the
					// invocation's own outcome.
					e.printStackTrace();
				}
			}
        } catch (Exception e){
            Logger.getLogger(ServerInOutMessageReceiver.class.getName()).log(Logger.LOG_ERROR,"Failed to invoke method.", e);
            AxisFault axisFault = AxisFault.makeFault(e);            
            axisFault.setDetail(ServerWebServiceUtil.getFaultElement(e, fac));
            throw axisFault;
        }

    }
}
