package com.lorvemex.core.image;

import com.lorvemex.core.resources.DefaultResourceResolver;
import com.lorvemex.core.resources.IResourceContext;
import com.lorvemex.core.resources.IResourceResolver;
import com.lorvemex.core.resources.ResourceContext;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.IObjectCache;
import com.lorvemex.objectCache.ObjectCache;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageHelper {

    public static final String IMAGES_SUB_DIR = "Image";
    public static final int IMAGE_ICON_CACHE_TIMEOUT = 1000 * 60 * 5; // 5 minutes
    // map of 'provided' types to 'normalised' types
    private static final Map<String, String> typesMap = new LinkedHashMap<String, String>();
    private static final Component component = new Component() {
    };
    private static final MediaTracker tracker = new MediaTracker(component);
    private static int mediaTrackerID = 0;
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();
    static {
        typesMap.put("bmp", "bmp");
        typesMap.put("gif", "gif");
        typesMap.put("jpg", "jpg");
        typesMap.put("jpeg", "jpg"); // normalise type
        typesMap.put("png", "png");
    }
    private static ImageHelper instance = new ImageHelper();
    private IObjectCache<UrlImageIcon> imageIconCache = null;
    private IObjectCache<UrlImage> imageCache = null;
    private static Logger logger = Logger.getLogger(ImageHelper.class.getName());

    public static ImageHelper getInstance() {
        return instance;
    }

    public static void saveImageFile(IImage image) throws IOException {
        StringBuilder fileName = new StringBuilder(64);

        try {
            String dirName = buildKeyedImageDirectoryName(image.getKey());
            File dir = new File(dirName);
            // The directory is checked before mkdirs, so no directory is ever created outside the
            // image directory.
            checkInImageDirectory(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String type = deriveFileType(image);

            fileName.append(dirName).append(image.getImageId());
            if (StringUtils.notEmpty(type)) {
                fileName.append(".").append(type);
            }

            // The full file name is checked as well as the directory, because the image id is
            // appended to the path and could itself climb out of the directory.
            checkInImageDirectory(new File(fileName.toString()));
            FileOutputStream fos = new FileOutputStream(fileName.toString(), false);
            fos.write(image.getData());
            fos.close();
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Error saving image file '" + fileName.toString() + "'", e);
            throw e;
        }

    }

    /**
     * Derives the preferred file type of the supplied {@link IImage}.
     *
     * @param image holds image data.
     * @return the file type, or a zero-length String (i.e. not <code>null</code>) if it could not be identified.
     */
    public static String deriveFileType(IImage image) {
        String type = "";

        if (image != null) {
            // try to derive the type from the 'type'
            type = image.getType();
	    	// Only when no explicit type is set is the extension used; an explicit type is
	    	// returned as given, without normalising.
	    	if (StringUtils.isEmpty(type)) {
	    		// try to derive the type from the file extension
	    		type = BaseFileUtils.getFileExtension(image.getOriginalFilename()).toLowerCase();
	            // Unknown extensions are kept as they are rather than cleared, so this method can
	            // return a type that deriveImageType would reject.
	            String normalisedType = typesMap.get(type.toLowerCase());
	            if (normalisedType != null) {
	            	type = normalisedType;
	            }
	    	}
        }

        return type;
    }

    /**
     * Derives the preferred type of the supplied {@link File}.
     *
     * @param file is the File to be derived from.
     * @return the file type, or <code>null</code> if the file is not an image, or if the file extension is unknown.
     */
    public static String deriveImageType(File file) {
        if (file != null) {
            return deriveImageType(file.getName());
        }

        return null;
    }

    /**
     * Derives the preferred type of the file with the specified filename.
     *
     * @param filename is the filename of the file to be derived from.
     * @return the file type, or <code>null</code> if the file is not an image, or if the file extension is unknown.
     */
    public static String deriveImageType(String filename) {
        if (filename != null) {
            String extension = BaseFileUtils.getFileExtension(filename).toLowerCase();
            // Only keys in typesMap count as images, so "photo.JPEG" maps to "jpg" and "photo.tif"
            // gives null.
            if (typesMap.containsKey(extension.toLowerCase())) {
                return typesMap.get(extension.toLowerCase());
            }
        }

        return null;
    }

    /**
     * 
     * Checks to see if the supplied file points to an image (based on its extension).
     * 
     */
    public static boolean isImage(File file) {
        return deriveImageType(file) != null;
    }

    /**
     * Resolves the image URL based on the details stored in the supplied image key.
     *
     * @param imageKey holds details of the image (use the {@link ImageKey} class for implementation).
     * @return the resolved image URL.
     * @throws IOException if any of the file details could not be escaped to a valid URL format.
     */
    public static URL resolveImageURL(IImageKey imageKey) throws IOException {
        return resolveImageURL(imageKey, imageKey.getType());
    }

    public static URL resolveImageURL(IImageKey imageKey, String extension) throws IOException {
        String dirName = buildKeyedImageDirectoryName(imageKey);
        String fileName = dirName + imageKey.getImageId();

        if (StringUtils.isEmpty(extension)) {
            extension = imageKey.getType();
        }
        File imageFile = null;

        if (StringUtils.notEmpty(extension)) {
            imageFile = new File(fileName + "." + extension);
        } else {
            // With no extension known, the bare file name is tried first, then each known
            // extension in insertion order: bmp, gif, jpg, jpeg, png. If none exist, the last
            // candidate (".png") is returned even though it is missing.
            imageFile = new File(fileName);
			if (!imageFile.exists()) {
				// LinkedHashMap keeps this search order predictable.
				for (String ext : typesMap.keySet()) {
					imageFile = new File(fileName + "." + ext);
					if (imageFile.exists()) {
						break;
					}
				}
			}
        }
        checkInImageDirectory(imageFile);
        return imageFile.toURI().toURL();
    }

    /**
     * The canonical base and each canonical ancestor of the file are compared, so ".." segments
     * and symbolic links are resolved before the check; a path whose ancestry never reaches the
     * common data home's Image directory throws IOException.
     */
    private static void checkInImageDirectory(File file) throws IOException {
        File base = new File(PropertyRegistry.getApplicationCommonDataHome() + File.separatorChar + IMAGES_SUB_DIR)
                .getCanonicalFile();
        for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base)) {
                return;
            }
        }
        throw new IOException("Image path is outside the image directory: " + file.getPath()); //$NON-NLS-1$
    }

    /**
     * Resolves the image filename based on the details stored in the supplied image key.
     *
     * @param imageKey holds details of the image.
     * @return the full filname of the image.
     */
    public static String resolveImageFilename(IImageKey imageKey) {
        return resolveImageFilename(imageKey, imageKey.getType());
    }

    public static String resolveImageFilename(IImageKey imageKey, String extension) {
        String dirName = buildKeyedImageDirectoryName(imageKey);
        StringBuilder fileName = new StringBuilder(64).append(dirName).append(imageKey.getImageId());
        if (extension != null && extension.length() > 0) {
            fileName.append(".").append(extension);
        }
        return fileName.toString();
    }

    public static String resolveRawImageFilename(IImageKey key) {
        return resolveRawImageFilename(key, key.getType());
    }

    public static String resolveRawImageFilename(IImageKey key, String extension) {
        String filename = key.getCategory() + File.separatorChar + key.getImageId();
        if (extension != null && extension.length() > 0) {
            filename += "." + extension;
        }
        return filename;
    }

    /**
     * Deletes the image from the file system specified by the supplied image key data.
     *
     * @param key identifies the image to be deleted.
     * @throws IOException if the file cannot be deleted.
     */
    public static void deleteImageFile(IImageKey key) throws IOException {
        try {
            String dirName = buildKeyedImageDirectoryName(key);
            File dir = new File(dirName);
            checkInImageDirectory(dir);
            if (!dir.exists()) {
                // consider it a 'success' if the image has no directory!
                return;
            }

            // Matching ignores case, so "Logo", "logo.png" and "LOGO.jpg" are all deleted for id
            // "logo", but "logo2.png" is not.
            final String bareFileName = key.getImageId().toLowerCase();
            File[] files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    String lowerCase = name.toLowerCase();
                    return lowerCase.equals(bareFileName) || lowerCase.startsWith(bareFileName + ".");
                }
            });
            
            // A failed delete stops the loop, so files earlier in the list may already be gone
            // when the exception is thrown.
            for (File file : files) {
                if (!file.delete()) {
                    throw new IOException("Failed to delete image file: " + dirName + file.getName().toLowerCase()); //$NON-NLS-1$
                }
			}
        } catch (IOException e) {
            logger.log(Logger.LOG_WARNING, "Error deleting image file", e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Builds the (canonical) path to the image key file, based on the details contained within the supplied image key.
     *
     * @param key required to build the image file's path.
     * @return the image file's path.
     */
    public static String buildKeyedImageDirectoryName(IImageKey key) {
        // Built from the common data home, whereas buildFullPathname and the first themed lookup
        // in getUrl use the application data home.
        return FileUtils.normalizePath(PropertyRegistry.getApplicationCommonDataHome() + File.separatorChar
                + IMAGES_SUB_DIR + File.separatorChar + key.getCategory() + File.separatorChar); // append a final separator char because we have a directory not a file.
    }

    public static String buildFullPathname(String filename) {
        return PropertyRegistry.getApplicationDataHome() + File.separatorChar + IMAGES_SUB_DIR + File.separatorChar
                + filename;
    }

    public static Image loadImageFile(IImageKey imageKey, String extension) throws IOException {
        URL url = resolveImageURL(imageKey, extension);

        // gifs are loaded with the Toolkit rather than ImageIO
        if (url.toString().endsWith(".gif")) {
            return (Toolkit.getDefaultToolkit().getImage(url));
        }
        // ImageIO.read returns null when no reader recognises the data, so the result can be null
        // without an exception.
        try (InputStream in = new BufferedInputStream(url.openStream())) {
            return ImageIO.read(in);
        }
    }

    public static BufferedImage loadImage(IImageKey imageKey, String extension) throws IOException {
        URL url = resolveImageURL(imageKey, extension);
        try (InputStream in = new BufferedInputStream(url.openStream())) {
            return ImageIO.read(in);
        }
    }

    public static String buildImagePath(String category, String imageId, String type) {
        String path = IMAGES_SUB_DIR + File.separatorChar + category + File.separatorChar + imageId;
        if (StringUtils.notEmpty(type)) {
            path = path + "." + type;
        }
        return path;
    }

    /**
     * Loads the icon with the given file name. The icon will be cached if param <code>cache</code> set to true.
     *
     * @return The loaded icon or null.
     */
    public UrlImageIcon loadIcon(String parentTheme, String theme, String filename, boolean cache) {
        // Check if we have a cache of this image id.
        String cacheId = constructCacheId(parentTheme, theme, filename);
        UrlImageIcon icon = getIconFromCache(cacheId);
        // A cached entry that failed to load is returned as null without retrying, so a bad icon
        // stays unusable until the cache entry expires.
        if (icon != null) {
            if ((icon.getImageIcon() != null)
                    && (icon.getImageIcon().getImageLoadStatus() != MediaTracker.ERRORED)
                    && (icon.getImageIcon().getImageLoadStatus() != MediaTracker.ABORTED))
            {
                return icon;
            } else {
                return null;
            }
        }

        StringBuilder lookupURL = new StringBuilder(64);
        URL imageUrl = getUrl(parentTheme, theme, filename, lookupURL);
        icon = new UrlImageIcon();

        if (imageUrl != null) {
            icon.setImageUrl(lookupURL.toString());

            try {
                // gifs are loaded with the Toolkit rather than ImageIO
                if (imageUrl.toString().endsWith(".gif")) {
                    icon.setImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageUrl)));
                } else {
                    // ImageIO.read gives null for data no reader recognises; the icon is then left
                    // without an image, as when the read fails.
                    BufferedImage read = ImageIO.read(imageUrl);
                    if (read != null) {
                        icon.setImageIcon(new ImageIcon(read));
                    }
                }
            } catch (IOException e) {
                logger.log(Logger.LOG_ERROR, "The Url '" + imageUrl + "' could not be loaded" + // $NON-NLS-1$ //$NON-NLS-2$
                        " | [ " + e.getMessage() + "]"); // $NON-NLS-1$ //$NON-NLS-2$
                logger.log(Logger.LOG_DEBUG, "Error loading image : " + imageUrl, e);
            }
            icon.setFile(new File(imageUrl.getPath()));
        }

        // The icon is cached even when its URL could not be resolved or loading failed, which
        // records the failure for later calls.
        if (cache) {
            putIconInCache(cacheId, icon);
        }

        if ((icon.getImageIcon() != null)
                && (icon.getImageIcon().getImageLoadStatus() != MediaTracker.ERRORED)
                && (icon.getImageIcon().getImageLoadStatus() != MediaTracker.ABORTED))
        {
            return icon;
        } else {
            return null;
        }
    }

    /**
     * Loads the 'raw' <code>Image</code> object with the given file name. The image will be cached if param
     * <code>cache</code> set to true.
     *
     * @return The loaded image or null.
     */
    public UrlImage loadImage(String parentTheme, String theme, String filename, boolean cache, boolean wait) {
        // Check if we have a cache of this image id.
        String cacheId = constructCacheId(parentTheme, theme, filename);
        UrlImage image = getImageFromCache(cacheId);
        if (image != null) {
            return image;
        }

        StringBuilder lookupURL = new StringBuilder(64);
        URL imageUrl = getUrl(parentTheme, theme, filename, lookupURL);

        image = new UrlImage();

        if (imageUrl != null) {
            image.setImageUrl(lookupURL.toString());

            try {
                // gifs are loaded with the Toolkit rather than ImageIO
                if (imageUrl.toString().endsWith(".gif")) {
                    image.setImage(Toolkit.getDefaultToolkit().getImage(imageUrl));
                } else {
                    image.setImage(ImageIO.read(imageUrl));
                }
            } catch (IOException e) {
                logger.log(Logger.LOG_DEBUG, "The Url '" + imageUrl + "' could not be loaded" + // $NON-NLS-1$ //$NON-NLS-2$
                        " | [ " + e.getMessage() + "]"); // $NON-NLS-1$ //$NON-NLS-2$
                logger.log(Logger.LOG_ERROR, "Error loading image : " + imageUrl, e);
            }
            image.setFile(new File(imageUrl.getPath()));
        }
        // Waiting through the MediaTracker only happens when the caller asks or in development
        // mode; otherwise a Toolkit gif may still be loading when returned and is cached without
        // any error check.
        if (image.getImage() != null) {
            if (wait || developmentMode) {
                // The tracker and the id counter are static and shared by every caller, so the
                // increment, wait and error check must stay inside one lock for the id to belong
                // to this image.
                synchronized (tracker) {
                    try {
                        tracker.addImage(image.getImage(), ++mediaTrackerID);
                        // A wait time of 0 blocks until the image finishes loading or fails, with
                        // no timeout.
                        tracker.waitForID(mediaTrackerID, 0);
                    } catch (InterruptedException e) {
                        logger.log(Logger.LOG_ERROR, "Interrupted waiting for image to load.", e);
                    } finally {
                        if (tracker.isErrorID(mediaTrackerID)) {
                            logger.log(Logger.LOG_ERROR, "Error loading image:" + filename);
                            // Properly abort the image construction if one of the images is corrupted.
                            tracker.removeImage(image.getImage());
                            // A corrupted image is set to null here, so it is neither cached nor
                            // returned.
                            image = null;
                        } else {
                            tracker.removeImage(image.getImage());
                        }
                    }
                }
            }
        }
        // Non-short-circuit &, but both operands are plain booleans, so the result is the same as
        // &&.
        if (image != null & cache) {
            putImageInCache(cacheId, image);
        }

        if (image == null || image.getImage() == null) {
            logger.log(Logger.LOG_ERROR, "Null imageUrl is returned: ParentTheme" + parentTheme + " Theme:" + theme //$NON-NLS-1$//$NON-NLS-2$ 
                    + " FileName:" + filename); //$NON-NLS-1$
            return null;
        }

        return image;
    }

    public byte[] toByteArray(BufferedImage bi, String format) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bi, format, baos);
        return baos.toByteArray();
    }

    // Image bytes to BufferedImage
    public BufferedImage toBufferedImage(byte[] bytes) throws IOException {
        InputStream is = new ByteArrayInputStream(bytes);
        return ImageIO.read(is);
    }

    public byte[] generateThumbnail(byte[] image, int width, int height, String format) {

        try (InputStream is = new ByteArrayInputStream(image)) {
            // If ImageIO cannot decode the bytes it returns null, which takes the same fallback as
            // an IOException.
            BufferedImage original = ImageIO.read(is);
            if (original == null) {
                throw new IOException("No image reader recognises the data");
            }
            BufferedImage thumbBI = generateThumbnail(original, width, height);
            return (toByteArray(thumbBI, format));
        } catch (IOException ex) {
            // On IOException the original bytes are returned unchanged, so callers cannot tell a
            // thumbnail from the full image by type.
            logger.log(Logger.LOG_WARNING, "Could not generate a thumbnail for provided image. Returning full-sized image.", ex);
            return image;
        }
    }

    public BufferedImage generateThumbnail(BufferedImage original, int width, int height) {
        // The thumbnail is always exactly width by height in RGB, so aspect ratio is not kept and
        // transparency is lost.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        Graphics g = img.createGraphics();
        Image temp = original.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        g.drawImage(temp, 0, 0, (ImageObserver) null);

        return img;
    }

    /**
     * Theme comes before parent theme; for theme "t", parent "p" and file "a.png" the id is
     * "t/p/a.png".
     */
    private String constructCacheId(String parentTheme, String theme, String filename) {
        StringBuilder cacheId = new StringBuilder(64);

        if (StringUtils.notEmpty(theme)) {
            cacheId.append(theme).append("/");
        }
        if (StringUtils.notEmpty(parentTheme)) {
            cacheId.append(parentTheme).append("/");
        }
        cacheId.append(filename);

        return cacheId.toString();
    }

    private UrlImageIcon getIconFromCache(String cacheId) {
        if (imageIconCache != null) {
            try {
                return imageIconCache.getCacheObject(cacheId);
            } catch (CacheException e) {
                logger.log(Logger.LOG_ERROR, "Error reading image cache", e);
            }
        }
        return null;
    }

    private void putIconInCache(String cacheId, UrlImageIcon icon) {
        if (imageIconCache == null) {
            // The cache is created lazily on the first put, so reads before any cached load always
            // miss; entries expire after IMAGE_ICON_CACHE_TIMEOUT and the size argument is 100.
            imageIconCache = ObjectCache.getInstance(UrlImageIcon.class, IMAGE_ICON_CACHE_TIMEOUT, 100, CacheMode.UNSAFE);
        }
        try {
            imageIconCache.putCacheObject(cacheId, icon);
        } catch (CacheException e) {
            logger.log(Logger.LOG_ERROR, "Error writing to image cache", e);
        }
    }

    private UrlImage getImageFromCache(String cacheId) {
        if (imageCache != null) {
            try {
                return imageCache.getCacheObject(cacheId);
            } catch (CacheException e) {
                logger.log(Logger.LOG_ERROR, "Error reading image cache", e);
            }
        }
        return null;
    }

    private void putImageInCache(String cacheId, UrlImage image) {
        if (imageCache == null) {
            imageCache = ObjectCache.getInstance(UrlImage.class, IMAGE_ICON_CACHE_TIMEOUT, 100, CacheMode.UNSAFE);
        }
        try {
            imageCache.putCacheObject(cacheId, image);
        } catch (CacheException e) {
            logger.log(Logger.LOG_ERROR, "Error writing to image cache", e);
        }
    }

    /**
     * Returns an appropreate java.net.URL for the image filename |filename|. |filename| may be <ul> <li>An image
     * URL (image://...)</li> <li>A file URL</li> <li>Any other URL</li> <li>An absolute file pathname</li> <li>A
     * filename resolved against the themed image directories</li> </ul>
     *
     * @param callBack Builder in which the looked-up image path is passed back.
     *
     */
    private URL getUrl(String parentTheme, String theme, String filename, StringBuilder callBack) {
        File file = null;
        URL imageUrl = null;
        
        try 
        {
        	if (filename.toLowerCase().startsWith("image://")) { //$NON-NLS-1$
        		// This is an image key URL
	            IImageKey imageKey = ImageKey.fromURL(filename);
	            filename = resolveRawImageFilename(imageKey);
        	}
        	else {
        		if( filename.startsWith("file://")) { //$NON-NLS-1$
        			// -----------------------------------------
        			// Perhaps it is a file:///x/y/z/file.ext ?
        			// --------------------------------------
        			imageUrl = new URL(filename);
        			file = new File(imageUrl.getFile());
        		}
        		else {
        			// check if it's a URL
        			if (filename.contains("://")) {
        			    imageUrl = new URL(filename);
        			    return imageUrl;
        			} else {
        			// --------------------
        			// Try the File system?
        			// --------------------
	        			file = new File(filename);
	        			// Relative paths are left for the themed directory lookup below.
	        			if (!file.isAbsolute()) {
	        				// ---------------------------
	        				// Check for a relative ref ?
	        				// ---------------------------
	        				file = null;
	
	        			}
	        			else {
	        				imageUrl = file.toURI().toURL();
	        			}
        			}
        		}
    			if (file != null && file.exists()) {
    				callBack.setLength(0);
    				callBack.append(filename);
    				return imageUrl;
    			}
	        }
    	} catch(IOException e) {
            // --------------------------------------------------------------------
            // We can swallow these exceptions, because we are attempting to guess.
            // However we still log them for maintenance purposes.
            // --------------------------------------------------------------------
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_ERROR, "Error loading image:" + filename, e); //$NON-NLS-1$
            } else {
                logger.log(Logger.LOG_ERROR, "Error loading image:" + filename); //$NON-NLS-1$
            }
        }
        // ------------------------------------------------------------------
        // Resolve the image path against the themed image directories
        // ------------------------------------------------------------------
        IResourceResolver resourceResolver = DefaultResourceResolver.getResourceResolver();
        IResourceContext context = new ResourceContext();
        String imagePath = null;

        String rootFileStore = PropertyRegistry.getApplicationDataHome()
                + File.separator + IMAGES_SUB_DIR;
        context.setTheme(theme);
        context.setParentTheme(parentTheme);
        context.setSearchRoot(rootFileStore);
        imagePath = resourceResolver.resolveResouceURL(context, filename, null);

        // The application data home is searched first, so images there override those of the same
        // name in the common data home.
        if (imagePath == null) {
            // Check in the common data home

            rootFileStore = PropertyRegistry.getApplicationCommonDataHome()
                    + File.separator + IMAGES_SUB_DIR;

            context.setSearchRoot(rootFileStore);
            imagePath = resourceResolver.resolveResouceURL(context, filename, null);
        }

        // callBack is set before the null check, so on failure it holds the text "null".
        callBack.setLength(0);
        callBack.append(imagePath);

        if (imagePath != null) {
            try {
                file = new File(rootFileStore + File.separator + imagePath);
                imageUrl = file.toURI().toURL();
                // A missing file is only logged; its URL is still returned, and loading it later
                // fails.
                if (!file.exists()) {
					logger.log(Logger.LOG_ERROR, "Could not load image " + rootFileStore + File.separator + imagePath +
                            ": it does not exist"); //$NON-NLS-1$
				}
            } catch(MalformedURLException e) {
                if (logger.isDebugEnabled()) {
                    logger.log(Logger.LOG_ERROR, "Error loading image:" + rootFileStore
                            + File.separator + imagePath, e); //$NON-NLS-1$
                } else {
                    logger.log(Logger.LOG_ERROR, "Error loading image:" + rootFileStore
                            + File.separator + imagePath); //$NON-NLS-1$
                }
                return null;
            }
        }
        else {
        	return null;
        }
        return imageUrl;
    }
}
