/*
 * Describes the source side of a copy. It can carry mixed content, a query, a literal, an
 * expression string with its expression language, and further attributes keyed by qualified name.
 * Both the generic copy-from contract and the entity contract are inherited, so callers reach the
 * 2.0 parts, such as the query and the literal, through this type.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.IBPELEntity;
import com.lorvemex.core.bpel.activity.IBPELCopyFrom;
import com.lorvemex.core.bpel2_0.IBPELQuery;
import com.lorvemex.core.bpel2_0.process.IBPELLiteral2_0;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IBPELCopyFrom2_0 extends IBPELEntity, IBPELCopyFrom {
	public List<Object> getContent();

	public IBPELQuery getQuery();
	public void setQuery(IBPELQuery query);

	public IBPELLiteral2_0 getLiteral2();
	public void setLiteral2(IBPELLiteral2_0 literal2);

	public Map<QName, String> getOtherAttributes();

	public String getExpressionLanguage();
	public void setExpressionLanguage(String expressionLanguage);

	public String getExpression();
	public void setExpression(String expression);
}
