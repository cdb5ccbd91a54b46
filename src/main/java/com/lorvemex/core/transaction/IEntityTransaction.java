/*
 * Describes a transaction that also carries an entity as an XML string.
 */
package com.lorvemex.core.transaction;

public interface IEntityTransaction extends ITransaction
{
	public String getEntityXML();
	public void setEntityXML(String inEntityXML);
}
