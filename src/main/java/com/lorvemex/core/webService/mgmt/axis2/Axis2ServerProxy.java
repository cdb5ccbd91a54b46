/*
 * Fetches the list of services from an Axis2 management web service and turns each entry into an
 * Axis2Service. listAxis2Services builds a listServices request in the serviceNs namespace and
 * sends it with a blocking sendReceive to the fixed local endpoint. It then walks the reply from
 * return, to listServicesResponse, to one child element per service. If the Axis2 client cannot be
 * constructed, the failure is logged and an empty list comes back instead of an exception, while
 * an AxisFault from the call itself propagates to the caller.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;

public class Axis2ServerProxy {
	
	public static final String serviceNs = "http://axis2.mgmt.webService.core.lorvemex.com/xsd";
	public static final String axisMgmtUrl = "http://localhost:8080/axis2/services/Axis2ManagementService";
	private static Logger log = Logger.getLogger(Axis2ServerProxy.class.getName());
	
	public List<IServiceContainerService> listAxis2Services() throws PropertyValidationException, AxisFault{
		
		List<IServiceContainerService> servicesList = new ArrayList<IServiceContainerService>();
		
		ServiceClient client = null;
		try {
			 client = new ServiceClient();
		} catch(Throwable t){
			
			String message = "Required classes not found in communicating with Axis2 server.\n " +
					"Please insert \n" +
					"axiom-api-1.2.2.jar \n" +
					"axiom-dom-1.2.2.jar \n" +
					"axiom-impl-1.2.2.jar \n" +
					"axis2-kernel-1.1.1.jar \n" +
					"XmlSchema-1.3.2.jar \n" +
					"wstx-asl-3.2.0.jar \n" +
					"stax-api-1.0.1.jar \n " +
					"files into the classpath.";
			
			log.log(Logger.LOG_ERROR, message, t);
			return servicesList;
		}
		
		
		QName serviceResponse = new QName(serviceNs, "listServicesResponse");
		// The return element is looked up with no namespace, unlike the service fields below,
		// which are qualified by serviceNs.
		QName returnEle = new QName(null, "return");
		
		QName serviceName = new QName(serviceNs, "name");
	    QName serviceStatus = new QName(serviceNs, "status");
	    QName serviceDecription = new QName(serviceNs, "description");
	    QName serviceOperations = new QName(serviceNs, "operations");

	    client.setTargetEPR(new EndpointReference(axisMgmtUrl));
	    // The action is sent as the SOAP action, so the server dispatches the request to its
	    // listServices operation.
	    client.getOptions().setAction("urn:listServices");
	    
	    OMFactory factory = OMAbstractFactory.getOMFactory();
	    OMNamespace ns = factory.createOMNamespace(serviceNs, "ns");
	    OMElement result = factory.createOMElement("ns", ns);
	    OMElement method = factory.createOMElement("listServices", ns);
	    result = client.sendReceive(method);
	    
	    OMElement returnElement = result.getFirstChildWithName(returnEle);
	    OMElement listServicesResponseElement = returnElement.getFirstChildWithName(serviceResponse);
	    
	    // Every child element of listServicesResponse is treated as one service, whatever its
	    // element name.
	    Iterator services = listServicesResponseElement.getChildElements();
	    
	    while(services.hasNext()){
	    	
	    	OMElement serviceElement = (OMElement)services.next();
	    	OMElement serviceNameElement = serviceElement.getFirstChildWithName(serviceName);
	    	OMElement serviceStatusElement = serviceElement.getFirstChildWithName(serviceStatus);
	    	OMElement serviceDescriptionElement = serviceElement.getFirstChildWithName(serviceDecription);
	    	// A service may carry several operations elements; each one's text becomes one entry
	    	// of the operations list, and a service with none gets an empty list.
	    	Iterator operations = serviceElement.getChildrenWithName(serviceOperations);
	    	
	    	Axis2Service service = new Axis2Service();
	    	service.setServiceName(serviceNameElement.getText());
	    	// The Boolean(String) constructor yields true only for the text "true" in any letter
	    	// case, so any other status text reads as false.
	    	service.setStatus(new Boolean(serviceStatusElement.getText()));
	    	service.setServiceDescription(serviceDescriptionElement.getText());
	    	List<String> operationsList = new ArrayList<String>();
	    	while(operations.hasNext()){
	    		OMElement serviceOperationElement = (OMElement)operations.next();
	    		operationsList.add(serviceOperationElement.getText());
	    	}
	    	service.setOperations(operationsList);
	    	servicesList.add(service);
	    }
		
		return servicesList;
		
	}
	
}
