/*
 * Extends the generic variable property alias with a query string that can be read and replaced.
 */
package com.lorvemex.core.bpel1_1.varprop;

import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;

public interface IVariablePropertyAlias1_1 extends IVariablePropertyAlias {
	public String getQuery();
	public void setQuery(String query);
}
