/*
 * Replacement handler that returns each attribute value unchanged.
 */
package com.lorvemex.core.html;

public class HtmlAttributeReplacement extends HtmlItemReplacement
{
    @Override
    public String getReplacementValue(String attributeValue)
    {
        return attributeValue;
    }
}
