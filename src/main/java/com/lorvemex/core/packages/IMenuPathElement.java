/*
 * Entity for one menu element: an id and a name, whose setters may throw
 * PropertyValidationException, plus a message base name, a message id and an image URL, whose
 * setters declare no checked exception.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IMenuPathElement extends IEntity {
	void setMenuElementId(String menuElementId) throws PropertyValidationException;

	String getMenuElementId();

	void setMenuElementName(String menuElementName) throws PropertyValidationException;

	String getMenuElementName();

	String getMessageBaseName();

	void setMessageBaseName(String messageBaseName);

	String getMessageId();

	void setMessageId(String messageId);

	void setImageUrl(String ImageUrl);

	String getImageUrl();

}
