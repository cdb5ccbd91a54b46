package com.lorvemex.core.data.transform;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The key identifying a transform entity.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="TransformKey",namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="transformKey",namespace="http://www.lorvemex.com/core")
public class TransformKey extends BaseEntityKey implements ITransformKey
{
    /** Default serial ID */
    private static final long serialVersionUID = 1L;
    public static final String PROPERTY_NAME = "name";

    /**
     * The qualified entity name.
     */
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core", "transformKey", "core");

    /**
     * The non-qualified data type name.
     */
    public static final java.lang.String ENTITY_DATA_TYPE_NAME  = "lorvemex.core.data.TransformKey";

    /**
     * The entity information.
     */
    public static final String ENTITY_NAME = "transformKey";

    /**
     * Excluded from XML binding even though the accessor type is field based, so the name is not
     * written by field access.
     */
    @XmlTransient
    private String name = null;

    public TransformKey()
    {
    }

    public TransformKey( String name )
    {
        this.name = name;
    }

    /* ( non-Javadoc )
     * 
     * @see com.lorvemex.core.entities.IEntityKey#getKeyedEntityQName() */
    @Override
    public QName getKeyedEntityQName()
    {
        // The key reports the transform entity name, while getEntityQName reports the key's own
        // name.
        return Transform.ENTITY_QNAME;
    }

    /**
     * This creates a transform key from a path - it assumes this is executed within an PropertyRegistry context.
     * 
     * @param path --
     *            the path to the file
     * @param processSet --
     *            a process set (group) to assign to the imported file
     * @return a transform key
     */
    public static ITransformKey createKeyFromPath( String path, String processSet )
    {
        // Depends on the property registry having an application data home, so this must run
        // inside a registry context.
        String lorvemexHome = PropertyRegistry.getApplicationDataHome();

        // get rid of the app data home
        String keyPath = FileUtils.stripPathSegment( path, lorvemexHome );

        // now get rid of the "Transforms" directory, if applicable
        keyPath = FileUtils.stripPathSegment( keyPath, "Transforms" );
        // Placeholders are resolved only after both prefixes are stripped, so a placeholder in the
        // home path itself is never expanded here.
        keyPath = StringUtils.resolvePlaceholders( keyPath );

        // With a process set "Sales" and a remaining path "Item/map.xsl" the key name becomes
        // "Sales/Item/map.xsl"; a null or empty process set leaves the path unchanged.
        keyPath = StringUtils.notEmpty( processSet ) ? processSet + '/' + keyPath : keyPath;

        return new TransformKey( keyPath );
    }

    /**
     * This creates a transform key from a path - it assumes this is executed within an PropertyRegistry context.
     * 
     * @param path --
     *            the path to the file
     * @return a transform key
     */
    public static ITransformKey createKeyFromPath( String path )
    {
        return createKeyFromPath( path, null );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Key
    public void setName( String name ) throws PropertyValidationException
    {
        // The name is the only key component, so changing it changes the key identity; it is
        // marked dirty so the change is seen.
        this.name = name;
        markDirty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.entities.BaseEntityKey#getComponents()
     */
    @Override
    public String[][] getComponents()
    {
        // The single component is the name, and it may be null when the no-argument constructor
        // was used.
        return new String[][] { { PROPERTY_NAME, name } };
    }

    /**
     * This returns the Primary Id of the Transform Key.
     */
    protected String getPrimaryId()
    {
        return this.getName();
    }

    /**
     * This sets the Primary Id of the Object.
     * 
     * @param primaryId -
     *            Primary identifier of the object.
     */
    protected void setPrimaryId( String primaryId ) throws PropertyValidationException
    {
        setName( primaryId );
    }

    /* ( non-Javadoc )
     * 
     * @see com.lorvemex.core.entities.IEntityKey#getEntityQName() */
    @Override
    public QName getEntityQName()
    {
        return TransformKey.ENTITY_QNAME;
    }
}
