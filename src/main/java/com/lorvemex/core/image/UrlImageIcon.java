/*
 * Pairs a Swing ImageIcon with the lookup string it was resolved from and its source file.
 * ImageHelper.loadIcon builds one through the no-argument constructor and setters, and caches it
 * even when no icon was set.
 */
package com.lorvemex.core.image;

import java.io.File;

import javax.swing.ImageIcon;

public class UrlImageIcon {

    private static final long serialVersionUID = 1L;
    private String url;
    private File file;
    /**
     * Null when loading failed or no reader recognised the data. A cached holder with a null or
     * errored icon makes later loadIcon calls for that id return null without reloading.
     */
    private ImageIcon imageIcon;

    public UrlImageIcon() {
        super();
    }

    public UrlImageIcon(String url, ImageIcon imageIcon) {
        super();
        this.url = url;
        this.imageIcon = imageIcon;
    }

    public UrlImageIcon(String url, ImageIcon imageIcon, File file) {
        super();
        this.url = url;
        this.file = file;
        this.imageIcon = imageIcon;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(ImageIcon imageIcon) {
        this.imageIcon = imageIcon;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
