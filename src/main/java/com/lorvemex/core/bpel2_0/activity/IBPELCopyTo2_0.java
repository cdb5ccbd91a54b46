/*
 * Describes the target side of a copy on top of the generic copy-to contract. It carries mixed
 * content, a query, an expression language and further attributes keyed by qualified name.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELCopyTo;
import com.lorvemex.core.bpel2_0.IBPELQuery;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IBPELCopyTo2_0 extends IBPELCopyTo {
	public List<Object> getContent();

	public IBPELQuery getQuery();
	public void setQuery(IBPELQuery query);

	public Map<QName, String> getOtherAttributes();

	public String getExpressionLanguage();
	public void setExpressionLanguage(String expressionLanguage);

}
