/*
 * Holds the length bounds, named format, match value and regex flag used to validate a string
 * field. It is registered under the CoreDataTypes.STRING_DATA type name and bound to XML in the
 * core namespace. Fields stay null until set, and the getters for format, value and regex flag
 * turn null into an empty string or false, so callers need not check for null.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * propOrder fixes the XML element order. JAXB requires every mapped field to be listed here, so a
 * new field must be added to this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
		"stringFormat", "maxLength", "minLength", "useRegularExpression", "stringValue" })
@XmlRootElement(name = StringFieldValidationData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class StringFieldValidationData extends FieldValidationData implements IStringFieldValidationData {

	private static final long serialVersionUID = 1L;

	public static final String 	ENTITY_NAME = "stringFieldValidationData";
	public static final QName 	ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private Integer 	minLength 				= null;
	private Integer 	maxLength				= null;
	private String 		stringFormat			= null;
	private Boolean 	useRegularExpression	= null;
	private String 		stringValue				= null;

	public StringFieldValidationData() {
		super(CoreDataTypes.STRING_DATA.getName());
	}

	// Copies all five annotation attributes, so none of the fields stay null. With the
	// ValidateString defaults, the bounds are 0 and Integer.MAX_VALUE and the format is
	// FORMAT_NONE.
	public StringFieldValidationData(boolean allowNulls, ValidateString ant) {
		super(CoreDataTypes.STRING_DATA.getName(), allowNulls);
		minLength 				= ant.minLength();
		maxLength 				= ant.maxLength();
		stringFormat 			= ant.format();
		stringValue 			= ant.value();
		useRegularExpression 	= ant.useRegex();
	}	

	public StringFieldValidationData(boolean allowNulls, Integer minLength, Integer maxLength, String format, String stringValue, boolean useRegularExpression) {
		super(CoreDataTypes.STRING_DATA.getName(), allowNulls);
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.stringFormat = format;
		this.stringValue = stringValue;
		this.useRegularExpression = Boolean.valueOf(useRegularExpression);
	}		

	// Leaves stringValue and useRegularExpression null, so getStringValue returns an empty string
	// and getUseRegularExpression returns false.
	public StringFieldValidationData(boolean allowNulls, Integer minLength, Integer maxLength, String format) {
		super(CoreDataTypes.STRING_DATA.getName(), allowNulls);
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.stringFormat = format;
	}

	// The length setters accept null, and getMinLength and getMaxLength return it unchanged,
	// unlike the defaulting getters below.
	public void setMinLength(Integer minLength) throws PropertyValidationException {
		this.minLength = minLength;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMaxLength(Integer maxLength) throws PropertyValidationException {
		this.maxLength = maxLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setStringFormat(String stringFormat) throws PropertyValidationException {
		this.stringFormat = stringFormat;
	}

	public String getStringFormat() {
		return stringFormat == null ? "" : stringFormat;
	}

	public void setUseRegularExpression(boolean useRegularExpression) throws PropertyValidationException {
		this.useRegularExpression = useRegularExpression;
	}

	// A null flag, as left by the no-argument or four-argument constructor, reads as false.
	public boolean getUseRegularExpression() {
		return useRegularExpression == null ? false : useRegularExpression.booleanValue();
	}

	public void setStringValue(String stringValue) throws PropertyValidationException {
		this.stringValue = stringValue;
	}

	public String getStringValue() {
		return stringValue == null ? "" : stringValue;
	}
	
	@Override
    public QName getEntityQName() {
    	return ENTITY_QNAME;
    }
}
