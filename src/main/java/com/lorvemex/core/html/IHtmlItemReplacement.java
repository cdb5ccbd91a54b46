package com.lorvemex.core.html;

/**
 * Defines a handler for looking up a replacement value for a given tag attribute
 *
 * @see HtmlTransformer
 */
public interface IHtmlItemReplacement
{
    /**
     * Returns the value to put in place of the given attribute value.
     */
    String getReplacementValue(String searchValue);
}
