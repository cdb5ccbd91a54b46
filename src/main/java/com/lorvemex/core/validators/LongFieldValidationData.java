/*
 * Holds the minimum and maximum bounds for a long-typed field, registered under the type name from
 * CoreDataTypes.LONG_DATA and bound to XML in the core namespace. Instances are built from a
 * ValidateLong annotation, from explicit bounds, or empty for XML unmarshalling, and the bounds
 * are read back through the getters.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LongFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
		"maxValue", "minValue" })
@XmlRootElement(name = LongFieldValidationData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class LongFieldValidationData extends FieldValidationData implements ILongFieldValidationData {

	private static final long serialVersionUID = 1L;

	public static final String 	ENTITY_NAME = "longFieldValidationData";
	public static final QName 	ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Both bounds start null; only the explicit-bounds constructors can leave them null, because
	// the annotation constructor copies the annotation's primitive long values.
	private Long minValue = null;
	private Long maxValue = null;

	public LongFieldValidationData() {
		super(CoreDataTypes.LONG_DATA.getName());
	}

	public LongFieldValidationData(boolean allowNulls, ValidateLong ant) {
		super(CoreDataTypes.LONG_DATA.getName(), allowNulls);
		minValue = ant.minValue();
		maxValue = ant.maxValue();
	}	

	public LongFieldValidationData(boolean allowNulls, Long minValue, Long maxValue) {
		super(CoreDataTypes.LONG_DATA.getName(), allowNulls);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	// The protected constructors let subclasses pass their own type name in place of the long one
	// while still storing the bounds.
	protected LongFieldValidationData(String type, Long minVal, Long maxVal) {
		super(type);
		this.minValue = minVal;
		this.maxValue = maxVal;
	}

	protected LongFieldValidationData(String type, boolean allowNulls, Long minVal, Long maxVal) {
		super(type, allowNulls);
		this.minValue = minVal;
		this.maxValue = maxVal;
	}

	// The setters store the value as given and do not compare it with the other bound.
	public void setMinValue(Long minValue) throws PropertyValidationException {
		this.minValue = minValue;
	}

	public Long getMinValue() {
		return minValue;
	}

	public void setMaxValue(Long maxValue) throws PropertyValidationException {
		this.maxValue = maxValue;
	}

	public Long getMaxValue() {
		return maxValue;
	}

	@Override
    public QName getEntityQName() {
    	return ENTITY_QNAME;
    }
}
