package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Entity factories are used to resolve and create mapping between entities.
 */
public interface IEntityFactory extends IFactory, IJavaClassCollection {
    
    /**
     * This method returns the entity given an entity type.
     * 
     * @param entityName
     *            the entity name
     * @param namespaceUri
     *            namespace uri
     * @return the entity
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public IEntity getEntityByName(final String entityName,
                                   final String namespaceUri) throws UnknownEntityException;

    /**
     * This method returns the entity given an entity type.
     * 
     * @param name
     *            Qualified entity name.
     * @return the entity
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public IEntity getEntityByName(final QName name) throws UnknownEntityException;

    /**
     * This method returns the entity class given an entity type.
     * 
     * @param entityName
     *            the entity name
     * @param namespaceUri
     *            namespace uri
     * @return the entity class
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public String getEntityClassName(final String entityName,
                                     final String namespaceUri) throws UnknownEntityException;

    /**
     * This method returns the entity class given an entity type.
     * 
     * @param entityName
     *            the entity name
     * @return the entity class
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public String getEntityClassName(final QName entityName) throws UnknownEntityException;

    /**
     * This method returns the base entity given an entity type.
     * 
     * @param entityName
     *            the entity name
     * @return the entity class
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public QName getBaseEntityName(final QName entityName) throws UnknownEntityException;

    /**
     * This method returns the entity key fields for the given entity.
     * 
     * @param entityName
     *            the entity name
     * @param namespaceUri
     *            namespace uri
     * @return the entity key
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public IEntityKey getEntityKeyByName(final String entityName,
                                         final String namespaceUri) throws UnknownEntityException;

    /**
     * This method returns the entity key fields for the given entity.
     * 
     * @param entityName
     *            Qualified entity name
     * @return the entity key
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public IEntityKey getEntityKeyByName(final QName entityName) throws UnknownEntityException;

    /**
     * This method returns the message group base given an entity type.
     * 
     * @param entityName
     *            the qualified entity name.
     * @return the message group base.
     * @throws UnknownEntityException
     *             If the requested entity is unknown.
     */
    public String getMessageBaseName(final QName entityName) throws UnknownEntityException;
    
    /**
     *  Determine if this entityKey represents a subclass of the provided
     *  entity qname.
     * 
     * @param entity the entity to check.
     * @param superclassQName the qname to check for membership.
     * @return true if entity is a subclass of superclassQName, false otherwise.
     * @throws UnknownEntityException if the entity qname is not registered.
     */
    public boolean isAssignableFrom(IEntity entity, QName superclassQName)
        throws UnknownEntityException;
    
    /**
     * Get a list of entity qnames that inherit from the given entity.
     * 
     * @param baseEntityName the base entity.
     * @return the list of entities.
     * @throws UnknownEntityException if the given entity is not registered.
     */
    public List<QName> getEntityQNamesForBase(final QName baseEntityName)
            throws UnknownEntityException;
    
    /**
     * Get a class for a given entity.
     * 
     * @param entityName the name of the entity to resolve.
     * @return the class for the entity.
     * @throws UnknownEntityException if the entity name does not resolve.
     * @throws ClassNotFoundException if the resolved entity has no class.
     */
    public Class<?> getEntityClass(final QName entityName) throws UnknownEntityException, ClassNotFoundException;

}
