package com.lorvemex.core.bpel.process;

/**
 * @uml.stereotype  label="thing"
 */
public interface IBPELProcess extends IBPELScope
{
	// Constants
	
	public static final String TARGET_NAMESPACE_PROPERTY = "targetNamespace";
	/**
	 * Process-level attributes: query and expression languages, instance compensation flag and
	 * abstract process flag.
	 */
	public static final String QUERY_LANGUAGE_PROPERTY = "queryLanguage";
	public static final String EXPRESSION_LANGUAGE_PROPERTY = "expressionLanguage";
	public static final String ENABLE_INSTANCE_COMPENSATION_PROPERTY = "enableInstanceCompensation";
	public static final String ABSTRACT_PROCESS_PROPERTY = "abstractProcess";
	/**
	 * Tag for the container of partner links that belongs to the process.
	 */
	public static final String PARTNERLINKS_TAG = "partnerLinks";
	
	/**
	 * Namespace URI for the 2003/03 business process schema; the trailing slash is part of the
	 * namespace string.
	 */
	public static final String NAMESPACE_BP200303 = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";
	
	// Methods
	
	/**
	 * Returns the target name space value for this process.
	 * 
	 * @return
	 */
	public String getTargetNamespace();
	
	/**
	 * Sets the target name space value for this process.
	 * 
	 * @param value - Target name space value.
	 */
	public void setTargetNamespace(String value);
	
	/**
	 * Returns the query language URL.
	 * 
	 * @return
	 */
	public String getQueryLanguage();
	
	/**
	 * Sets the query language URL.
	 * 
	 * @param value - The URL of the query language
	 */
	public void setQueryLanguage(String value);
	
	/**
	 * Returns the expression language.
	 * 
	 * @return
	 */
	public String getExpressionLanguage();
	
	/**
	 * Sets the expression language URL.
	 * 
	 * @param value - The URL of the expression language.
	 */
	public void setExpressionLanguage(String value);
	
	/**
	 * Returns the partner links for this process.
	 * 
	 * @return
	 */
	public IBPELPartnerLinks getPartnerLinks();
	
	/**
	 * Sets the partner links element for this process.
	 * 
	 * @param links - Partner link element.
	 */
	public void setPartnerLinks(IBPELPartnerLinks links);
}
