package com.lorvemex.core.image;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access means category and type are written as XML attributes while imageId is kept out of
 * the XML.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "ImageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = ImageKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ImageKey extends BaseEntityKey implements IImageKey {
    private static final Logger LOGGER = Logger.getLogger(ImageKey.class);	  //  Used for logging warnings/errors etc

    private static final long serialVersionUID = 1L;

    /**
     * The short name for the entity, used as the root element name when marshalled to XML
     */
    static public final String IMAGE_ENTITY_NAME = "image";

    /**
     * The QName of the entity which is uniquely identified by this key used to reference the appropriate schema definitions.
     */
    static public final QName IMAGE_ENTITY_QNAME = new QName("http://www.lorvemex.com/retail", IMAGE_ENTITY_NAME, "retail");

    /**
     * The short name for the entity, used as the root element name when marshalled to XML
     */
    static public final String ENTITY_NAME = "imageKey";

    /**
     * The QName of the entity used to reference the appropriate schema definitions.
     */
    static public final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    // Upper bound applied to setType through its validation annotation.
    static public final int MAX_TYPE_LENGTH = 20;

    @XmlAttribute
    private String category = "";

    @XmlTransient
    private String imageId = "";

    @XmlAttribute
    private String type = null;

    static public String toURL(IImageKey key) {
    	if (StringUtils.notEmpty(key.getCategory()) && StringUtils.notEmpty(key.getImageId())) {
	    	if (StringUtils.notEmpty(key.getType())) {
	    		return "image://" + key.getCategory() + "/" + key.getImageId() + "." + key.getType();
	    	}
	    	return "image://" + key.getCategory() + "/" + key.getImageId();
    	}
    	return "";
    }

    static public IImageKey fromShortUrl(String shortUrl) {
    	if(shortUrl.toLowerCase().startsWith("image://")) {
    		return ImageKey.fromURL(shortUrl);
    	}

    	try {
        	// Missing trailing parts leave the factory defaults of the key in place rather than
        	// clearing them.
        	String parts[] = shortUrl.split("[/.]");
        	IImageKey key = (IImageKey)EntityFactory.getInstance().getEntityByName(ENTITY_QNAME);

        	if (parts.length > 0) key.setCategory(parts[0]);
        	if (parts.length > 1) key.setImageId(parts[1]);
        	if (parts.length > 2) key.setType(parts[2]);
        	return key;
    	}
    	catch(Exception e) {
    		// Any failure, including a setter rejecting a part by validation, yields null instead
    		// of a partial key.
    		LOGGER.log(Logger.LOG_ERROR, "Exception while creating key from url: " + shortUrl);
    		return null;
    	}
    }

    static public IImageKey fromURL(String imageURL) {
    	if(!imageURL.toLowerCase().startsWith("image://")) {
    		return null;
    	}
    	// Only the scheme prefix is removed; fromShortUrl then sees no scheme, so the two methods
    	// do not call each other again.
    	String shortUrl = imageURL.substring("image://".length());
    	return ImageKey.fromShortUrl(shortUrl);
    }

    /**
     * Constructor
     */
    public ImageKey() {
    }

    /** Constructor
     * @param imageId The primary key component of that entity (primary id), must not be {@code null}.
     * @param category The secondary category of that entity (foreign key reference)
     */
    public ImageKey(String imageId, String category) {
        this.imageId = imageId;
        this.category = category;
    }

    /** Constructor
     * @param imageId The primary key component of that entity (primary id), must not be {@code null}.
     * @param category The secondary category of that entity (foreign key reference)
     * @param type The image type, e.g. jpg, png, bmp, gif
     */
    public ImageKey(String imageId, String category, String type) {
    	this(imageId, category);
        this.type = type;
    }

    /** Returns the type of the entity that this key references
	 * @return The QName of the keyed entity. Not {@code null}.
	 */
	@Override
	public QName getKeyedEntityQName() {
		// The keyed entity lives in the retail namespace, while the key itself uses the core
		// namespace.
		return IMAGE_ENTITY_QNAME;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	@Required
	@Key
	@ValidateString(maxLength = 20, minLength = 0)
	public void setImageId(String imageId) throws PropertyValidationException {
		this.imageId = imageId;
	    // Changing a key component marks the key dirty; setType does not, as type is not one of
	    // the key components.
	    markDirty();
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getImageId() {
		return imageId;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	@Required
	@Key
	@ValidateString(maxLength = 20, minLength = 0)
	public void setCategory(String category) throws PropertyValidationException {
		this.category = category;
    	markDirty();
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getCategory() {
		return category;
	}

     /**
     * {@inheritDoc}
     */
	@Override
	@ValidateString(maxLength = MAX_TYPE_LENGTH)
	public void setType(String type) throws PropertyValidationException {
	    this.type = type;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		// A missing type is reported as an empty string, which toURL treats as no extension.
		return (type == null) ? "" : type;
	}

    /* (non-Javadoc)
     * @see com.lorvemex.core.image.IImageKey#getComponents()
     */
    @Override
    public String[][] getComponents() {
        // Only imageId and category identify the entity; type is left out of the key components.
        String[][] components = { {"imageId", imageId},
                                  {"category", category} };
        return components;
	}

    /* (non-Javadoc)
     * @see com.lorvemex.core.entities.BaseEntityKey#getPrimaryId()
     */
    @Override
    protected String getPrimaryId() {
        return getImageId();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.entities.BaseEntityKey#setPrimaryId(java.lang.String)
     */
    @Override
    protected void setPrimaryId(String primaryId) throws PropertyValidationException {
        setImageId(primaryId);
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.entities.BaseEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
