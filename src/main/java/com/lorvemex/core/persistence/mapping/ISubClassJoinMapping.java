/*
 * A join mapping tied to one subclass by qualified name. It carries a differentiator property and
 * value, both given as strings.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

public interface ISubClassJoinMapping extends IJoinMapping {

	QName getSubClassQName();
	
	void setSubClassQName(QName value) throws PropertyValidationException;
	
	/**
	 * The same differentiator pair that ISubClassProperties declares.
	 */
	public String getDifferentiatorProperty();
	
	public void setDifferentiatorProperty(final String value) throws PropertyValidationException;
	
	public String getDifferentiatorValue();
	
	public void setDifferentiatorValue(final String value) throws PropertyValidationException;
}
