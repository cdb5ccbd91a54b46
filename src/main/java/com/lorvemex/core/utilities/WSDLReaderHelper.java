package com.lorvemex.core.utilities;

import java.util.ArrayList;

import javax.wsdl.Definition;
import javax.wsdl.xml.WSDLLocator;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.apache.wsif.schema.ElementType;
import org.apache.wsif.schema.Parser;

/**
 * Title: WSDLReaderHelper
 * <p>
 * Description: helper class to parse and load element types used in a defined
 * WSDL.
 */

public class WSDLReaderHelper
{
    /**
     * Reads element types from a WSDL's schemas and caches them for each helper instance.
     */
    private static Logger logger      = Logger.getLogger(WSDLReaderHelper.class.getName());

    /**
     * Contains all the schema elements that have started to be loaded. This acts
     * as a sort of a cache so that the next time an element is needed then there
     * is no need to reread them from the wsdl. 
     */
    private ArrayList<Object> elementTypes = null;
    
    private Definition definition;
    private WSDLLocator locator;

    public WSDLReaderHelper(Definition definition, WSDLLocator locator)
    {
        this.definition = definition;
        this.locator = locator;
    }


    /**
     * Attempt to get the ElementType for the given QName. If the element is unable to be found
     * this will return null otherwise the ElementType
     * 
     * @param qn QName of the element that is going to be searched for.
     * @return ElementType If the ElementType is found this will be returned
     */
    private ElementType getElementType(QName qn)
    {
        // The schema types are parsed once, on first use.
        if (elementTypes == null)
        {
            elementTypes = new ArrayList<Object>();
            try
            {
                Parser.getAllSchemaTypes(definition, elementTypes, locator);
            }
            catch (WSIFException e)
            {
                // A parse error leaves a list that is empty or partly filled and is never retried,
                // so later lookups can quietly miss. The exception itself is not logged.
                logger.log(Logger.LOG_ERROR, "Error loading schema types");
            }
        }
        // This test never passes, because the list is always created above.
        if (elementTypes == null)
        {
            return null;
        }
        
        ElementType et = null;
        // Stops at the first match, so if a name appears more than once, the earliest entry wins.
        for (int i = 0; i < elementTypes.size() && et == null; i++)
        {
            Object o = elementTypes.get(i);
            if (o instanceof ElementType)
            {
                QName etQN = ((ElementType) o).getTypeName();
                if (qn.equals(etQN)) 
                { 
                    et = (ElementType) o; 
                }
            }
        }
        return et;
    }

    /**
     * Create the qualified name for the message part type referred to by
     * messagePartQName. Message part types are based on element types in the
     * wsdl schema.
     * 
     * @param messagePartQName The qualified name for a message part
     * @return QName representing the message part element type based on the
     *         given QNamed. If the given QName could not be found then the same
     *         QName is returned back.
     */
    public QName getElementTypeForMessagePart(QName messagePartQName)
    {
        // An unknown name returns the same name unchanged, so callers always get a non-null result
        // when the input is non-null.
        ElementType elementType = getElementType(messagePartQName);
        QName elementTypeName = null;
        if (elementType == null)
        {
            elementTypeName = messagePartQName;
        }
        else
        {
            elementTypeName = elementType.getElementType();
        }
        return elementTypeName;
    }
}
