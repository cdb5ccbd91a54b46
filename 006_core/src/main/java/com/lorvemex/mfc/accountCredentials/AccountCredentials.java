package com.lorvemex.mfc.accountCredentials;

import com.lorvemex.core.utilities.IPropertyValue;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Account credentials entity.
 */
public class AccountCredentials implements IAccountCredentials
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "accountCredentials";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/mfc", ENTITY_NAME, "mfc");

	private AccountCredentialsKey key = new AccountCredentialsKey();

	private final Map<String, IPropertyValue> propertyValues = new LinkedHashMap<String, IPropertyValue>();

	@Override
	public AccountCredentialsKey getKey()
	{
		return key;
	}

	@Override
	public void setKeyProperties(AccountCredentialsKey key)
	{
		this.key = key;
	}

	@Override
	public void setId(String id)
	{
		key.setId(id);
	}

	@Override
	public String getId()
	{
		return key.getId();
	}

	@Override
	public IPropertyValue getPropertyValue(String propertyName)
	{
		return propertyValues.get(propertyName);
	}

	public void addPropertyValue(String propertyName, IPropertyValue value)
	{
		propertyValues.put(propertyName, value);
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
