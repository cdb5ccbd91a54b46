package com.lorvemex.core.xml.el.xpath;

import com.lorvemex.core.application.process.XMLApplicationProcessData;

import org.apache.commons.jxpath.MapDynamicPropertyHandler;

/**
 * Custom <code>MapDynamicPropertyHandler</code> that handles 
 * <code>XMLApplicationProcessData</code> to ensure that XPath expressions that
 * reference the special "dataItem" property always work even if the data does not
 * exist.
 */
public class CustomMapDynamicPropertyHandler extends MapDynamicPropertyHandler
{
    /* (non-Javadoc)
     * @see org.apache.commons.jxpath.MapDynamicPropertyHandler#getProperty(java.lang.Object, java.lang.String)
     */
    @Override
    public Object getProperty(Object object, String propertyName)
    {
        /* If the expression is operating on an XMLApplicationProcessData and the property name is dataItem
            then always return the dataItem */
        if (object instanceof XMLApplicationProcessData)
        {
            // "dataItem" is served by getDataItem rather than by a map lookup.
            if ("dataItem".equals(propertyName))
            {
                return ((XMLApplicationProcessData)object).getDataItem();
            }
            else
            {
                return ((XMLApplicationProcessData)object).get(propertyName);
            }
        }

        // Any object that is not XMLApplicationProcessData yields null here, even a plain Map.
        return null;
    }

}
