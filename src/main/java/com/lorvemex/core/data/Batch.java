/*
 * A JAXB-bound entity that carries an ordered list of other entities of any kind. It is identified
 * in XML by the Batch element and in application processes by its data type constant. The list is
 * created with the object and handed out live, so callers fill and read it directly.
 */
package com.lorvemex.core.data;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a batch.
 * 
 * A batch is a "container" which contains other entities. The entities may be of any type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = Batch.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = Batch.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class Batch implements IBatch
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "Batch";
    /**
     * Uses the same namespace and element name as the class annotations, with the prefix core.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                ENTITY_NAME, "core");
    /**
     * Data type name is "lorvemex.core.Batch", derived from ENTITY_NAME.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core." + ENTITY_NAME;
    /**
     * Pairs the data type name with the IBatch interface name rather than with this class.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
            IBatch.class.getName());

    /**
     * Lax any-element binding unmarshals each child element that matches a known root element into
     * its bound class, whatever its type.
     */
    @XmlAnyElement(lax = true)
    private List<IEntity> contents = new ArrayList<IEntity>();

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.data.IBatch#getContents()
     */
    @Override
    public List<IEntity> getContents()
    {
        // Returns the list itself, so callers add or remove contents directly.
        return (this.contents);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName()
    {
        return (ENTITY_QNAME);
    }


}
