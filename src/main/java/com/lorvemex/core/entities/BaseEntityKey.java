package com.lorvemex.core.entities;

import com.lorvemex.core.database.list.IKeyedListElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * A abstract class that defines a entity key that is represented by a single
 * property defined by a subclass. This property must be returned on the
 * getPrimaryId method.
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "BaseEntityKey", namespace = "http://www.lorvemex.com/core")
public abstract class BaseEntityKey implements IBaseEntityKey
{
	/**
	 * The default key file separator char
	 */
    public static final char DEFAULT_KEY_FILE_SEPARATOR_CHAR = '/';
	
    /**
     * Standard entity version id.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Name of the entity.
     */
    public static final String ENTITY_NAME = "baseEntityKey";
    /**
     * keyString is populated when the first toString() method is called. It is
     * returned by subsequent calls until the key is marked dirty.
     */
    private String keyString = "";
    /**
     * Flag that indicates that any component of the key has been modified.
     */
    private boolean isDirty = false;

    /** Id for this key */
    @XmlTransient
    private String id = null;

    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash follows the cached key string, so a key that is marked dirty after being put in
        // a hash map will hash differently on the next lookup.
        return this.toString().hashCode();
    }

    /**
     * Compares the string representation of an instance of
     * <code>IEntityKey</code> and an object. The object to be compared may be
     * an instance of <code>IEntityKey</code> or
     * <code>IKeyedListElement</code>.
     * 
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object compare)
    {
        if (compare instanceof IEntityKey)
        {
            // Keys of different classes are equal when their generated strings match.
            return ((IEntityKey) compare).toString().equals(this.toString());
        }
        else
        {
            if (compare instanceof IKeyedListElement)
            {
                // Compares the element's key with this key, so a key and the list element that
                // holds it can be equal.
                return ((IKeyedListElement<? extends IEntityKey>) compare)
                        .getKey().equals(this);
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Returns a String based entity key.
     * 
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // There is no consistency check, so the cached string is reused until markDirty() is
        // called; a subclass setter that changes a component without calling markDirty() leaves
        // toString(), equals() and hashCode() using the old value.
        if (isDirty || keyString == null || keyString.length() == 0)
        {
            keyString = generateKey();
            this.isDirty = false;
        }
        return keyString;
    }

    /**
     * @return <code>toString()</code>
     */
    public String getString()
    {
        return this.toString();
    }

    /**
     * Generates a String based entity key. This method is called when the
     * key string is empty or the key is dirty.
     */
    protected String generateKey()
    {
        // Each component is a {name, value} pair; a null value is written as an empty value, e.g.
        // {{"id",null}} gives "id=;".
        String[][] comps = getComponents();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < comps.length; i++)
        {
            buf.append(comps[i][0]);
            buf.append('=');

            if (comps[i][1] != null)
            {
                buf.append(comps[i][1]);
            }
            buf.append(';');
        }

        return buf.toString();
    }

    /**
     * Called by subclasses when a parameter is modified.
     */
    protected void markDirty()
    {
        this.isDirty = true;
    }

    /**
     * Returns the value of the single property that is the primary key. It is
     * mapped as the XML value of the key.
     * 
     * @return the value of the primary key.
     */
    @XmlValue
    protected abstract String getPrimaryId();

    /**
     * @param primaryId
     * @throws PropertyValidationException
     */
    protected abstract void setPrimaryId(String primaryId)
            throws PropertyValidationException;

    @Override
    public char getKeyFileSeparatorChar()
    {
        return DEFAULT_KEY_FILE_SEPARATOR_CHAR;
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Returns true when no component of the key holds a non-empty value.
     */
    @Override
    public boolean isEmpty()
    {
        // Only component values are checked; names are ignored, and null counts as empty.
        for (String[] comp : getComponents())
        {
            if ((comp[1] != null) && (comp[1].length() > 0))
            {
                return false;
            }
        }
        return true;
    }

}
