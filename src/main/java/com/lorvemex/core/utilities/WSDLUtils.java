package com.lorvemex.core.utilities;

import com.lorvemex.core.bpel.partnerLink.IPartnerLinkType;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.core.wsdl.ApplicationHomeWSDLLocator;
import com.lorvemex.core.wsdl.IWSDLCache;
import com.lorvemex.core.wsdl.WSDLFactoryImpl;
import com.lorvemex.core.wsdl.extension.mjqueue.MJQBinding;
import com.lorvemex.core.wsif.ProviderUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.schema.ComplexType;
import org.apache.wsif.schema.ElementType;
import org.apache.wsif.wsdl.extensions.java.JavaBinding;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Utility class to locate a WSDL portType operation based on supplied input.
 * Also includes methods to determine if a message is a wrapped message, and
 * returning the inputs and outputs of an operation.
 */
public class WSDLUtils
{
    public static final String TRANSPORT_TYPE_SOAP_1_1 =
        "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$

    public static final String TRANSPORT_TYPE_SOAP_1_2 =
        "http://schemas.xmlsoap.org/wsdl/soap12/"; //$NON-NLS-1$
 
    public static final String TRANSPORT_TYPE_JAVA =
        "http://schemas.xmlsoap.org/wsdl/java/"; //$NON-NLS-1$
    /**
     * The Lorvemex mjqueue binding uri.
     */
    public static final String TRANSPORT_TYPE_MJQ = "http://www.lorvemex.com/messaging/queue/"; //$NON-NLS-1$

    /**
     * The JMS binding uri.
     */
    public static final String TRANSPORT_TYPE_JMS = "http://schemas.xmlsoap.org/wsdl/jms/"; //$NON-NLS-1$

    /**
     * Logger for this class. 
     */
    private static Logger logger = Logger.getLogger(WSDLUtils.class.getName());

    /**
     * The WSDL factory used for reading WSDL documents. 
     */
    private static WSDLFactory defaultWsdlFactory = new WSDLFactoryImpl();

    /**
     * The WSDL Reader used for reading documents. 
     */
    private static WSDLReader defaultWsdlReader = null;

    /**
     * The WSDL File pattern matcher.
     */
    private static Pattern wsdlPattern = null;
    
    /**
     * Gets the BindingMnemonic for the binding namespace passed.
     *
     * @param bindingNamespace The binding namespace for which we need the mnemonic
     * @return The BindingMnemonic if found, null otherwise
     */
    public static WebServiceConstants.BindingMnemonic getMnemonicForNamespace(String bindingNamespace)
    {
    	return WebServiceConstants.getMnemonicForNamespace(bindingNamespace);
    }

    public static String getBindingNamespace(WebServiceConstants.BindingMnemonic mnemonic)
    {
    	return WebServiceConstants.getBindingNamespace(mnemonic);
    }


    /**
     * Reads and parses a WSDL document at the specified URL.
     *
     * @param wsdlUrl File path/URL of WSDL document to be parsed.
     *
     * @return The parsed definition.
     * @throws WSDLException If the WSDL cannot be parsed. 
     */
    public static Definition readWsdl(String wsdlUrl)
        throws WSDLException
    {
    	return readWsdl(wsdlUrl, null);
    }

    /**
     * Reads and parses a WSDL document at the specified URL.
     *
     * @param wsdlUrl File path/URL of WSDL document to be parsed.
     * @param factory The WSDL factory for reading and parsing the WSDL
     *
     * @return The parsed definition.
     *
     * @throws WSDLException If the document can not be parsed.
     */
    public static Definition readWsdl(String wsdlUrl,
                                      WSDLFactory factory)
        throws WSDLException
    {
    	return readWsdl(factory, new ApplicationHomeWSDLLocator(null, wsdlUrl, 
    							Thread.currentThread().getContextClassLoader()));
    	
    }

    /**
     * Reads and parses a WSDL document for the specified file path.
     *
     * @param factory The WSDL factory for reading and parsing the WSDL
     * @param locator The WSDL locator for locating WSDL files
     *                
     * @return The parsed definition.
     *
     * @throws WSDLException If the document can not be parsed.
     */
    public static Definition readWsdl(WSDLFactory factory,
                                      WSDLLocator locator)
        throws WSDLException
    {
        // Create the WSDL factory and reader.
    	WSDLReader reader = null;
    	// A null factory shares one lazily created reader across all calls; the lazy set-up is
    	// unsynchronized, so concurrent first calls may each create a reader before one is kept.
    	if (factory == null)
    	{
	        if (defaultWsdlReader == null)
	        {
	        	defaultWsdlReader = defaultWsdlFactory.newWSDLReader();                
	        }
	    	reader = defaultWsdlReader;
	    }
	    else
	    {
	        reader = factory.newWSDLReader();
	    }
        // Turn off verbosity for WSDL.
        reader.setFeature("javax.wsdl.verbose", false); //$NON-NLS-1$

        // Turn on wsdl import functionality.
        reader.setFeature("javax.wsdl.importDocuments", true); //$NON-NLS-1$

        return reader.readWSDL(locator);
    }

    /**
     * Searches the WSDL definition provided for a matching portType operation
     * with the supplied operation name.
     *
     * @param operationName The name of the operation to find.
     * @param def           The WSDL definition containing the portType.
     *
     * @return The portType operation, or null if the operation can not be located.
     */
    public static Operation getOperation(String operationName, Definition def)
    {
        // getAllPortTypes includes port types from imported definitions, so the first port type in
        // map order holding a matching name wins; duplicates across port types are not told apart.
        Map portTypes = def.getAllPortTypes();

        for (Iterator it = portTypes.keySet().iterator(); it.hasNext();)
        {
            PortType portType = (PortType)portTypes.get(it.next());

            List operations = portType.getOperations();

            for (Iterator it2 = operations.iterator(); it2.hasNext(); )
            {
                Operation operation = (Operation)it2.next();
                // Only the name is compared, so overloaded operations with the same name resolve
                // to the first one found.
                if (operation.getName().equals(operationName))
                    return operation;
            }          
        }

        return null;
    }

    /**
     * Searches given portType definition for a matching operation
     * with the supplied operation name.
     *
     * @param operationName The name of the operation to find.
     * @param portType      The WSDL portType definition 
     *
     * @return The portType operation, or null if the operation can not be located.
     */
    public static Operation getOperation(String operationName, PortType portType)
    {
        List operations = portType.getOperations();

        for (Iterator it2 = operations.iterator(); it2.hasNext(); )
        {
            Operation operation = (Operation)it2.next();
            if (operation.getName().equals(operationName))
                return operation;
        }          
        return null;
   }

    /**
     * Returns an indication as to whether the input message of the given
     * operation is wrapped or not.
     *
     * @param operation The operation to check for a wrapped input message.
     *
     * @return boolean indicating whether or not input message is wrapped
     */
    public static boolean isWrapped(Operation operation)
    {
        return ProviderUtils.isUnwrapable(operation);
    }

    /**
     * Returns the input part names for the supplied operation.
     * This method will unwrap a message if the operation is wrapped and
     * return its parts if possible.
     *
     * @param operationName The name of the operation to be tested for wrapping
     * @param def The current WSDL definition.
     *
     * @return An array containing the names of the input parts, or null if
     *         the wrapped message parts can not be unwrapped.
     */
    public static String[] getInputPartNames(String operationName, Definition def) 
    {
	    Operation operation = getOperation(operationName, def);
	    return getInputPartNames(operation, def);
    }

    /**
     * Returns the input part names for the supplied operation.
     * This method will unwrap a message if the operation is wrapped and
     * return its parts if possible.
     *
     * @param operation The operation to be tested for wrapping
     * @param def The current WSDL definition.
     *
     * @return An array containing the names of the input parts, or null if
     *         the wrapped message parts can not be unwrapped.
     */
    public static String[] getInputPartNames(Operation operation,
                                             Definition def) 
    {
        try
        {
            if (isWrapped(operation)) 
            {
                // A wrapped operation is taken to have a single input part; only the first part of
                // the message is unwrapped and the others are ignored.
                List unwrappedParts = ProviderUtils.unWrapPart((Part)operation.getInput().getMessage().getParts().values().iterator().next(), 
                                                               def);
                String[] result = new String[unwrappedParts.size()];
                int i = 0;
                for (Iterator it = unwrappedParts.iterator(); it.hasNext();)
                {
                    result[i++] = ((Part)it.next()).getName();
                }
                return result;
            } 
            else 
            {
                String[] result = null;
                Input input = operation.getInput();
                Message inputMessage = input.getMessage();
                Set keys = inputMessage.getParts().keySet();
                // For an unwrapped message the names come from the parts map key set, so their
                // order follows that map, not necessarily the document order.
                result = (String[])keys.toArray(new String[0]);
                return result;
            }
        } 
        catch (WSIFException e) 
        {
            // The failure is logged and null returned, so callers must handle null as well as an
            // empty array.
            logger.log(Logger.LOG_ERROR, WSDLUtils.class.getSimpleName() + ":getInputPartNames() - " + e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Returns the input part names for the supplied operation.
     * This method will unwrap a message if the operation is wrapped and
     * return its parts if possible.
     *
     * @param operation The operation to be tested for wrapping
     * @param def The current WSDL definition.
     * @param locator The WSDL locator for locating WSDL files
     *
     * @return An array containing the names of the input parts, or null if
     *         the wrapped message parts can not be unwrapped.
     */
    public static String[] getInputPartNames(Operation operation,
                                             Definition def,
                                             WSDLLocator locator) 
    {
        try
        {
            if (isWrapped(operation)) 
            {
                // Same as the two-argument form, but the locator lets the unwrap step resolve
                // schemas held in other files.
                List unwrappedParts = ProviderUtils.unWrapPart((Part)operation.getInput().getMessage().getParts().values().iterator().next(),
                                                               def,
                                                               locator);
                String[] result = new String[unwrappedParts.size()];
                int i = 0;
                for (Iterator it = unwrappedParts.iterator(); it.hasNext();)
                {
                    result[i++] = ((Part)it.next()).getName();
                }
                return result;
            } 
            else 
            {
                String[] result = null;
                Input input = operation.getInput();
                Message inputMessage = input.getMessage();
                Set keys = inputMessage.getParts().keySet();
                result = (String[])keys.toArray(new String[0]);
                return result;
            }
        } 
        catch (WSIFException e) 
        {
            logger.log(Logger.LOG_ERROR, WSDLUtils.class.getSimpleName() + ":getInputPartNames() - " + e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Returns the unwrapped input parts for the supplied operation.
     * This method will unwrap a message if the operation is wrapped and
     * return its parts if possible.
     *
     * @param operation The operation to be tested for wrapping
     * @param def The current WSDL definition.
     *
     * @return A map containing the names of the input parts, or null if
     *         the wrapped message parts can not be unwrapped.
     */
    @SuppressWarnings("unchecked")
    public static Map<QName, Part> getUnwrappedInputParts(Operation operation, Definition def) 
    {
        Map<QName, Part> result = new HashMap<QName, Part>();
        try
        {
            // A message that is not wrapped gives an empty map rather than null; null is kept for
            // a failed unwrap.
            if (!isWrapped(operation))
                return result;
            
            return ProviderUtils.unWrapPart((Part)operation.getInput().getMessage().getParts().values().iterator().next(),
                                                              def, (WSIFMessage) null);
        } 
        catch (WSIFException e) 
        {
            logger.log(Logger.LOG_ERROR, WSDLUtils.class.getSimpleName() + ":getUnwrappedInputParts - " + e); //$NON-NLS-1$
            return null;
        }
    }

    @SuppressWarnings("unchecked")
	public static List<UnwrappedPartDetails> getUnwrappedPartNames(Definition def, Part partDef) throws WSIFException
    {
    	List<UnwrappedPartDetails> result = new ArrayList<UnwrappedPartDetails>();
    	// Each entry maps the unwrapped element name to its part; the part's element name becomes
    	// the detail's type.
    	Map<QName, Part> unwrappedParts = ProviderUtils.unWrapPart(partDef, def, (WSIFMessage) null);
    	for (QName partName : unwrappedParts.keySet())
    	{
    		UnwrappedPartDetails detail = new UnwrappedPartDetails();
    		detail.partName = partName;
    		detail.partType = unwrappedParts.get(partName).getElementName();
    		result.add(detail);
    	}

        return result;
    }

    /**
     * Returns the unwrapped parts for a message, given its name and cached wsdl definitions
     * @param wsdlCache : cache of definitions
     * @param messageName: name of the wrapped parts
     * @return
     * @throws WSDLException
     */
    public static List<UnwrappedPartDetails> getUnwrappedPartNames(IWSDLCache wsdlCache, QName messageName) throws WSDLException
    {
        Definition def = wsdlCache.getDefinitionByMessage(messageName);
        Message msgDef = wsdlCache.getMessage(messageName);
        
        // A message unknown to the cache yields an empty list rather than an exception.
        if (def == null || msgDef == null)
            return Collections.emptyList();
        
        try
        {
            // Only the first part is unwrapped, matching the single-part rule for wrapped messages
            // checked in getWrapperPartName.
            return getUnwrappedPartNames(def, (Part)msgDef.getParts().values().iterator().next());
        }
        catch (WSIFException e)
        {
            throw new WSDLException("", "Failed to find unwrapped parts for message " + messageName, e);
        }
    }
    
    public static String getWrapperPartName(IWSDLCache wsdlCache, QName messageName) throws WSDLException
    {
        Message msg = wsdlCache.getMessage(messageName);
        if (msg == null)
            throw new WSDLException("", "Failed to find the message definition for " + messageName);
            
        // A wrapped message must have exactly one part; zero or several parts is an error, not a
        // null result.
        if (msg.getParts().size() == 1)
        {
            Part partDef = (Part)msg.getParts().values().iterator().next();
            return partDef.getName();
        }
        else
            throw new WSDLException("", "Message " + messageName + " does not have a single part, which is a required patterns for wrapped messages");
        
    }
    
    /**
     * Container class for returning the details of unwrapped parts of a wrapper element.
     */
    public static class UnwrappedPartDetails
    {
    	public QName partName;
    	public QName partType;
    }

    /**
     * Returns the output part names for the supplied operation.
     * This method will unwrap a message if the operation is wrapped and
     * return its parts if possible.
     *
     * @param operation The operation to be tested for wrapping
     * @param def The current WSDL definition.
     *
     * @return An array containing the names of the output parts, or null if
     *         the wrapped message parts can not be unwrapped.
     */
    public static String[] getOutputPartNames(Operation operation, 
                                              Definition def) 
    {
        try
        {
            if (isWrapped(operation)) 
            {
                List unwrappedParts = ProviderUtils.unWrapPart((Part)operation.getOutput().getMessage().getParts().values().iterator().next(),
                		                                       def);
                String[] result = new String[unwrappedParts.size()];
                int i = 0;
                for (Iterator it = unwrappedParts.iterator(); it.hasNext();)
                {
                    result[i++] = ((Part)it.next()).getName();
                }
                return result;
            } 
            else 
            {
                String[] result = null;
                Output output = operation.getOutput();
                Message inputMessage = output.getMessage();
                Set keys = inputMessage.getParts().keySet();
                result = (String[])keys.toArray(new String[0]);
                return result;
            }
        } 
        catch (WSIFException e) 
        {
            logger.log(Logger.LOG_ERROR, WSDLUtils.class.getSimpleName() + ":getOutputPartNames() - " + e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Returns the fault part names for the supplied operation.
     *
     * @param operation The operation owning the fault
     * @param def The current WSDL definition.
     * @param faultName : the participating fault name.
     *
     * @return An array containing the names of the fault parts.
     */
    public static String[] getFaultPartNames(Operation operation,
                                             Definition def,
                                             String faultName) 
    {
    	String[] result = null;
        // No null check: an unknown fault name makes getFault return null and the next line throws
        // NullPointerException.
        Fault fault = operation.getFault(faultName);
        Message inputMessage = fault.getMessage();
        Set keys = inputMessage.getParts().keySet();
        result = (String[])keys.toArray(new String[0]);
        return result;
    }
    
    public static String getBindingNamespace(Definition definition, QName serviceName, String portName)
    {
    	String bindingNS = null;
    	try
    	{
	    	Service service = null;

	    	// Any missing input, service or port gives null instead of an exception.
	    	if (definition==null || serviceName==null) return null;

	    	service = getService(definition, serviceName);
	    	if (service==null || service.getPorts().size()==0)
	    		return null;

	    	ExtensibilityElement bindingElement = null;
	    	Port port = null;
	    	if (!StringUtils.isEmpty(portName))
	    	{
	    		for (Iterator it=service.getPorts().values().iterator(); it.hasNext();)
	    		{
	    			Port portTemp = (Port) it.next();
	    			if (portTemp.getName().equals(portName))
	    			{
	    				port = portTemp;
	    				break;
	    			}
	    		}
	    	}
	    	else
	    	{
	    		
	    		// With no port name the first port in map order is used.
	    		if (service.getPorts().values().iterator().hasNext())
	    			port = (Port) service.getPorts().values().iterator().next();
	    	}

	    	// If no port matched the name, port is null here; the resulting exception is caught
	    	// below and the method returns null.
	    	Binding binding = port.getBinding();
	    	// A binding that is only referenced by name is replaced with the full binding looked
	    	// up in the definition.
	    	if (binding!=null && binding.isUndefined())
	    		binding = getBinding(definition, binding.getQName());
	    	if (port != null && binding!=null && binding.getExtensibilityElements().size() > 0)
	    	{
	    		// Only the first extensibility element is read; its namespace identifies the
	    		// binding kind, such as the SOAP 1.1 or 1.2 URIs above.
	    		bindingElement = (ExtensibilityElement) binding.getExtensibilityElements().get(0);
	    		if (bindingElement != null)
	    			bindingNS = bindingElement.getElementType().getNamespaceURI();
	    	}
    	}
    	catch (Throwable t)
    	{
    		// any failure yields a null namespace
    	}
    	return bindingNS;
    }

    /**
     * Creates a <code>Definition</code> instance based on the given <code>wsdl:definitions</code> document element.
     * As a safeguard the document can be unmarshalled and marshalled to stream prior to parsing to remove unknown document elements.
     *
     * @param wsdlElement        the document element defining the WSDL
     * @param doMarshalUnmarshal if true, the document is unmarshalled and marshalled to stream prior to parsing
     * @return a populated <code>Definition</code> instance
     * @throws Exception if anything goes wrong
     */
    public static Definition createDefinition(Element wsdlElement, boolean doMarshalUnmarshal) throws Exception
    {
        WSDLFactory factory = WSDLFactory.newInstance();
        WSDLReader reader = factory.newWSDLReader();
        // Writing the element out and parsing the text again builds the definition from serialized
        // XML instead of the live DOM node; getBytes uses the platform default charset.
        if (doMarshalUnmarshal)
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult streamResult = new StreamResult(new StringWriter());
            DOMSource domsource = new DOMSource(wsdlElement);
            transformer.transform(domsource, streamResult);
            String xmlString = streamResult.getWriter().toString();
            return reader.readWSDL(null, new InputSource(new ByteArrayInputStream(xmlString.getBytes())));
        }
        else
        {
            return reader.readWSDL((String) null, wsdlElement);
        }
    }

	/**
	 * Gets the matching portType for the given service and operation
	 * given the service and operation.
	 * In most cases all the ports and portTypes would be the same.
	 * 
	 * If the use case changes like when two different portTypes -
	 * one with doc.literal binding and one with rpc.encoded binding  
	 * are used by both their respective ports then this method would fail.
	 *
     * @param definition The current WSDL definition.
	 * @param service The service to search the ports of
	 * @param operationName operationName to check for the abstract definition
	 * @param inputName inputName to check for the abstract definition
	 * @param outputName outputName to check for the abstract definition
	 * @return The matching portType for this configuration
	 */
	public static PortType getPortType(Definition definition, 
									   Service service, 
									   String operationName, 
									   String inputName,
									   String outputName) 
	{
		PortType portType = null;
		boolean foundPort = false;
		for (Iterator it = service.getPorts().values().iterator(); it.hasNext();) 
		{
			Port portTemp = (Port) it.next();
			// Unlike getPort there is no null check: a binding missing from the definition, or a
			// port type left null, throws NullPointerException.
			Binding binding = getBinding(definition,portTemp.getBinding().getQName());
			portType  = binding.getPortType();
			// in case only the name is set
			if (portType!=null && portType.isUndefined())
				portType  = getPortType(definition, portType.getQName());
			
			// The first port whose port type has the operation decides the result; later ports are
			// not checked, so differing port types on later ports are never seen.
			if (portType.getOperation(operationName, inputName, outputName) != null)
			{
				foundPort = true;
				break;
			}
		}
		
		if (foundPort)
			return portType;
		return null;
	}
	
	/**
	 * Gets the matching portType for the given service and operation
	 * given the service name and operation.
	 * In most cases all the ports and portTypes would be the same.
	 * 
	 * If the use case changes like when two different portTypes -
	 * one with doc.literal binding and one with rpc.encoded binding  
	 * are used by the ports then this method would fail.
	 *
     * @param definition The current WSDL definition.
	 * @param serviceName The name of the service to search the ports of
	 * @param operationName operationName to check for the abstract definition
	 * @param inputName inputName to check for the abstract definition
	 * @param outputName outputName to check for the abstract definition
	 * @return The matching portType for this configuration
	 */
	public static PortType getPortType(Definition definition, 
			   						   QName serviceName, 
									   String operationName, 
									   String inputName,
									   String outputName) 
	{
		Service service = getService(definition, serviceName);
		return getPortType(definition, service, operationName, inputName, outputName);
	}

	/**
	 * Gets the matching port for the given service and operation.
	 * Service could have multiple ports. Finds a port by port type, and matches transport type.
	 * For example if the service is rpc.literal and the client
	 * invoking the service is the same service but document/literal
	 * this method finds the right port. This is useful when all the
	 * ports of a service has the same binding but different styles.
	 * 
	 * If the binding has few ports matching the styles and same port
	 * type, the first port matching the style (the port type is not
	 * checked further), then found one is returned.
	 *
     * @param definition The current WSDL definition.
	 * @param service The service to search the ports of
	 * @param operationName operationName to check for the abstract definition
	 * @param inputName inputName to check for the abstract definition
	 * @param outputName outputName to check for the abstract definition
	 * @param namespace transport namespace to match
	 * @return The matching port for this configuration
	 */
	public static Port getPort(Definition definition, 
							   Service service, 
							   String operationName, 
							   String inputName,
							   String outputName,
							   String namespace) 
	{
		Port portToReturn = null;
		boolean foundPort = false;
		for (Iterator it = service.getPorts().values().iterator(); it.hasNext();) 
		{
			Port portTemp = (Port) it.next();
			Binding binding = getBinding(definition,portTemp.getBinding().getQName());
			// One port whose binding cannot be resolved ends the whole search with null, even if a
			// later port would match.
			if(binding == null)
				return null;
			
			PortType portType  = binding.getPortType();
			// in case only the name is set
			if (portType!=null && portType.isUndefined())
				portType  = getPortType(definition, portType.getQName());

			if(portType != null)
			{
				// A port matches only if its port type has the operation and its binding carries
				// the extension for the requested transport.
				if (portType.getOperation(operationName, inputName, outputName) != null &&
					isMatchingTransport(namespace, binding))
				{
					portToReturn = portTemp;
					foundPort = true;
					break;
				}
			}
		}
		
		if (foundPort)
			return portToReturn;
		return null;
	}
	
	/**
	 * Gets the matching port for the given service and operation.
	 * Service could have multiple ports. Finds a port by port type, and matches transport type.
	 *
     * @param definition The current WSDL definition.
	 * @param serviceName The name of the service to search the ports of
	 * @param operationName operationName to check for the abstract definition
	 * @param inputName inputName to check for the abstract definition
	 * @param outputName outputName to check for the abstract definition
	 * @param namespace transport namespace to match
	 * @return The matching port for this configuration
	 */
	public static Port getPort(Definition definition, 
							   QName serviceName, 
							   String operationName, 
							   String inputName,
							   String outputName,
							   String namespace) 
	{
		Service service = getService(definition, serviceName);
		
		if (service != null)
		{
			return getPort(definition, service, operationName, inputName, outputName, namespace);
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Gets the matching binding for the given binding name.
	 * @param definition
	 * @param bindingName
	 * @return
	 */
	public static Binding getBinding(Definition definition, QName bindingName)
	{
		if (definition != null)
		{
			// getAllBindings also covers imported definitions, so bindings declared in imports are
			// found.
			return (Binding) definition.getAllBindings().get(bindingName);
		}
		else
			return null;
	}
		
	/**
	 * Gets the matching port type for the given port type name.
	 * @param definition
	 * @param portTypeName
	 * @return
	 */
	public static PortType getPortType(Definition definition, QName portTypeName)
	{
		if (definition != null)
		{
			return (PortType) definition.getAllPortTypes().get(portTypeName);
		}
		else
			return null;
	}

	/**
	 * Gets the matching service for the given service name.
	 *
     * @param definition The current WSDL definition.
	 * @param serviceName The service name to get the service
	 * @return The matching service for this configuration
	 */
	public static Service getService(Definition definition, QName serviceName)
	{
		if (definition != null)
		{
			return (Service) definition.getAllServices().get(serviceName);
		}
		else
			return null;
	}
	
    /**
     * Collects partnerLinkType extensions from this definition and, recursively, from its imports,
     * keyed by name.
     */
    public static Map<String, IPartnerLinkType> getAllPartnerLinkTypes(Definition definition)
    {
        Map<String, IPartnerLinkType> partnerLinkTypes = new HashMap<String, IPartnerLinkType>();
        getPartnerLinkTypes(definition, partnerLinkTypes);
        return partnerLinkTypes;
    }
    
    /**
     * Finds and returns an extensibility element in the element list.
     * Extensibility elements can be child elements of the definition,
     * binding-operation, bindings or ports.
     *
     * @param extType the class of the extension type
     * @param extElems the list of the extensibility elements
     * @return the element of the specified class, or null
     * @throws Exception if more than one element with the specified class is found
     */
    public static<T> T getExtensibilityElement(Class<T> extType, Collection<?> extElems) throws Exception
    {
      T found = null;
	  if(extElems != null) {
		  for (Object o : extElems) {
			// isAssignableFrom also accepts subclasses of extType.
			if(extType.isAssignableFrom(o.getClass()))
			{
			  // A second match is an error rather than being ignored, so callers get at most one
			  // element.
			  if(found != null) 
				throw new Exception("duplicated extensibility element " + extType.getClass().getName()); 
              found = (T)o;
	        }
		  }
      }
      return found;            
    }
    
    /**
     * Looks for extensibility elements of a given class in all the ports of a service, 
     * and return the first match.
     * 
     * @param extType the class of the extension type
     * @param service the service with the binding and extension element to check against
     * @return the port, or null if none matches or a port holds the element more than once
     */
    public static<T> Port getPortWithExtension(Class<T> extType, Service service)
    {
    	Collection<?> portObjs = service.getPorts().values();
    	for (Object portObj : portObjs)
		{
			Port port = (Port) portObj;
			try 
            {
				// A duplicate element on any port is logged and ends the search with null, even if
				// another port would match.
				T extElem = getExtensibilityElement(extType,port.getExtensibilityElements()); 
				if (extElem == null)
					continue;
				return port;
            } 
            catch (Exception e) 
            {
                logger.log(Logger.LOG_ERROR, e.getMessage());
                return null;
            }
		}
	    return null;
    }
    
    public static List<Part> unwrapPart(Part p, Definition def) throws Exception
    {
        return ProviderUtils.unWrapPart(p, def);
    }
    
    /*
     * Checks if a given file has the .wsdl extension
     */
    public static boolean matchWSDLFileExtension(String fileName)
    {
        // The pattern is compiled once on first use; unsynchronized, so concurrent first calls may
        // compile it more than once with the same result.
        if (wsdlPattern == null)
        {
            // The unescaped dot matches any character before "wsdl", so "xwsdl" also matches;
            // matches() requires the whole name to fit, so a name containing whitespace fails.
            wsdlPattern = Pattern.compile("(\\p{Graph})*.[Ww][Ss][Dd][Ll]"); //$NON-NLS-1$
        }
        
        Matcher matcher = wsdlPattern.matcher(fileName);
        return matcher.matches();
    }

    /**
     * Checks if the transport URI of the service's binding matches the provided URI
     * @param namespace: transport URI to be matched
     * @param binding
     * @return
     */
    private static boolean isMatchingTransport(String namespace, Binding binding)
    {
    	// Now check each extensibility element
    	List<?> extElements = binding.getExtensibilityElements();
    	// Returns true on the first extension element of the kind the requested namespace names;
    	// the JMS namespace has no case here, so it never matches.
    	if (extElements == null)
    		return false;
		for(int i=0;i<extElements.size();i++)
		{
			Object extElementObject = extElements.get(i);
			/*
			 * use the given target namespace to find stuff from the extensibility
			 * elements.
			 */
			if (WSDLUtils.TRANSPORT_TYPE_SOAP_1_1.equals(namespace) && extElementObject instanceof SOAPBinding)
				return true;
			if (WSDLUtils.TRANSPORT_TYPE_SOAP_1_2.equals(namespace) && extElementObject instanceof SOAP12Binding)
				return true;
            if (WSDLUtils.TRANSPORT_TYPE_JAVA.equals(namespace) && 
                    extElementObject instanceof JavaBinding) 
                return true;	
			
            if (WSDLUtils.TRANSPORT_TYPE_MJQ.equals(namespace) && 
                    extElementObject instanceof MJQBinding) 
                return true;
		}
        return false;
    }
    
    private static void getPartnerLinkTypes(Definition definition, Map<String, IPartnerLinkType> partnerLinkTypes)
    {
        List<?> extensibilityList = definition.getExtensibilityElements();
        
        for (int i=0; i < extensibilityList.size(); i++)
        {
            Object extensionObject = extensibilityList.get(i);
            if (extensionObject instanceof IPartnerLinkType)
            {
                // Names already collected are overwritten, so a later definition or import wins
                // over an earlier one with the same name.
                partnerLinkTypes.put(((IPartnerLinkType)extensionObject).getName(), (IPartnerLinkType)extensionObject);
            }
        }

        // check imports as well
        Map<?, ?> imports = definition.getImports();
        if (imports != null)
            for (Object nsUri:imports.keySet())
            {
                // getImports maps each namespace to a list of imports; only imports with a loaded
                // definition are searched.
                List<?> importList = (List<?>)imports.get(nsUri);
                if (importList != null)
                    for (Object object:importList)
                        if (object instanceof Import && ((Import)object).getDefinition() != null)
                            getPartnerLinkTypes(((Import)object).getDefinition(), partnerLinkTypes);
            } 
        
    }

	/**
	 * return the element type that matches the qname given
	 * can return null if not found
	 * 
	 * @param l list to look in
	 * @param qn qname of element you want to return
	 * @return elementype else null
	 */
	protected static ElementType getElementType(List<?> l, QName qn){
        ElementType et = null;
        // The loop stops at the first match; the full QName is compared.
        for(int i=0; i < l.size() && et == null; i++){
            Object o = l.get(i);
            if(o instanceof ElementType){
                QName etQN = ((ElementType)o).getTypeName();                
                if(qn.equals(etQN)){
                    et = (ElementType)o;
                }
            }
        }
        return et;
    }

	/**
	 * return the Complex type that matches the qname given
	 * can return null if not found or if passed in is just null
	 * 
	 * @param l list to look in
	 * @param qn qname of element you want to return
	 * @return Complex Type else null
	 */
	protected static ComplexType getComplexType(List<?> l, QName qn){
        ComplexType ct = null;
        if (qn == null || l == null)
        {
            return ct;
        }
        String name = qn.getLocalPart();
        for(int i=0; i < l.size() && ct == null; i++){
            Object o = l.get(i);
            if(o instanceof ComplexType){
                QName etQN = ((ComplexType)o).getTypeName();                
                // Only the local part is compared, so types with the same local name in different
                // namespaces match the first one in the list.
                if(name.equals(etQN.getLocalPart())){
                    ct = (ComplexType)o;
                }
            }
        }
        return ct;
    }
}
