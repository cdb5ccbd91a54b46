package com.lorvemex.mfc.accountCredentials;

import com.lorvemex.core.entities.BaseEntityComplexKey;

import javax.xml.namespace.QName;

/**
 * Account credentials are keyed by their id and the location they apply to; a null location is
 * the credentials that apply everywhere.
 */
public class AccountCredentialsKey extends BaseEntityComplexKey
{
	/**
	 * Changing this value makes previously serialised keys unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "accountCredentialsKey";
	/**
	 * The key's own qualified name, which is distinct from AccountCredentials.ENTITY_QNAME.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/mfc", ENTITY_NAME, "mfc");

	private String accountCredentialsId;

	private String location;

	public AccountCredentialsKey(String accountCredentialsId, String location)
	{
		this.accountCredentialsId = accountCredentialsId;
		this.location = location;
	}

	@Override
	public QName getKeyedEntityQName()
	{
		return AccountCredentials.ENTITY_QNAME;
	}

	@Override
	public String[][] getComponents()
	{
		// Components are given in the order id, then location. A null location gives a null
		// component value.
		return new String[][] { { "accountCredentialsId", accountCredentialsId }, { "location", location } };
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
