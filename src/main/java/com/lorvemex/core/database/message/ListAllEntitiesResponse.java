/*
 * JAXB message for the listAllResponse root element, returning one paged list. Callers set and
 * read the list through the accessors; a null list is left out of the marshalled XML.
 */
package com.lorvemex.core.database.message;

import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListAllResponse")
@XmlRootElement(name = ListAllEntitiesResponse.ENTITY_NAME)
public class ListAllEntitiesResponse implements IEntity 
{
    /** The entity name. */
    public static final String ENTITY_NAME = "listAllResponse";
    
    /** The fully qualified name. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ListAllEntitiesResponse.ENTITY_NAME, "core");
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Unannotated, so field access maps it to a pagedArrayList child element in the core
     * namespace; how its items are written depends on PagedArrayList's own mapping, and the
     * wildcard lets a list of any element type be stored.
     */
    private PagedArrayList<?> pagedArrayList;

    /**
     * @return the pagedArrayList
     */
    public PagedArrayList<?> getPagedArrayList() 
    {
        return pagedArrayList;
    }

    /**
     * @param pagedArrayList the pagedArrayList to set
     */
    public void setPagedArrayList(PagedArrayList<?> pagedArrayList) 
    {
        this.pagedArrayList = pagedArrayList;
    }

    @Override
    public QName getEntityQName() 
    {
        return ENTITY_QNAME;
    }
}
