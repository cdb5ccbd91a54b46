package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel1_1.varprop.IVariablePropertyAlias1_1;

/**
 * Alias form chosen when the query attribute is given; the query is held as a plain string.
 */
public class VariablePropertyAlias1_1 extends VariablePropertyAlias implements
		IVariablePropertyAlias1_1 {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setQuery is called; the query is stored as given, not parsed.
	 */
	protected String query;
	
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
	
}
