package com.lorvemex.core.xml.el;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.el.xpath.AxiomXPathResolver;
import com.lorvemex.core.xml.el.xpath.JavaBeanPathResolver;

/**
 * Singleton; every call returns a new, unshared resolver, so contexts set on one resolver do not
 * leak to others.
 */
public class ExpressionResolverFactory
{
    private static ExpressionResolverFactory instance = new ExpressionResolverFactory();
    
    public static ExpressionResolverFactory getInstance()
    {
        return instance;
    }

    private ExpressionResolverFactory()
    {
    }

    /**
     * Returns an IExpressionResolver for the specified language and object
     * model.
     * 
     * @param language
     *      The expression language, or empty for XPath.
     * @param objectModel
     *      The object model, or empty for Jaxb.
     * @return
     *      A new resolver for the language and object model.
     * @throws ExpressionResolverException
     *      If no resolver supports the language and object model.
     */
    public IExpressionResolver getExpressionResolver(String language, String objectModel) throws ExpressionResolverException
    {
        // An empty language falls back to XPath; these literals match LANG_XPATH_1_0 and
        // LANG_WS_HT_XPATH_1_0.
        if(StringUtils.isEmpty(language) || "http://www.w3.org/TR/xpath".equals(language) || "urn:ws-ht:sublang:xpath1.0".equals(language))
        {
            // An empty object model falls back to Jaxb, which is served by the JavaBean resolver.
            if(StringUtils.isEmpty(objectModel) || "Jaxb".equals(objectModel))
            {
                return new JavaBeanPathResolver();
            }
            else if("AXIOM".equals(objectModel))
            {
                return new AxiomXPathResolver();
            }
        }
                
        // Also reached for the W3C_DOM object model, which no branch handles.
        throw new ExpressionResolverException("Failed to find a suitable resolver for language " + language + " on OM type " + objectModel);            
    }

}
