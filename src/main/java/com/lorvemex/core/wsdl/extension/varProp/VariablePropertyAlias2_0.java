/*
 * Property alias form chosen when the element has a child element instead of a query attribute; it
 * adds an IBPELQuery to the inherited fields.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel2_0.IBPELQuery;
import com.lorvemex.core.bpel2_0.varprop.IVariablePropertyAlias2_0;

public class VariablePropertyAlias2_0 extends VariablePropertyAlias implements
		IVariablePropertyAlias2_0 {

	private static final long serialVersionUID = 1L;

	protected IBPELQuery query;
	
	public IBPELQuery getQuery() {
		return query;
	}

	public void setQuery(IBPELQuery query) {
		this.query = query;
	}
	
}
