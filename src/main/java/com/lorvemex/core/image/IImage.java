/*
 * Describes a stored image entity. It holds an id, a category, a description, the original file
 * name, a type and the raw bytes, and it can be cloned. Its key is an IImageKey, and the category
 * can be set either as a plain string or through an IImageCategoryKey.
 */
package com.lorvemex.core.image;

import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

public interface IImage extends IKeyedEntity<IImageKey>, ICloneable
{
	public static final String ENTITY_NAME = "image";
	/**
	 * Qualified XML name for the entity, built from a namespace URI, the local name "image" and
	 * the prefix "retail".
	 */
	public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/retail", ENTITY_NAME, "retail" );

	public static final String PROPERTY_IMAGE_ID = "imageId";
	public static final String PROPERTY_CATEGORY = "category";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String PROPERTY_TYPE = "type";
	
	/**
	 * Type codes for the image type property. The JPEG code is "jpg", not "jpeg".
	 */
	public static final String BMP  = "bmp";
	public static final String GIF  = "gif";
	public static final String JPEG = "jpg";
	public static final String PNG  = "png";

	/**
	 * MIME types that match the type codes above one for one, for example JPEG with "image/jpeg".
	 */
	public static final String MIME_TYPE_BMP  = "image/bmp";
	public static final String MIME_TYPE_GIF  = "image/gif";
	public static final String MIME_TYPE_JPEG = "image/jpeg";
	public static final String MIME_TYPE_PNG  = "image/png";

	/**
	 * Upper bounds, in characters, for image ids and categories.
	 */
	public static final int MAX_IMAGE_ID_LENGTH = 20;
	public static final int MAX_CATEGORY_LENGTH = 20;

	public void setImageId(String imageId) throws PropertyValidationException;
	public String getImageId();
	public void setCategory(String category) throws PropertyValidationException;
	public String getCategory();
	public void setImageCategoryKey(IImageCategoryKey key) throws PropertyValidationException;
	public IImageCategoryKey getImageCategoryKey();
	public void setDescription(String description) throws PropertyValidationException;
	public String getDescription();
	public void setOriginalFilename(String originalFilename) throws PropertyValidationException;
	public String getOriginalFilename();
	public void setType(String type) throws PropertyValidationException;
	public String getType();
	/**
	 * Paired with getSize, which reports a size as a long separately from the byte array.
	 */
	public void setData(byte[] data) throws PropertyValidationException;
    public byte[] getData();
    public long getSize();
}
