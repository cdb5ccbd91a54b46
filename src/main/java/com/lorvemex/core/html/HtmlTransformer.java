/*
 * Supplies IHtmlTransformer instances through a static factory. The static initialiser looks up
 * one implementation class by name once, when this class is initialised. newInstance creates a
 * fresh instance of that class on each call. It returns a no-op transformer, which ignores
 * replacements and returns HTML unchanged, whenever loading or instantiation fails.
 */
package com.lorvemex.core.html;

public abstract class HtmlTransformer implements IHtmlTransformer
{
    private static Class<?> impl;
    
    static
    {
        try
        {
            String implStr = "com.lorvemex.coreUI.richText.web.html.HtmlTransformerImpl";
            impl = Class.forName(implStr);
        }
        catch (Exception e)
        {
            impl = EmptyHtmlTransformerImpl.class;
        }
    }
    
    
    public static IHtmlTransformer newInstance()
    {
        IHtmlTransformer retValue = null;
        
        try
        {
            retValue = (IHtmlTransformer) impl.newInstance();
        }
        catch (InstantiationException | IllegalAccessException e)
        {
        }
        
        // Instantiation exceptions are swallowed above, leaving null to be replaced here with the
        // no-op transformer.
        if(retValue == null)
        {
            retValue = new EmptyHtmlTransformerImpl();
        }
        
        return retValue;
    }
    
    
    private static class EmptyHtmlTransformerImpl implements IHtmlTransformer
    {
        @Override
        public void addReplacement(String tagName, String attributeName, HtmlItemReplacement replacementHandler)
        {
        }
        
        
        @Override
        public String transform(String html)
        {
            return html;
        }
    }
}
