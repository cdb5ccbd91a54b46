/*
 * Models an expression as mixed content plus an expression language and further attributes keyed
 * by qualified name. The boolean, condition, duration, deadline and branches expressions all
 * extend it.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IBPELExpression2_0 extends IBPELEntity {
	public static final String EXPRESSION_LANGUAGE_PROPERTY =
		"expressionLangauge";
	public static final String EXPRESSION_PROPERTY =
		"expression";	
	
	public List<Object> getContent();
	public String getExpressionLanguage();
	public void setExpressionLanguage(String expressionLanguage);
	public Map<QName, String> getOtherAttributes();
}
