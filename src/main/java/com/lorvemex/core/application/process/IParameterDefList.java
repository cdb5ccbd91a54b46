/*
 * Entity wrapping a list of parameter definitions that is read and replaced as a whole.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IParameterDefList extends IEntity {
	public List<IParameterDef> getParameters();
	public void setParameters(List<IParameterDef> parameters);
}
