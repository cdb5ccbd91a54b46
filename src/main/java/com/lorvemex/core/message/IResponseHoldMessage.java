/*
 * Serializable, cloneable entity message identified by a string response id, with two int
 * settings, a maximum hold time and a current hold size, bound by JAXB through AnyTypeAdapter.
 */
package com.lorvemex.core.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface IResponseHoldMessage extends IMessage, IEntity, Cloneable {
	public String getResponseId();

	public void setResponseId(String responseId);

	public int getMaxHoldTime();

	public void setMaxHoldTime(int maxHoldTime);

	public int getCurrentHoldSize();

	public void setCurrentHoldSize(int currentHoldSize);
}
