/*
 * Abstract base for transform entities. JAXB binds it by field and serializes only the name, while
 * subclasses supply the content stream and system id. getKey builds a new key from the name field
 * on each call, and setKeyProperties copies the name back from a key.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class is the base class for all transforms, transforms use the entity paradigm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="Transform", namespace="http://www.lorvemex.com/core",propOrder={"name"})
@XmlRootElement(name=Transform.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
abstract public class Transform implements ITransform
{
    private static final Logger logger = Logger.getLogger(Transform.class);

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "transform";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.data.Transform";

    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,ITransform.class.getName());

    private String   name    = null;

    // Marked XmlTransient, so the id is left out of the marshalled XML.
    @XmlTransient
    private String   id       = null;

	/**
	 * {@inheritDoc}
	 */
	@Key
    public void setName(String name)
    {
        this.name = name;
    }

	/**
	 * {@inheritDoc}
	 */
	public String getName()
	{
	    // Callers always get "" instead of null. getKey reads the raw field, though, so the key of
	    // an unnamed transform carries a null name.
	    return name == null ? "" : name;
	}

	/**
	 * {@inheritDoc}
	 */
	public ITransformKey getKey()
    {
        return new TransformKey(name);
    }

	/**
	 * {@inheritDoc}
	 */
    public void setKeyProperties(ITransformKey key)
    {
    	// The key must be non-null. Its name replaces this entity's name directly.
    	name = key.getName();
    }

    /**
	 * {@inheritDoc}
	 */
    public String getId()
    {
        return id;
    }

    /**
	 * {@inheritDoc}
	 */
    public void setId(String id)
    {
        this.id = id;
    }
    
    public QName getEntityQName()
    {
    	return ENTITY_QNAME;
    }

    public String toString()
    {
        // For example, a TransformFromURL named a.xsl prints as
        // com.lorvemex.core.data.transform.TransformFromURL-a.xsl.
        return getClass().getName()+"-"+getName();
    }
}
