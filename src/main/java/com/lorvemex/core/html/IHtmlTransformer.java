/*
 * Contract for registering per-tag attribute replacement handlers and transforming HTML.
 */
package com.lorvemex.core.html;

public interface IHtmlTransformer
{
    void addReplacement(String tagName, String attributeName, HtmlItemReplacement replacementHandler);


    String transform(String html);
}
