/*
 * Key for an image, made of an image id, a category and a type, each with its own property name
 * constant.
 */
package com.lorvemex.core.image;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IImageKey extends IEntityKey
{
	public static final String IMAGE_KEY_URL_PREFIX = "image://";
	public static final String PROPERTY_IMAGE_ID = "imageId";
	public static final String PROPERTY_CATEGORY = "category";
	public static final String PROPERTY_TYPE = "type";

	public void setImageId(String imageId) throws PropertyValidationException;
	public String getImageId();
	public void setCategory(String category) throws PropertyValidationException;
	public String getCategory();
	public void setType(String type) throws PropertyValidationException;
	public String getType();
}
