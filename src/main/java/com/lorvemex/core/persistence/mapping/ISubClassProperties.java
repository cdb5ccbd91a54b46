/*
 * An entity mapping for one subclass named by qualified name, with the same differentiator
 * property and value pair as ISubClassJoinMapping; ITableMapping keeps a list of these.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

public interface ISubClassProperties extends IEntityMapping {

	public QName getSubClassQName();

	public void setSubClassQName(QName value) throws PropertyValidationException;
	
	/**
	 * Read-only here, because no setter is declared.
	 */
	public boolean getDefinesMapping();

	public String getDifferentiatorProperty();
	
	public void setDifferentiatorProperty(final String value) throws PropertyValidationException;
	
	public String getDifferentiatorValue();
	
	public void setDifferentiatorValue(final String value) throws PropertyValidationException;

}
