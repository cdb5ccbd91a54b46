package com.lorvemex.core.entities;

import javax.xml.namespace.QName;

/**
 * An implementation of IEntityDetails holding the names, class and message base of an entity.
 */
public class EntityDetails implements IEntityDetails
{
	/** 
	 * The entity name
	 */
	private QName entityName;

	/**
	 * The entity type name
	 */
	private QName entityTypeName;

	/**
	 * the original base name of the entity
	 */
	private QName baseEntityName;

	private String keyNamespace;
	
	/** 
	 * The entity class name as a String
	 */
	private String className = "";
	
	/**
	 * The loaded entity class
	 */
	private Class<?> entityClass;
	
	/**
	 * The classloader instance to use to load the class
	 */
	private ClassLoader classLoader;
	
	/**
	 * The basename for the entity error messages
	 */
	private String messageBaseName = null;
	
	public EntityDetails(QName entityName, String className, String messageBaseName)
	{
		// Uses the entity name as the type name too, and leaves the class loader null so the
		// thread context loader is used.
		this(entityName, entityName, null, className, messageBaseName, null);
	}

	public EntityDetails(QName entityName, String className, String messageBaseName, ClassLoader classLoader)
	{
		// Delegates with a null base name, so getBaseEntityName() falls back to entityName.
		this(entityName, null, className, messageBaseName, classLoader);
	}

	public EntityDetails(QName entityName, QName baseEntityName, String className, String messageBaseName)
	{
		this(entityName, entityName, baseEntityName, className, messageBaseName, null);
	}

	public EntityDetails(QName entityName, QName baseEntityName, String className, String messageBaseName, ClassLoader classLoader)
	{
		this(entityName, entityName, baseEntityName, className, messageBaseName, classLoader);
	}

	public EntityDetails(QName entityName, QName entityTypeName, QName baseEntityName, String className, String messageBaseName, ClassLoader classLoader)
	{
		this.entityName = entityName;
		this.entityTypeName = entityTypeName;
		this.baseEntityName = baseEntityName;
		this.className = className;
		this.messageBaseName = messageBaseName;
		this.classLoader = classLoader;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityDetails#getEntityName()
	 */
	@Override
	public QName getEntityName()
	{
		return entityName;
	}

	public void setEntityName(QName entityName)
	{
		this.entityName = entityName;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityDetails#getTypeName()
	 */
	@Override
	public QName getTypeName()
	{
		return entityTypeName;
	}

	public void setTypeName(QName typeName)
	{
		this.entityTypeName = typeName;
	}

	@Override
	public QName getBaseEntityName()
	{
		// A missing base name means the entity is its own base.
		if (baseEntityName == null)
		{
			return this.entityName;
		}
		return baseEntityName;
	}

	public void setBaseEntityName(QName baseEntityName)
	{
		this.baseEntityName = baseEntityName;
	}

	@Override
	public String getKeyNamespace()
	{
		return keyNamespace;
	}

	public void setKeyNamespace(String keyNamespace)
	{
		this.keyNamespace = keyNamespace;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityDetails#getClassName()
	 */
	@Override
	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	/**
	 * This method will load the entity class if it has not already been stored in the internal cache. The class is loaded
	 * with the configured class loader, or the thread context class loader if none is set.
	 */
	@Override
	public Class<?> getEntityClass() throws ClassNotFoundException
	{
		// The loaded class is cached on first use; changing the class loader or class name later
		// has no effect once it is loaded.
		if (entityClass == null)
		{
			if (classLoader != null)
			{
				entityClass = classLoader.loadClass(className);
			}
			else
			{
				// Falls back to the loader of the calling thread, so the result can depend on
				// which thread calls first.
				entityClass = ((Thread.currentThread()).getContextClassLoader()).loadClass(className);
			}
		}
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass)
	{
		this.entityClass = entityClass;
	}

	/**
	 * This method checks whether the entity class has already been loaded or set, without loading it.
	 */
	@Override
	public boolean hasEntityClass()
	{
		return entityClass != null;
	}

	public ClassLoader getClassLoader()
	{
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader)
	{
		this.classLoader = classLoader;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityDetails#getMessageBaseName()
	 */
	@Override
	public String getMessageBaseName()
	{
		return messageBaseName;
	}

	public void setMessageBaseName(String messageBaseName)
	{
		this.messageBaseName = messageBaseName;
	}

}
