/*
 * Common entity type for UI constraints; JAXB binds values of this type through AnyTypeAdapter.
 */
package com.lorvemex.core.editors;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface IUIConstraint extends IEntity
{

}
