/*
 * Validation data for a percentage field: a float range registered under the
 * CoreDataTypes.PERCENTAGE_DATA type name, reusing the bounds and setters inherited from
 * FloatFieldValidationData.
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
@XmlType(name = "PercentageFloatFieldValidationData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = PercentageFloatFieldValidationData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PercentageFloatFieldValidationData extends FloatFieldValidationData implements IPercentageFloatFieldValidationData {

	private static final long serialVersionUID = 1L;

	public static final String 	ENTITY_NAME = "percentageFloatFieldValidationData";
	public static final QName 	ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public PercentageFloatFieldValidationData() {
		super(CoreDataTypes.PERCENTAGE_DATA.getName());
	}

	/**
	 * Applies allowNulls and then the two bounds through the inherited setters, in that order. A
	 * PropertyValidationException from any of them is caught, so the later setters do not run and
	 * the object keeps only what was set before it.
	 */
	public PercentageFloatFieldValidationData(boolean allowNulls, ValidatePercentageFloat ant) {
		super(CoreDataTypes.PERCENTAGE_DATA.getName());
		try {
			setAllowNulls(allowNulls);
			setMinValue(ant.minValue());
			setMaxValue(ant.maxValue());
		} catch (PropertyValidationException e) {
		}
	}	

	/**
	 * Works like the annotation constructor but takes explicit Float bounds, for example 0 and 1
	 * to match the ValidatePercentageFloat defaults.
	 */
	public PercentageFloatFieldValidationData(boolean allowNulls, Float minValue, Float maxValue) {
		super(CoreDataTypes.PERCENTAGE_DATA.getName());
		try {
			setAllowNulls(allowNulls);
			setMinValue(minValue);
			setMaxValue(maxValue);
		} catch (PropertyValidationException e) {
		}
	}

	@Override
    public QName getEntityQName() {
    	return ENTITY_QNAME;
    }
}
