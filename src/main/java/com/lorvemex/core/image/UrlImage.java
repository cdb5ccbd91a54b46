/*
 * Holds an AWT image together with the lookup string it was resolved from and its source file.
 * ImageHelper.loadImage fills one through the setters before caching it.
 */
package com.lorvemex.core.image;

import java.awt.Image;
import java.io.File;

public class UrlImage {

	private static final long serialVersionUID = 1L;
	
	private String url;
	private Image img;
	/**
	 * Left null by the first two constructors until setFile is called.
	 */
	private File file;
	
	public UrlImage() {
		super();
	}
	
	public UrlImage(String url, Image img) {
		super();
		this.url = url;
		this.img = img;
	}

	public UrlImage(String url, Image img, File file) {
		super();
		this.url = url;
		this.img = img;
		this.file = file;
	}

	public String getImageUrl() {
		return url;
	}
	
	public void setImageUrl(String url) {
		this.url = url;
	}

	public Image getImage() {
		return img;
	}
	
	public void setImage(Image img) {
		this.img = img;
	}
	
	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
