package com.lorvemex.core.servers;

import javax.xml.namespace.QName;

/**
 * Details for a working copy server, naming both the source entity it copies and the working copy
 * server of the base entity.
 */
public interface IWorkingCopyDynamicEntityServerDetails extends IServerDetails
{

	/**
	 * Gets the QName of the source entity on which the working copy is based.
	 * 
	 * @return the QName of the source entity
	 */
	QName getSourceQName();

	void setSourceQName( QName sourceQName );

	/**
	 * QName of the working copy server for the base entity, distinct from the source entity QName.
	 */
	QName getBaseEntityWorkingCopyServerQName();

	void setBaseEntityWorkingCopyServerQName( QName workingCopyServerQName );

}
