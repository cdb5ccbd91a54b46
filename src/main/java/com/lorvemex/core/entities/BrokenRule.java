package com.lorvemex.core.entities;

import com.lorvemex.core.resources.ValidationErrorMessages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class is used to represent a broken rule for an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BrokenRule",
		namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BrokenRule.ENTITY_NAME,
	namespace = "http://www.lorvemex.com/core")
public class BrokenRule implements IBrokenRule, IEntity
{
	/** Broken Rule entity Version id */
	private static final long serialVersionUID = 1L;
	/** Name of the entity */
	public final static String ENTITY_NAME = "brokenRule";
	/** QName for the entity. */
	public final static QName ENTITY_QNAME = new QName(
		"http://www.lorvemex.com/core",
		ENTITY_NAME, 
		"core");
	

	/** The error code associated with this broken rule */
	private String errorCode = null;
	/** The field name on which the error occurred */
	private String field = null;
	private String fieldContext = null;
	/** The messages resource bundle base name */
	private String messageBase = null;
	/** The messages resource bundle message key */
	private String messageKey = null;
	/** Any data that might be contained in the error message */
	private String[] messageData = null;
	/** Any message text */
	private String messageText = null;

	/**
	 * Simple constructor, only creates the brokenrule holding object.
	 */
	public BrokenRule()
	{
		super();
	}

	public BrokenRule(String messageText, String[] messageData, String field)
	{
		// The arguments are reordered into the full constructor: messageText is passed before
		// field, and no error code, base or key is set.
		this(null, null, null, messageData, messageText, field, null);
	}

	/**
	 * Creates a BrokenRule record from the supplied parameters. A broken rule
	 * occurs when an entity is validated. The message is known in three parts:
	 * the base name of a resource bundle, a key for the message in the bundle,
	 * and optionally, any data that should be substituted in the message text.
	 * 
	 * @param errorCode
	 *            A code associated with the error. This code is defined by the
	 *            developer.
	 * @param messageBase
	 *            The base name for the message.
	 * @param messageKey
	 *            The key within the base for the error message.
	 * @param messageData
	 *            An array holding any data fields that should be substituted in
	 *            the message text.
	 * @param messageText
	 *            Any message text.
	 * @param field
	 *            The field that raised the error.
	 * @param fieldContext
	 *            The context of the field within a complex property.
	 * @see java.util.ResourceBundle
	 * @see java.text.MessageFormat
	 */
	public BrokenRule(String errorCode, String messageBase, String messageKey,
			String[] messageData, String messageText, String field, String fieldContext)
	{
		super();
		this.errorCode = errorCode;
		this.messageBase = messageBase;
		this.messageKey = messageKey;
		this.messageData = messageData;
		this.messageText = messageText;
		this.field = field;
		this.fieldContext = fieldContext;
	}

	/**
	 * Creates a broken rules record from the message key.
	 * 
	 * @param messageKey
	 */
	public BrokenRule(String messageKey)
	{
		this(null, null, messageKey, null, null, null, null);
	}

	/**
	 * Creates a broken rules record from the error code. The default message
	 * bundle is used as the assumed source of the message text.
	 * 
	 * @param errorCode
	 * @param messageKey
	 * @param field
	 */
	public BrokenRule(String errorCode, String messageKey, String field)
	{
		// Takes the message from the default validation bundle, so messageKey must be a key in
		// ValidationErrorMessages.BASE_NAME.
		this(errorCode, ValidationErrorMessages.BASE_NAME, messageKey, null, null, field, null);
	}

	/**
	 * Creates a broken rule from the parameters.
	 * 
	 * @see #BrokenRule(String, String, String, String[], String)
	 */
	public BrokenRule(String errorCode, String messageBase, String messageKey,
			String field)
	{
		this(errorCode, messageBase, messageKey, null, null, field, null);
	}

	/**
	 * Creates a broken rule record using the default base resource bundle.
	 * 
	 * @see #BrokenRule(String, String, String, String[], String)
	 */
	public BrokenRule(String errorCode, String messageKey,
			String[] messageData, String field)
	{
		this(errorCode, ValidationErrorMessages.BASE_NAME, messageKey,
				messageData, null, field, null);
	}

	/**
	 * Creates a broken rule record from a rule violation.
	 * 
	 * @see #BrokenRule(String, String, String, String[], String)
	 */
	public BrokenRule(String errorCode, String messageBase, String messageKey,
			String[] messageData, String field)
	{
		this(errorCode, messageBase, messageKey, messageData, null, field, null);
	}

	/**
	 * Creates a broken rule record from a rule violation exception. The
	 * <code>PropertyValidationException</code> specifies the message base,
	 * key and data.
	 * 
	 * @see #BrokenRule(String, String, String, String[], String)
	 */
	public BrokenRule(String field, PropertyValidationException pve)
	{
		// The exception supplies the error code, base, key and data; pve must not be null or the
		// constructor throws a NullPointerException.
		this(pve.getErrorCode(), pve.getMessageBase(), pve.getMessageKey(), pve
				.getMessageData(), null, field, null);
	}
	
	public BrokenRule(String messageText, String field)
	{
		this(null, null, null, null, messageText, field, null);
	}

	/**
	 * Creates a broken rule from an error code, local message text and field reference.
	 * 
	 * @see #BrokenRule(String, String, String, String[], String, String, String)
	 */
	public static BrokenRule newInstance(String errorCode, String messageText, String field)
	{
		// Sets the error code after construction because the (messageText, field) constructor
		// leaves it null.
		BrokenRule brokenRule = new BrokenRule(messageText, field);
		brokenRule.errorCode = errorCode;
		return brokenRule;
	}

	/**
	 * Sets the message key.
	 * 
	 * @param value
	 *            the key to set.
	 */
	public void setMessageKey(String value)
	{
		this.messageKey = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IBrokenRule#getMessageBase()
	 */
	@Override
	public String getMessageBase()
	{
		return this.messageBase;
	}

	/**
	 * Sets the message base.
	 * 
	 * @param value
	 *            the base to set.
	 */
	public void setMessageBase(String value)
	{
		this.messageBase = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IBrokenRule#getMessageKey()
	 */
	@Override
	public String getMessageKey()
	{
		return this.messageKey;
	}

	/**
	 * Sets the message data.
	 * 
	 * @param value
	 *            the data elements to set.
	 */
	public void setMessageData(String[] value)
	{
		this.messageData = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IBrokenRule#getMessageData()
	 */
	@Override
	public String[] getMessageData()
	{
		return this.messageData;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText()
	{
		return this.messageText;
	}

	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText)
	{
		this.messageText = messageText;
	}

	/**
	 * Sets the field name.
	 * 
	 * @param value
	 *            the name of the field.
	 */
	public void setField(String value)
	{
		this.field = value;
	}

	/**
	 * Returns the context of the field on which the broken rule occurred, such as the position within an array of
	 * embedded entities.
	 * @return the field context
	 */
	public String getFieldContext()
	{
		return fieldContext;
	}

	public void setFieldContext(String fieldContext)
	{
		this.fieldContext = fieldContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IBrokenRule#getField()
	 */
	@Override
	public String getField()
	{
		return this.field;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IBrokenRule#getErrorCode()
	 */
	@Override
	public String getErrorCode()
	{
		// Never returns null; a missing code is reported as "", whereas toString() prints the raw
		// field and shows "null".
		return (this.errorCode != null) ? this.errorCode : "";
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	/**
	 * Returns string representing the broken rule.
	 */
	@Override
	public String toString()
	{
		String data = "";

		if (this.messageData != null)
		{
			// Data items are joined with commas and no spaces, e.g. {"a","b"} gives ", Data:
			// [a,b]"; null items are printed as "null". An empty array still adds ", Data: []".
			for (int i = 0; messageData != null && i < messageData.length; i++)
			{
				if (i > 0)
				{
					data += ",";
				}
				data += messageData[i];
			}
			data = ", Data: [" + data + "]";
		}

		// Message text and field context are left out, so rules built only from text show "Message
		// Key: null".
		return "Field: " + this.field + data + ", Error Code: "
				+ this.errorCode + ", Message Key: " + this.messageKey;
	}

	@Override
    public QName getEntityQName()
    {
	    return ENTITY_QNAME;
    }
}
