package com.lorvemex.core.image;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key for an image category; the category string alone identifies it.
 */
public interface IImageCategoryKey extends IEntityKey
{
	/**
	 * Same property name as the category in IImage and IImageKey.
	 */
	public static final String PROPERTY_CATEGORY = "category";

	/**
	 * Sets the category of this Image Category
	 * 
	 * @param category
	 *            the category of this ImageCategory
	 */
	public void setCategory(String category) throws PropertyValidationException;

	/**
	 * Returns the category of this Image Category
	 * 
	 * @return category of this ImageCategory
	 */
	public String getCategory();
}
