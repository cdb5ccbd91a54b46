/*
 * Serializable, cloneable entity message carrying only a string response id, bound by JAXB through
 * AnyTypeAdapter.
 */
package com.lorvemex.core.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface IResponseRetryMessage extends IMessage, IEntity, Cloneable {
	public String getResponseId();

	public void setResponseId(String responseId);
}
