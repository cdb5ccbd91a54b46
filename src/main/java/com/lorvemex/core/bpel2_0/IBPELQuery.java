/*
 * Describes a query entity as mixed content, a query language string and a map of further
 * attributes keyed by qualified name.
 */
package com.lorvemex.core.bpel2_0;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IBPELQuery extends IBPELEntity {
	public List<Object> getContent();
	public String getQueryLanguage();
	public void setQueryLanguage(String queryLanguage);
	public Map<QName, String> getOtherAttributes();
}
