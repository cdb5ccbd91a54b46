package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.entities.IKeyedEntity;

/**
 * A package extension that can supply a process definition for building a process.
 */
public interface IEmbeddedProcessPackageExtension extends IPackageExtension {

	/**
	 * Get the process definition which can be used to create a process from
	 * this. This is dependant on the type of process and whether it is embedded
	 * or external
	 */
	public IKeyedEntity<?> getProcessDef() throws ApplicationProcessException;
}
