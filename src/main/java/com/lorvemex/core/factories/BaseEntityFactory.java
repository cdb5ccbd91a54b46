/*
 * Base for entity factories in which every QName lookup except the abstract getEntityClass throws
 * UnknownEntityException, and every list query returns an empty list. The three String overloads
 * build a QName and call the QName form, so a subclass that overrides, for example,
 * getEntityByName(QName) also serves getEntityByName(String, String) without further code.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * EntityFactory definition from which all entity factories should subclass. This base class provides default
 * implementations for all methods with the exception of:-
 * 
 * {@link #getEntityClass(QName)} which must be implemented by subclasses
 * 
 * This methods should be implemented or overridden by subclasses as necessary
 */
public abstract class BaseEntityFactory implements IEntityFactory
{

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getEntityQNamesForBase(javax.xml.namespace.QName)
     */
    @Override
    public List<QName> getEntityQNamesForBase(QName name) throws UnknownEntityException
    {
        // Throwing rather than returning null means callers must catch UnknownEntityException for
        // any lookup a subclass does not override.
        throw new UnknownEntityException("Not implemented!!");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getEntityClass(javax.xml.namespace.QName)
     */
    @Override
    public abstract Class<?> getEntityClass(QName entityName) throws UnknownEntityException, ClassNotFoundException;

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getEntityByName(javax.xml.namespace.QName)
     */
    @Override
    public IEntity getEntityByName(QName entityName) throws UnknownEntityException
    {
        throw new UnknownEntityException("Not implemented!!");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getEntityClassName(javax.xml.namespace.QName)
     */
    @Override
    public String getEntityClassName(QName entityName) throws UnknownEntityException
    {
        throw new UnknownEntityException("Not implemented!!");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getBaseEntityName(javax.xml.namespace.QName)
     */
    @Override
    public QName getBaseEntityName(QName entityName) throws UnknownEntityException
    {
        // Like the other QName lookups here, this throws whatever the argument is, including null,
        // since the argument is never read.
        throw new UnknownEntityException("Not implemented!!");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getEntityKeyByName(javax.xml.namespace.QName)
     */
    @Override
    public IEntityKey getEntityKeyByName(QName entityName) throws UnknownEntityException
    {
        throw new UnknownEntityException("Not implemented!!");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getMessageBaseName(javax.xml.namespace.QName)
     */
    @Override
    public String getMessageBaseName(QName entityName) throws UnknownEntityException
    {
        throw new UnknownEntityException("Not implemented!!");
    }

    /**
     * QName takes the namespace first and the local name second, the reverse of this method's
     * parameters: getEntityByName("order", "ns") builds QName("ns", "order").
     */
    public IEntity getEntityByName(String entityName, String namespaceURI) throws UnknownEntityException
    {
        // The call dispatches to the subclass's override when there is one, otherwise to the
        // throwing default above.
        return getEntityByName(new QName(namespaceURI, entityName));
    }

    public String getEntityClassName(String entityName, String namespaceURI) throws UnknownEntityException
    {
        return getEntityClassName(new QName(namespaceURI, entityName));
    }

    public IEntityKey getEntityKeyByName(String entityName, String namespaceURI) throws UnknownEntityException
    {
        return getEntityKeyByName(new QName(namespaceURI, entityName));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getClassNames()
     */
    @Override
    public List<String> getClassNames()
    {
        // Collections.emptyList is immutable, so a caller that tries to add to the returned list
        // gets UnsupportedOperationException.
        return Collections.emptyList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getClasses()
     */
    @Override
    public List<Class<?>> getClasses()
    {
        // Same empty, immutable list as getClassNames, typed by the return type.
        return Collections.emptyList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getJaxbClassInfos()
     */
    @Override
    public List<IJaxbClassInfo> getJaxbClassInfos()
    {
        return Collections.emptyList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.factories.IEntityFactory#getPackageNames()
     */
    @Override
    public List<String> getPackageNames()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isAssignableFrom(IEntity entity, QName superclass) throws UnknownEntityException
    {
        // Assignability checks throw as well, for any entity and superclass.
        throw new UnknownEntityException("Not implemented!!");
    }
}
