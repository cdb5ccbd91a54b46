/*
 * JAXB message for the listAll root element, carrying optional list criteria as a child element. A
 * null criteria field is simply omitted from the marshalled XML.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListAll")
@XmlRootElement(name = ListAllEntities.ENTITY_NAME)
public class ListAllEntities implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "listAll";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ListAllEntities.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;


    /**
     * Names ListCriteria as the class JAXB binds for this interface-typed field, because JAXB
     * cannot instantiate an interface when reading; unmarshalled criteria are therefore
     * ListCriteria instances.
     */
    @XmlElementRef(type=ListCriteria.class)
    private IListCriteria listCriteria;

    public IListCriteria getListCriteria() 
    {
        return listCriteria;
    }

    public void setListCriteria(IListCriteria listCriteria) 
    {
        this.listCriteria = listCriteria;
    }


    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
