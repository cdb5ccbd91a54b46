package com.lorvemex.mfc.accountCredentials;

import javax.xml.namespace.QName;

/**
 * Names the account credentials entity; its instances are the {@link IAccountCredentials} loaded
 * from the entity's server.
 */
public class AccountCredentials
{
	public static final String ENTITY_NAME = "accountCredentials";
	/**
	 * AccountCredentialsKey reports this name as the entity it keys.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/mfc", ENTITY_NAME, "mfc");
}
