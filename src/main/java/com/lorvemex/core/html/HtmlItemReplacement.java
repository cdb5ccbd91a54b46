package com.lorvemex.core.html;

/**
 * @see HtmlTransformer
 */
public abstract class HtmlItemReplacement implements IHtmlItemReplacement
{}
