/*
 * Static JSON helpers for the REST layer. createShortName turns an object into a short name such
 * as prefix:localPart. The namespace comes either from an entity's own QName or from its class's
 * JAXB mapping, and is mapped to a prefix through one NamespaceContext shared by all calls.
 * findTypeInJSON pulls the value of a type marker such as "@class" out of the top-level object by
 * a plain character scan, without parsing. isValidJSON checks that a string is well-formed JSON
 * with no repeated key within any object.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.jaxb.JAXBClassCollection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLNamespaces;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

public class JsonUtils
{
    private static final Logger logger = Logger.getLogger(JsonUtils.class.getName());
    private static final NamespaceContext namespaceContext = XMLNamespaces.getAsNamespaceContext();
    
    public static String createShortName(Object obj)
    {
    	if(obj instanceof IEntity)
    	{
    		return createEntityShortName((IEntity)obj);
    	}
    	else
    	{
    		return createJAXBShortName(obj.getClass());
    	}
    }
    
    public static String createEntityShortName(IEntity entity)
    {
    	String nameSpace = entity.getEntityQName().getNamespaceURI();
    	
    	// An entity with no namespace gets null, not a bare local name.
    	if(nameSpace != null && !"".equals(nameSpace))
    	{
    		String prefix = namespaceContext.getPrefix(nameSpace);
    		return prefix +  ":" + entity.getEntityQName().getLocalPart();

    	}
    	else 
    		return null;
    }
    
    public static String createJAXBShortName(Class<?> clazz)
    {
        //First try to get the type from the JAXB collection of class types
        QName jaxbQName = JAXBClassCollection.getInstance().getClassQName(clazz);

        // When the JAXB collection has no entry, the fallback order is @XmlRootElement, then
        // @XmlType; the first that yields a QName wins.
        if(jaxbQName == null)
        {

            //Here we are assuming that the annotation has been correctly applied
            //to the class.
            XmlRootElement xmle = clazz.getAnnotation(XmlRootElement.class);

            if(xmle != null)
            {

                String namespace = xmle.namespace();
                // JAXB uses "##default" to mean "not set"; the namespace then comes from the
                // package's @XmlSchema, or is empty if there is none.
                if("##default".equals(namespace))
                {
                    XmlSchema schema = clazz.getPackage() != null ? clazz.getPackage().getAnnotation(XmlSchema.class) : null;
                    namespace = schema != null ? schema.namespace() : "";
                }
                String name = xmle.name();
                if("##default".equals(name))
                {
                    // For example, a class OrderLine with no explicit name becomes orderLine.
                    name = java.beans.Introspector.decapitalize(clazz.getSimpleName());
                }
                jaxbQName = new QName(namespace, name);

            }
        }

        if(jaxbQName == null)
        {
        	XmlType xmlType = clazz.getAnnotation(XmlType.class);

            if(xmlType != null)
            {
                jaxbQName = new QName(xmlType.namespace(), xmlType.name());

            }
        }

        
        
        String value = null;
        //Now create the basic value
        if(jaxbQName != null)
        {
        	value = namespaceContext.getPrefix(jaxbQName.getNamespaceURI()) + ":" + jaxbQName.getLocalPart();
        }
        else
        {
            //If unable to process the class then log it and return null
        	logger.log(Logger.LOG_ERROR, "Failed to get JAXBQName from " + clazz.getName());

        }


        // Null when no QName could be found; the failure is logged as an error instead of thrown.
        return value;
    }
    
    /**
     * Finds the value of the specified typeIdentifier in the JSON string.
     * @param json
     * @param typeId
     * @return The object type if found, null otherwise. 
     */
    public static String findTypeInJSON(String json, String typeId)
    {
        // Counts brace nesting so that only markers in the outermost object (depth 1) can match;
        // markers inside nested objects are skipped.
        int depth = 0; // {}
        char[] chars = json.toCharArray();
        int start = 0;
        int end = 0;
        for(int pos=0; pos<chars.length; pos++)
        {
            char ch = chars[pos];
            switch(ch)
            {
                case '{':
                {
                    depth++;
                    break;
                }
                case '}':
                {
                    depth--;
                    break;
                }
                case '@':
                {
                    if(depth == 1)
                    {
                        // start points at the quote before '@' and end just past the closing
                        // quote. Example: json {"@class":"a.B"} with typeId "@class" (6 chars) has
                        // '@' at 2, so start is 1, end is 9, and substring(1,9) is "@class" with
                        // its quotes.
                        start = pos-1;
                        end = start + typeId.length() + 2;
                        // An '@' near the end of the text cannot start the identifier
                        String token = end <= json.length() ? json.substring(start, end) : "";
                        if(token.equals("\"" + typeId + "\""))
                        {
                            // Skips the colon and takes the next quoted string as the value; in
                            // the example, the quotes at 10 and 14 give a.B.
                            int typeStart = json.indexOf('"', end+1);
                            int typeEnd = json.indexOf('"', typeStart+1);
                            String typeValue = json.substring(typeStart+1, typeEnd);
                            logger.log(Logger.LOG_DEBUG, "TypeId found: " + typeValue);
                            return typeValue;
                        }
                        else
                            start = 0;
                    }
                    break;
                }
            }
        }
        // Null when no top-level marker matches.
        return null;
    }
    
	/**
	 * Attempts to test if the given data is JSON. 
	 * 
	 * @param json	The JSON string
	 * @return True if it is valid JSON. 
	 */
	public static boolean isValidJSON(String json)
	{
		try(JsonParser parser = new ObjectMapper().getFactory().createParser(json);)
		{
		    // The first pass streams every token, so a syntax error anywhere raises an exception.
		    while(parser.nextToken() != null)
		        ;
		    
		    ObjectMapper mapper = new ObjectMapper();
            // The second pass builds a tree with duplicate keys rejected; for example,
            // {"a":1,"a":2} passes the token scan but fails here.
            mapper.enable(DeserializationFeature.FAIL_ON_READING_DUP_TREE_KEY);
            mapper.readTree(json);
            return true;
		} catch (Exception jpe) {
            return false;
        }
	}
}
