/*
 * Declares the key of a transaction: an application id and a transaction id, plus a single string
 * form. JAXB maps this interface type through AnyTypeAdapter, since JAXB cannot bind an interface
 * directly.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface ITransactionKey extends IEntityKey
{
	/**
	 * The property name is "appId", not "applicationId" as in IStats and IStatsKey.
	 */
	public static final String	PROPERTY_APPLICATION_ID		= "appId";
	public static final String	PROPERTY_TRANSACTION_ID		= "transactionId";
	
	public void setApplicationId(String inApplicationId) throws PropertyValidationException;
	public String getApplicationId();
	public void setTransactionId(String inTransactionId) throws PropertyValidationException;
	public String getTransactionId();
	public String getAsString();
}
