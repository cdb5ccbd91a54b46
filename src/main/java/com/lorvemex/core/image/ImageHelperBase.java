package com.lorvemex.core.image;

import com.lorvemex.core.utilities.BaseFileUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageHelperBase {

	/**
	 * Maps every accepted lower-case extension to its canonical type, so "jpeg" and "jpe" both
	 * resolve to "jpg".
	 */
	protected static final Map<String, String> typesMap = new LinkedHashMap<String, String>();
	/**
	 * Keyed by canonical type only, so a lookup must go through typesMap first; "jpeg" is absent
	 * here by design.
	 */
	protected static final Map<String, String> mimeTypesMap = new LinkedHashMap<String, String>();
	static {
		typesMap.put("bmp", "bmp");
		typesMap.put("gif", "gif");
		typesMap.put("jpg", "jpg");
		typesMap.put("jpeg", "jpg");
		typesMap.put("jpe", "jpg");
		typesMap.put("png", "png");

		mimeTypesMap.put("bmp", "image/bmp");
		mimeTypesMap.put("gif", "image/gif");
		mimeTypesMap.put("jpg", "image/jpeg");
		mimeTypesMap.put("png", "image/png");

	}

	/**
	 * <p>
	 * Derives the image type of an image from the filename {@link File#getName()}, or {@code null} if the file is {@code null} or the file extension
	 * does not have a matching type.
	 * </p>
	 * <p>
	 * Supports the following image types:
	 * <ul>
	 * <li>{@code .bmp}</li>
	 * <li>{@code .gif}</li>
	 * <li>{@code .jpg}, {@code .jpeg}, {@code .jpe}</li>
	 * <li>{@code .png}</li>
	 * </ul>
	 * </p>
	 * 
	 * @param file
	 * @return The image type as a lower case {@code String}, or {@code null}
	 */
	public static String deriveImageType(File file) {
		if (file != null) {
			return deriveImageType(file.getName());
		}
		return null;
	}

	/**
	 * Matching ignores case: "PHOTO.JPEG" gives "jpg", while "photo.tiff" or a name with no listed
	 * extension gives null.
	 */
	public static String deriveImageType(String filename) {
		if (filename != null) {
			String extension = BaseFileUtils.getFileExtension(filename).toLowerCase();
			if (typesMap.containsKey(extension.toLowerCase())) {
				return typesMap.get(extension.toLowerCase());
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Returns {@code true} iff the file type matches one of the registered image formats:
	 * <ul>
	 * <li>{@code .bmp}</li>
	 * <li>{@code .gif}</li>
	 * <li>{@code .jpg}, {@code .jpeg}, {@code .jpe}</li>
	 * <li>{@code .png}</li>
	 * </ul>
	 * </p>
	 * 
	 * @param file
	 */
	public static boolean isImage(File file) {
		return deriveImageType(file) != null;
	}

	/**
	 * <p>
	 * Derives the image mime type of an image from the filename {@link File#getName()}, or {@code null} if the file is {@code null} or the file extension
	 * does not have a matching type.
	 * </p>
	 * <p>
	 * Supports the following image types:
	 * <ul>
	 * <li>{@code .bmp}</li>
	 * <li>{@code .gif}</li>
	 * <li>{@code .jpg}, {@code .jpeg}, {@code .jpe}</li>
	 * <li>{@code .png}</li>
	 * </ul>
	 * </p>
	 * 
	 * @param file
	 * @return The image mime type as a {@code String}, or {@code null}
	 */
	public static String deriveImageMimeType(File file) {
		// Normalising through deriveImageType first lets aliases such as "jpe" reach the
		// "image/jpeg" entry.
		String type = deriveImageType(file);
		if (type != null) {
			return mimeTypesMap.get(type);
		}
		return null;
	}

	/**
	 * Expects a canonical type as produced by deriveImageType; an alias such as "jpeg" is not
	 * listed here and gives null.
	 */
	public String deriveImageMimeType(String type) {
		if (type != null) {
			return mimeTypesMap.get(type);
		}
		return null;
	}

}
