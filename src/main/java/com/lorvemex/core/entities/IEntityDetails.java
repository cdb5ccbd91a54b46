package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

/**
 * Describes the naming and class details of an entity.
 */
public interface IEntityDetails
{
    /**
     * Returns the fully qualified name of the entity these details describe.
     */
    QName getEntityName();
    /**
     * @param entityName the entityName to set
     */
    public void setEntityName( final QName entityName );
    /**
     * Returns the qualified type name of the entity, which is kept separately from the entity
     * name.
     */
    public QName getTypeName();
    /**
     * @param typeName the typeName to set
     */
    public void setTypeName( final QName typeName );
    /**
     * Returns the qualified name of the base entity; keys and the key namespace are tied to the
     * base entity rather than to this one.
     */
    public QName getBaseEntityName();
    /**
     * @param baseEntityName the baseEntityName to set
     */
    public void setBaseEntityName( final QName baseEntityName );
    /**
     * @return the keyNamespace
     */
    public String getKeyNamespace();
    /**
     * @param keyNamespace the keyNamespace to set
     */
    public void setKeyNamespace( final String keyNamespace );
    /**
     * @return the className
     */
    public String getClassName();
    /**
     * @param className the className to set
     */
    public void setClassName( final String className );
    /**
     * Returns the Calss that represents this entity if one exists.
     * The class can be implemented and included in the JAR that contained the entity
     * (XSD) definition or generated on starup from the XSD and XML configuration.
     * As an example Inventory has a class called com.lorvemex.atp.entities.Inventory
     * @return Class that represents the entity
     * @throws ClassNotFoundException
     *             Thrown when we fail to find the Class for the given className
     */
    public Class<?> getEntityClass() throws ClassNotFoundException;
    /**
     * Indicates whether a class has been associated with this entity.
     * Not all entity's (XSD definitions) are backed by a JAVA class.
     * <p>
     * By default not entity will have a class associated with it unless one has been
     * defined for the Cartridge that contains the entity definitions  (XDS) or
     * a class was generated for the definitions on startup.
     * @return True if he entity has a class associated with it else false is returned.
     */
    public boolean hasEntityClass();
    /**
     * Return the package where the message properties are located.
     * @return the message package name.
     */
    public String getMessageBaseName();

    /**
     *  Sets the message package name. 
     * 
     */
    public void setMessageBaseName(
        String resourceMessageBaseName);
}
