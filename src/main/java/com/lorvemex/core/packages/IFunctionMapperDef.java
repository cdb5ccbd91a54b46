/*
 * Definition of a function mapper: a prefix, a class name string and a show-in-tools flag.
 */
package com.lorvemex.core.packages;

public interface IFunctionMapperDef {

	public String getPrefix();

	public void setPrefix(String prefix);

	public String getClassname();

	public void setClassname(String classname);

	public boolean getShowInTools();

	public void setShowInTools(boolean showInTools);
}
