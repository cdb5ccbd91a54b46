package com.lorvemex.core.entities;

import com.lorvemex.core.database.list.IKeyedListElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A abstract complex key that is made up of a number of component properties. Sub-classes supply the components through
 * {@link #getComponents()}.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
		name = "BaseEntityComplexKey",
		namespace = "http://www.lorvemex.com/core")
public abstract class BaseEntityComplexKey implements IBaseEntityKey
{
	/**
	 * Standard entity version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Name of the entity.
	 */
	public static final String ENTITY_NAME = "baseEntityComplexKey";
	/**
	 * keyString is populated when the first toString() method is called. It is returned by subsequent calls until the
	 * key is marked dirty.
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
		// Hashes the generated key string, so keys equal under equals() hash alike; with the
		// default isHashConsistent() the string is rebuilt on each call, which reflects component
		// changes but costs a rebuild per lookup.
		return this.toString().hashCode();
	}

	/**
	 * Compares the string representation of an instance of
	 * <code>IEntityKey</code> and an object. The object to be compared may be an instance of
	 * <code>IEntityKey</code> or <code>IKeyedListElement</code>.
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object compare)
	{
		// Equality is by key string only, so two key instances of different classes whose
		// components render the same compare equal.
		if (compare instanceof IEntityKey)
		{
			return ((IEntityKey) compare).toString().equals(this.toString());
		}
		else
		{
			if (compare instanceof IKeyedListElement)
			{
				// For a keyed list element the comparison is turned around onto the element's key,
				// so a key can match the list element that holds it.
				return ((IKeyedListElement<? extends IEntityKey>) compare).getKey().equals(this);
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
		// With the default of false the cache is marked stale on every call, so generateKey() runs
		// each time and setters that never call markDirty() are still seen.
		if (!isHashConsistent())
		{
			this.isDirty = true;
		}
		
		// An empty cached string counts as not built, so a key whose components render to "" is
		// regenerated on each call.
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
	 * Checks if the cached key string can be reused. When false, the key string is regenerated on every call to
	 * toString.
	 * 
	 * @return boolean signalling the cached key is consistent. Default is false.
	 */
	protected boolean isHashConsistent()
	{
		return false;
	}

	/**
	 * Generates a String based entity key. This method is called when the key string is empty or the key is dirty.
	 */
	protected String generateKey()
	{
		// Each component is a pair {name, value}; a null value gives an empty value but keeps the
		// name, e.g. {{"id","A1"},{"site",null}} gives "id=A1;site=;".
		String[][] comps = getComponents();
		
		StringBuilder buf = new StringBuilder();
		for (int i = 0;i < comps.length;i++)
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

	@Override
	public char getKeyFileSeparatorChar()
	{
		return '/';
	}

	/**
	 * Returns true when no component of the key holds a non-empty value.
	 */
	@Override
	public boolean isEmpty()
	{
		// Names are ignored here; only values count, and a null and an empty value are treated the
		// same.
		for (String[] comp : getComponents())
		{
			if ((comp[1] != null) && (comp[1].length() > 0))
			{
				return false;
			}
		}
		return true;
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

}
