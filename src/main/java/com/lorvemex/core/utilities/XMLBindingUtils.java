package com.lorvemex.core.utilities;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.jaxb.JAXBClassCollection;
import com.lorvemex.core.jaxb.WrappedArray;
import com.lorvemex.core.jaxb.WrappedAxiomOMElement;
import com.lorvemex.core.jaxb.WrappedCollection;
import com.lorvemex.core.jaxb.WrappedJAXBElement;
import com.lorvemex.core.jaxb.WrappedList;
import com.lorvemex.core.jaxb.WrappedMap;
import com.lorvemex.core.jaxb.WrappedNull;
import com.lorvemex.core.jaxb.WrappedPrimitive;
import com.lorvemex.core.jaxb.WrappedStack;
import com.lorvemex.core.jaxb.WrappedString;
import com.lorvemex.core.webService.WebServiceInvocationExceptionWrapper;
import com.lorvemex.core.xml.IXMLBindContext;
import com.lorvemex.core.xml.JAXBContextCache;
import com.lorvemex.core.xml.XMLBindContext;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;

/**
 * Utility class for helping with JAXB/AXIOM actions. 
 */
public class XMLBindingUtils {

	private static Logger logger = Logger.getLogger (XMLBindingUtils.class);
	/**
	 * Method which takes a generic (a POJO) and will serialise it to an OMElement.
	 * @param jaxbObject Generic to be serialised
	 * @return Axiom element
	 * @throws XMLStreamException If there was a problem reading or writing to the streams
	 * @throws XMLSerializationException If there was a problem serialising the POJO to axiom
	 */
	public static OMElement translateToAxiom (Object jaxbObject) throws XMLStreamException, XMLSerializationException {
		// An element that is already Axiom is returned as it is, with no serialize-and-reparse
		// round trip.
		if (jaxbObject instanceof OMElement) {
			return (OMElement) jaxbObject;
		}
		
		// Conversion works by marshalling to bytes and then reparsing those bytes with StAX into
		// an Axiom tree.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		Object jaxbFriendlyObj = convertToJAXBFriendlyObject(jaxbObject);
		XMLSerializerUtil.getInstance().writeXML(jaxbFriendlyObj, baos);
		
		XMLInputFactory xif = XMLInputFactory.newInstance();
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		StAXOMBuilder builder = new StAXOMBuilder (xif.createXMLStreamReader(bais));
		return builder.getDocumentElement();
	}
		
	public static OMElement translateToAxiom (Object jaxbObject, JAXBContext jaxbContext) throws XMLStreamException, XMLSerializationException {
		try {
			XMLBindContext bindContext = new XMLBindContext();
			bindContext.setJaxbContext(jaxbContext);
			// The pushed context makes the given JAXB context current for the nested call, and the
			// finally block pops it even when that call throws, so the bind-context stack stays
			// balanced.
			XMLBindContext.pushBindContext(bindContext);

			return translateToAxiom(jaxbObject);
		}
		finally {
			XMLBindContext.popBindContext();
		}
	}


	/**
	 * Method which takes an OMElement and turn it into a POJO
	 * @param omElement Source OM element
	 * @return Object
	 * @throws XMLStreamException If there was a problem reading or writing to the streams
	 * @throws XMLParseException If there was a problem de-serialising the axiom to a POJO
	 */
	public static Object translateToJAXB (OMElement omElement) throws XMLStreamException, XMLParseException {
		
		if (omElement == null) {
			return null;
		}
		
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        omElement.serialize(baos);

        ByteArrayInputStream bais = new ByteArrayInputStream (baos.toByteArray());

        Object jaxbObject = XMLDeserializerUtil.getInstance().createFromXML(bais);

        return convertFromJAXBFriendlyObject(jaxbObject);
    }
	
	public static Object translateToJAXB (OMElement omElement, JAXBContext jaxbContext) throws XMLStreamException, XMLParseException {
		
		try {
			// Same push and pop pairing as the serialising overload, which keeps the thread's
			// context stack balanced.
			XMLBindContext bindContext = new XMLBindContext();
			bindContext.setJaxbContext(jaxbContext);
			XMLBindContext.pushBindContext(bindContext);

			return translateToJAXB(omElement);
		}
		finally {
			XMLBindContext.popBindContext();
		}

    }


	/**
	 * Method which takes an OMElement and turn it into a POJO, falling back to an XSD primitive of the given type
	 * @param omElement Source OM element
	 * @return Object
	 * @throws XMLStreamException If there was a problem reading or writing to the streams
	 * @throws XMLParseException If there was a problem de-serialising the axiom to a POJO
	 */
	public static Object translateToJAXB (OMElement omElement, QName type, JAXBContext jaxbContext) throws XMLStreamException, XMLParseException {
		// Returns null, after logging, when the element is unknown to the context and the type is
		// not an XSD type.
		Object obj = null;
		// omElement must not be null here, because getQName is called on it before any check.
		if (isKnownToContext(omElement.getQName(), jaxbContext)) {
			obj = translateToJAXB(omElement, jaxbContext);
		}
		else if (XMLTypeUtils.isXSDType(type)){
			// The element text is trimmed before it is parsed as an XSD primitive of the given
			// type.
			obj = XMLTypeUtils.getPrimitiveObject(type, omElement.getText().trim());
		}
		else {
			logger.log (Logger.LOG_DEBUG, "Failed to translate from axiom to jaxb. Element = " + omElement);
		}
		
		return obj;
	}
	
	/**
	 * Checks assignability between the classes mapped to two qualified names.
     * @param lhs The first qualified name
     * @param rhs The second qualified name
     * @return Whether the classes are assignable; false if either class cannot be resolved
     */
    public static boolean isAssignable (QName lhs, QName rhs) {
    	Class<?> lhsClass = getClassForQName(lhs);
    	Class<?> rhsClass = getClassForQName(rhs);
    	
    	if (lhsClass == null || rhsClass == null) {
    		return false;
    	}
    	return JavaUtils.isAssignable(lhsClass, rhsClass);
    }

	/**
	 * Returns null whenever the class cannot be resolved, because every Throwable is swallowed. An
	 * XSD name that has no Java type mapping falls back to an entity class lookup.
	 */
	public static Class<?> getClassForQName(QName lhs) {
		Class<?> lhsClass = null;
		try {
			if (XMLTypeUtils.isXSDType(lhs)) {
				try {
					lhsClass = Class.forName(XMLTypeUtils.getTypeClassName(lhs));
				} 
				catch (Throwable th) {
					lhsClass = Class.forName(EntityFactory.getInstance().getEntityClassName(lhs.getLocalPart(), lhs.getNamespaceURI()));
				}
			}
			else {
				lhsClass = Class.forName(EntityFactory.getInstance().getEntityClassName(lhs.getLocalPart(), lhs.getNamespaceURI()));
			}
		}
		catch (Throwable th) {}
		return lhsClass;
	}
    

	public static Object convertToJAXBFriendlyObject(Object in) {
        return convertToJAXBFriendlyObject(in, false);
    }
    
    public static Object convertToJAXBFriendlyObject(Object in, boolean ignoreNulls) {
        if (in == null) {
            if (ignoreNulls) {
                return null;
            }
            // A null is sent as a WrappedNull element unless the caller asked for nulls to be
            // dropped, and it unwraps back to null on the way in.
            return new WrappedNull();
        }
            // Root elements and adapted types marshal as they are, so they are returned unwrapped
            // ahead of every wrapper check below.
            if (in.getClass().getAnnotation(XmlRootElement.class) != null) {
                return in;
            }
        
        if (in.getClass().getAnnotation(XmlJavaTypeAdapter.class) != null) {
            return in;
        }

        // An XmlType class without a root element is wrapped through a registry factory method; if
        // no registry offers one, the object falls through to the generic checks.
        if (in.getClass().getAnnotation(XmlType.class) != null) {
			Object result = createElementFromRegistries(in);
			if (result != null)
				return result;
			}
        
        // Check for Lists/Collections etc. first
        if (in instanceof List) {
            return new WrappedList ((List) in);
        }

        if (in instanceof Collection) {
            return new WrappedCollection ((Collection) in);
        }

        if (in instanceof Map) {
            return new WrappedMap ((Map) in);
        }

        Class objectType = in.getClass();
        if (objectType.isPrimitive()) {
            objectType = JavaUtils.getAutoBox(objectType.getName());
        }

        if (in instanceof String) {
            return new WrappedString ((String) in);
        }
        // Any class with an XSD-compatible type becomes a WrappedPrimitive; String is handled just
        // above so it keeps its own wrapper.
        if (XMLTypeUtils.getCompatibleTypeForClass(objectType) != null) {
            return new WrappedPrimitive (in);
        }
        if (in instanceof byte[]) {
            return new WrappedPrimitive (in);
        }
        if (in instanceof Object[]) {
            return new WrappedArray ((Object[]) in);
        }
        if (in instanceof IStack) {
        	return new WrappedStack ((IStack) in);
        }
        if (in instanceof JAXBElement) {
        	return new WrappedJAXBElement ((JAXBElement) in);
        }
        
        if (in instanceof OMElement) {
        	return new WrappedAxiomOMElement((OMElement) in);
        }
        

        // Anything not matched is passed through unchanged and left for the serializer to handle.
        return in;
    }

	/**
	 * Inverse of convertToJAXBFriendlyObject: each wrapper yields its held value, and unrecognised
	 * objects are returned unchanged.
	 */
	public static Object convertFromJAXBFriendlyObject (Object in) {

        // unwrap the wrapper types back to their original values
        if (in instanceof WebServiceInvocationExceptionWrapper) {
            return ((WebServiceInvocationExceptionWrapper) in).getThrowable();
        }
        if (in instanceof WrappedString) {
            return ((WrappedString) in).getValue();
        }
        if (in instanceof WrappedPrimitive) {
            return ((WrappedPrimitive) in).getValue();
        }
        if (in instanceof WrappedNull) {
            return null;
        }
        // XML dates come back as java.util.Date rather than as the calendar type.
        if (in instanceof XMLGregorianCalendar) {
            return ((XMLGregorianCalendar) in).toGregorianCalendar().getTime();
        }
        if (in instanceof WrappedList) {
            return ((WrappedList) in).getList();
        }
        if (in instanceof WrappedCollection) {
            return ((WrappedCollection) in).getCollection();
        }
        if (in instanceof WrappedMap) {
            return ((WrappedMap) in).getMap();
        }
        if (in instanceof WrappedArray) {
            return ((WrappedArray) in).getArray();
        }
        if (in instanceof WrappedStack) {
            return ((WrappedStack) in).getStack();
        }
        if (in instanceof WrappedJAXBElement) {
            return ((WrappedJAXBElement) in).getElement();
        }

        if (in instanceof WrappedAxiomOMElement) {
            return ((WrappedAxiomOMElement) in).getValue();
        }



        return in;
    }

	/**
	 * Checks whether the root tag is known to the current bind context's JAXB context,
	 * falling back to the cached JAXB context.
	 * @param rootTagName Qualified name of the root tag
	 * @return Whether the root tag can be bound
	 */
	public static boolean isKnownToContext(QName rootTagName) {

		IXMLBindContext bindContext = null;
		
		// The module's bind context takes priority over the thread's pushed context. The cached
		// global context is used only when neither of them supplies a JAXB context.
		if (ModuleContext.getModuleContext() != null) {
        	bindContext = ModuleContext.getModuleContext().getXmlBindContext();
        	}
        			
        if (bindContext == null) {
        	bindContext = XMLBindContext.getBindContext();
        	}
        	
        JAXBContext jc = null;
        
        if ((bindContext == null) || (bindContext.getJaxbContext() == null)) {
            try {
                jc = JAXBContextCache.getContext();
            	} 
            catch (JAXBException je) {
            	}

            }
        else {
            jc = bindContext.getJaxbContext();
        	}

		return isKnownToContext(rootTagName, jc);
	}


	/**
	 * Checks whether the root tag is known to the given JAXB context, either via its valid root
	 * names or by attempting to unmarshal an empty element.
	 * @param rootTagName Qualified name of the root tag
	 * @param context JAXB context to check
	 * @return Whether the root tag can be bound
	 */
	public static boolean isKnownToContext(QName rootTagName, JAXBContext context) {
		if ((rootTagName == null) || (context == null)) {
			return false;
		}
		boolean attemptFailed = false;
		// Only the two known JAXB runtime implementations expose getValidRootNames; any other
		// context class skips straight to the trial-unmarshal fallback below.
		if (context.getClass().getName().equals("com.lorvemex.xml.bind.v2.runtime.JAXBContextImpl")
            || context.getClass().getName().equals("com.sun.xml.bind.v2.runtime.JAXBContextImpl")) {
			try {
				Object obj = ReflectionFunctions.invokeMethod(context,"getValidRootNames", new Object[]{});
				if (obj instanceof Set) {
					try {
						// A positive or negative answer from the root-name set is final; only an
						// exception while reading the set falls through to the trial unmarshal.
						if (((Set<QName>)obj).contains(rootTagName)) {
							return true;
						}
						return false;
					}
					catch (Exception ex) {
						attemptFailed = true;
					}
				}
			}
			catch (ReflectionException e) {
				attemptFailed = true;
			}
		}
		else {
			attemptFailed = true;
		}

		if (attemptFailed) {
			String tag = rootTagName.getLocalPart();
			String uri = rootTagName.getNamespaceURI();
			
			String xml = null;
			// Build a minimal empty element for the trial unmarshal, e.g. tag "Item" with uri
			// "urn:x" gives <Item xmlns="urn:x"></Item>, and with no uri gives <Item/>. Any
			// JAXBException from unmarshalling it counts as not known.
			if(StringUtils.notEmpty(uri)){
				xml = "<" + tag + " xmlns=\"" + uri + "\"></" + tag + ">";	
			}
			else{
				xml = "<" + tag + "/>";
			}			
	
			try {
				context.createUnmarshaller().unmarshal(new StringReader(xml));
				return true;
			} catch (JAXBException e1) {
				return false;
			}
		}
		// Reached only when the reflective call succeeded but returned something other than a Set.
		return false;
	}
	
	/**
	 * Null and the common value types count as serializable, and anything else must implement
	 * IXMLSerializable.
	 */
	public static boolean checkSerializable(Object data) {
		if (data == null) {
			return true;
		}
		if ((data instanceof String) ||
			(data instanceof List) ||
			(data instanceof Map) ||
			(data instanceof Date) ||
			JavaUtils.isPrimitive(data.getClass()) ||
			(data instanceof byte[])) {
			return true;
		}else if(data instanceof IXMLSerializable){
			return true;
		}
		try{
			// This reflective check repeats the instanceof test just above, so it can only return
			// false here.
			Class serializableClass = Class.forName(IXMLSerializable.class.getName());
			if(!serializableClass.isAssignableFrom(data.getClass())){
				//Not Serializable
				return false;
			}
		}catch(ClassNotFoundException cnf){
			logger.log(Logger.LOG_ERROR, "Unable to create IXMLSerializable", cnf);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the result of the first single-argument create method, in any XmlRegistry class,
	 * whose parameter accepts the object. Returns null if nothing matches.
	 */
	private static Object createElementFromRegistries(Object typeObject) 
	{		
		Collection<IJaxbClassInfo> classInfos = JAXBClassCollection.getInstance().getJaxbClassInfos();
		for(IJaxbClassInfo classInfo : classInfos)
			{
			try
				{
				if (classInfo.hasClass()) {
					if ((classInfo.loadClass().getAnnotation(XmlRegistry.class) != null) ) {
						Class<?> registryClass = classInfo.loadClass();
						// A new registry instance is made for each candidate class. A registry
						// that fails to instantiate or invoke is logged and skipped, and the
						// search goes on to the next class.
						Object registry = registryClass.newInstance();
						Method [] methods = registryClass.getDeclaredMethods();
						for (Method method : methods) {
							if ( method.getName().startsWith("create") && (method.getParameterTypes().length == 1)) {
								if (method.getParameterTypes()[0].isAssignableFrom(typeObject.getClass())) {
									return ReflectionFunctions.invokeMethod(registry, method.getName(), new Object [] {typeObject});
								}
							}
						}
					}
				}
			} 
			catch (Exception e)
			{
				logger.log(Logger.LOG_DEBUG, "Error trying to create JAXBElement for " + typeObject, e);
			}
			catch (Throwable e) {
				logger.log(Logger.LOG_ERROR, "Unexpected error trying to create JAXBElement for " + typeObject, e);
			}
		}
		return null;
	}	

}
