package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * base data class for all fields validation data<br><br>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "type",
    "allowNulls",
    "allowNullsExpression",
    "inputMask",
    "validationClassname"
})
@XmlRootElement(name = "fieldValidationData", namespace = "http://www.lorvemex.com/core")
public class FieldValidationData implements IFieldValidationData 
{

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for fieldValidationData */
	public static final String ENTITY_NAME = "fieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");


	/** the type of field */
	private String type = null;

	/** whether nulls are allowed */
	private Boolean allowNulls = null;

	/** the input mask */
	private String inputMask = null;

	/** custom validation class name */
	private String validationClassname = null;
	
	/** expression representing field required status */
	private String allowNullsExpression = null;

	
	
	/**
	 * default constructor
	 */
	public FieldValidationData()
	{
	}

	/**
	 * field specific constructor
	 * 
	 * @param type field type
	 */
	public FieldValidationData(String type)
	{
		this.type = type;
	}

	/**
	 * field specific constructor
	 * 
	 * @param type the field type
	 * @param allowNulls whether nulls are allowed
	 */
	public FieldValidationData(String type, boolean allowNulls)
	{
		// allowNulls is boxed so that "not set" stays apart from false.
		this.type = type;
		this.allowNulls = allowNulls;
	}
	
	/**
	 * field specific constructor
	 * 
	 * @param type the field type
	 * @param classname the custom validation class name
	 */
	public FieldValidationData(String type, String classname)
	{
		this.type = type;
		this.validationClassname = classname;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		// A shallow copy; the fields are strings and a Boolean, so the copy shares only immutable
		// values.
		return (super.clone());
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#setType(java.lang.String)
	 */
	public void setType(String type) throws PropertyValidationException 
	{
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#getType()
	 */
	@Override
	public String getType() 
	{
		// A null type reads as an empty string, so a type-keyed cache stores untyped data under
		// "".
		return type == null ? "" : type;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#setAllowNulls(boolean)
	 */
	public void setAllowNulls(boolean allowNulls)	throws PropertyValidationException 
	{
		this.allowNulls = allowNulls;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#getAllowNulls()
	 */
	public boolean getAllowNulls() 
	{
		// An unset allowNulls reads as false, so nulls are refused unless someone allowed them.
		return allowNulls == null ? false : allowNulls;
	}

	public String getAllowNullsExpression()
	{
		// Held and serialized with the rest but not read by anything in this package.
		return allowNullsExpression;
	}
	
	public void setAllowNullsExpression(String allowNullsExpression)
	{
		this.allowNullsExpression = allowNullsExpression;
	}

	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#getInputMask()
	 */
	public String getInputMask() 
	{
		return inputMask;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FieldValidationData#setInputMask(java.lang.String)
	 */
	public void setInputMask(String mask) throws PropertyValidationException
	{
		this.inputMask = mask;
	}

	/**
	 * get the custom validation class name if there is
	 * 
	 * @return the custom validation class name
	 */
	@Override
	public String getValidationClassname() 
	{
		return validationClassname;
	}

	/**
	 * set the custom validation class name
	 * 
	 * @param classname the custom validation class name
	 */
	public void setValidationClassname(String classname) throws PropertyValidationException 
	{
		this.validationClassname = classname;
	}
	
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

}
