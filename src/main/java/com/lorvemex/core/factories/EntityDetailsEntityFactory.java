/*
 * Keeps a registry of entity details keyed by qualified XML name and uses it to create entity and
 * key instances, answer base-entity and class-name queries, and list the registered classes for
 * JAXB binding. Registration validates each entry and stores it in entityMap, and most lookups
 * then go through getEntityDetails, which falls back to matching the local name alone when a query
 * has no namespace. An entity is created from its loaded class when one exists, otherwise by class
 * name through ClassFactory. Lookup and creation failures surface as UnknownEntityException or
 * EntityResolveException.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.EntityDetails;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityDetails;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLNamespaceUtils;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

/**
 * <p>
 * Title: EntityDetailsEntityFactory
 * </p>
 * <p>
 * Description: A class implementing IEntityDetailsEntityConfig that is populated
 * internally. Internal initalisation only. This class is not intended to be a
 * public API.
 * </p>
 * 
 */

public class EntityDetailsEntityFactory extends BaseEntityFactory implements
		IEntityDetailsEntityFactory, IJavaClassCollection {

	/**
	 * Keyed by namespace plus local name, so the same local name in two namespaces gives two
	 * entries; registering a name again replaces the earlier details.
	 */
	protected Map<QName, IEntityDetails> entityMap = new HashMap<QName, IEntityDetails>();
	private static Logger logger = Logger
			.getLogger(EntityDetailsEntityFactory.class);

	@Override
	public void registerEntity(IEntityDetails entityDetails) {
		// A null argument is ignored without logging, while an entry with no name or an empty
		// class name is logged and skipped.
		if (entityDetails != null) {
			if (entityDetails.getEntityName() == null
					|| StringUtils.isEmpty(entityDetails.getClassName())) {
				logger.log(Logger.LOG_ERROR,
						"Ignoring invalid entity details. Entity name = "
								+ entityDetails.getEntityName()
								+ ", Class name = "
								+ entityDetails.getClassName());
				return;
			}

			entityMap.put(entityDetails.getEntityName(), entityDetails);

			// The entry is logged at information level, but only when debug logging is on.
			if (logger.isDebugEnabled()) {
				logger.log(Logger.LOG_INFORMATION,
						"Registered Entity:" + entityDetails.getEntityName());
			}
		}
	}

	public void registerEntity(String entityName, String namespace,
			String classPath, String baseEntityName, String messageBaseName,
			ClassLoader classloader) {

		if (StringUtils.isEmpty(entityName) || StringUtils.isEmpty(namespace)
				|| StringUtils.isEmpty(classPath)) {
			logger.log(Logger.LOG_ERROR,
					"Ignoring invalid entity details. Entity name = "
							+ entityName + ", Namespace = " + namespace
							+ ", Class name = " + classPath);

			return;
		}

		// The base entity takes the entity's own namespace, e.g. entity "Order", base "Item",
		// namespace "urn:a" give {urn:a}Order with base {urn:a}Item; a null base name stays null.
		IEntityDetails details = new EntityDetails(new QName(namespace,
				entityName), baseEntityName == null ? null : new QName(
				namespace, baseEntityName), classPath, messageBaseName,
				classloader);

		registerEntity(details);
	}

	public void registerEntity(String entityName, String namespace,
			String classPath, String baseEntityName, String messageBaseName) {
		// Same as the full overload with a null class loader.
		registerEntity(entityName, namespace, classPath, baseEntityName,
				messageBaseName, null);
	}

	/**
	 * {@see IEntityDetailsEntityConfig#getEntityByName(QName)}
	 */
	@Override
	public IEntity getEntityByName(QName entityName)
			throws UnknownEntityException {

		IEntityDetails details = null;

		try {
			// A null name leaves details null, so it ends in UnknownEntityException below.
			if (entityName != null) {
				details = getEntityDetails(entityName);
			}
		} catch (Throwable t) {
			// error creating entity class
			throw new EntityResolveException("Failed to create entity class for QName "
					+ entityName, t);
		}

		if (details == null) {
			// No entity details found - throw unknown entity exception.
			throw new UnknownEntityException("Failed to get entity details for QName "
					+ entityName);
		}

		IEntity entity = null;
		try {

			// A loaded class is instantiated through its no-argument constructor; otherwise the
			// class is created by name, and any failure there, including a failed cast to IEntity,
			// becomes EntityResolveException.
			if (details.getEntityClass() != null) {
				entity = (IEntity) details.getEntityClass().newInstance();
			} else {
				entity = (IEntity) ClassFactory.createInstance(details
						.getClassName());
			}
			return entity;
		} catch (Throwable t) {
			// error creating entity class
			throw new EntityResolveException("Failed to create entity class for QName "
					+ entityName, t);
		}
	}

	/**
	 * {@see IEntityDetailsEntityConfig#getBaseEntityName(QName)}
	 */
	@Override
	public QName getBaseEntityName(QName entityName)
			throws UnknownEntityException {
		IEntityDetails details = getEntityDetails(entityName);

		if (details == null) {
			throw new UnknownEntityException("Failed to get base entity details for QName "
					+ entityName);
		}

		// Can be null for an entity registered without a base, which is distinct from the
		// exception thrown for an unknown name.
		return details.getBaseEntityName();
	}

	@Override
	public List<QName> getEntityQNamesForBase(QName name)
			throws UnknownEntityException {
		List<QName> names = new ArrayList<QName>();
		if (name != null) {
			// Only direct subtypes match, since each entry's base is compared with the given name;
			// a null name gives an empty list, and the order follows the map's iteration order.
			for (IEntityDetails detail : entityMap.values()) {
				if (detail.getBaseEntityName() != null
						&& detail.getBaseEntityName().equals(name) &&
						// Dont add duplicates
						!names.contains(detail.getEntityName())) {
					names.add(detail.getEntityName());
				}
			}
		}

		return names;
	}

	/**
	 * {@see IEntityDetailsEntityConfig#getEntityClassName(QName)}
	 */
	@Override
	public String getEntityClassName(QName entityName)
			throws UnknownEntityException {

		IEntityDetails details = getEntityDetails(entityName);

		// Returns null instead of throwing for an unknown name; isAssignableFrom relies on this to
		// raise its own exception.
		if (details == null)
			return null;

		return details.getClassName();
	}

	/**
	 * 
	 * @see IEntityDetailsEntityConfig#getEntityKeyByName(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public IEntityKey getEntityKeyByName(String entityName, String namespaceURI)
			throws UnknownEntityException {
		// QName takes the namespace first, so the arguments are swapped here.
		return getEntityKeyByName(new QName(namespaceURI, entityName));
	}

	/**
	 * 
	 * @see IEntityDetailsEntityConfig#getEntityKeyByName(QName)
	 */
	@Override
	public IEntityKey getEntityKeyByName(QName entityName)
			throws UnknownEntityException {

		if (entityName != null) {

			IEntityDetails entityDetails = getEntityDetails(entityName);

			String keyNamespace = null;
			String keyName = null;

			if (entityDetails != null) {
				// The key namespace is the entity's configured key namespace when non-empty,
				// otherwise the entity's own namespace.
				if (!StringUtils.notEmpty(entityDetails.getKeyNamespace())) {
					keyNamespace = entityName.getNamespaceURI();

				} else {
					keyNamespace = entityDetails.getKeyNamespace();
				}

				// Subtypes share their base's key, e.g. {urn:a}Order with base {urn:a}Item and no
				// key namespace looks up {urn:a}ItemKey; without a base it would be
				// {urn:a}OrderKey.
				if (entityDetails.getBaseEntityName() != null) {
					keyName = entityDetails.getBaseEntityName().getLocalPart()
							+ "Key";

				} else {
					keyName = entityName.getLocalPart() + "Key";

				}

			} else {
				// An unregistered entity still gets a key looked up by the naming rule,
				// {ns}NameKey.
				keyNamespace = entityName.getNamespaceURI();
				keyName = entityName.getLocalPart() + "Key";
			}

			IEntityDetails keyDetails = getEntityDetails(new QName(
					keyNamespace, keyName));

			if (keyDetails != null) {
				try {
					if (keyDetails.getEntityClass() != null) {
						return (IEntityKey) keyDetails.getEntityClass()
								.newInstance();
					} else if (keyDetails.getClassName() == null) {
						return null;
					} else {
						return (IEntityKey) ClassFactory
								.createInstance(keyDetails.getClassName());
					}

				} catch (Exception e) {
					// Only the cause's message text is carried into the new exception.
					throw new EntityResolveException(
							"Failed to instatiate key instance for : "
									+ entityName + ". Error :"
									+ e.getMessage());
				}

			} else {
				// A key name that is not registered is reported as an unknown entity, while a null
				// entity name returns null below.
				throw new UnknownEntityException(
						"Failed to find details for key of " + entityName);
			}

		}

		return null;

	}

	/**
	 * 
	 * @param name
	 * @return the IEntityDetails instance for the given name
	 */
	private IEntityDetails getEntityDetails(QName name) {
		IEntityDetails entityDetails = null;

		if (name != null) {
			// Exact match on namespace and local name is tried first.
			entityDetails = entityMap.get(name);
			// Try getting without namespace
			if (entityDetails == null) {
				// The local-name fallback runs only when the requested namespace is null or empty;
				// a miss with a non-empty namespace returns null.
				if (StringUtils.isEmpty(name.getNamespaceURI())) {
					System.out
							.println("EntityDetailsEntityFactory.getEntityDetails():This should not be called with NamespaceURI null. FIX IT.");
					if (logger.isDebugEnabled()) {
						logger.logWithStackTrace(
								Logger.LOG_WARNING,
								"EntityDetailsEntityFactory.getEntityDetails():This should not be called with NamespaceURI null. FIX IT.");
					} else {
						logger.log(
								Logger.LOG_WARNING,
										"EntityDetailsEntityFactory.getEntityDetailsKey():This should not be called with NamespaceURI null. FIX IT.");
					}
					// The first key with the same local part wins, so when several namespaces
					// share a local name the choice depends on HashMap order.
					for (QName key : entityMap.keySet()) {
						// Get if the local part matches, not best case but
						// better
						// than nothing
						if (key.getLocalPart().equals(name.getLocalPart())) {
							entityDetails = entityMap.get(key);
							if (entityDetails != null) {
								break;
							}
						}

					}

				}

			}
		}

		return entityDetails;
	}

	/**
	 * {@see IEntityDetailsEntityConfig#getMessageBaseName(QName)}
	 */
	@Override
	public String getMessageBaseName(QName entityName)
			throws UnknownEntityException {
		IEntityDetails details = getEntityDetails(entityName);

		if (details == null) {
			throw new UnknownEntityException("Failed to get entity details for "
					+ entityName);
		}

		return details.getMessageBaseName();
	}

	// IJavaClassCollection
	// ------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getClassNames() {
		List<String> classNames = new ArrayList<String>();
		// One entry per registered name, so two names mapped to the same class give that class
		// name twice.
		for (IEntityDetails entity : entityMap.values()) {
			classNames.add(entity.getClassName());
		}
		return classNames;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Class<?>> getClasses() {
		List<Class<?>> result = new ArrayList<Class<?>>();

		for (IEntityDetails entityDetail : entityMap.values()) {
			try {
				// Entries whose class cannot be resolved are skipped, and a ClassNotFoundException
				// is logged rather than thrown.
				if (entityDetail.getEntityClass() != null) {
					result.add(entityDetail.getEntityClass());
				}
			} catch (ClassNotFoundException e) {
				// Shouldn't happen
				logger.log(Logger.LOG_ERROR, "Failed to load entity class "
						+ entityDetail.getClassName());
			}
		}

		return result;
	}

	@Override
	public List<IJaxbClassInfo> getJaxbClassInfos() {
		List<IJaxbClassInfo> result = new ArrayList<IJaxbClassInfo>();

		for (IEntityDetails entityDetail : entityMap.values()) {
			// Each wrapper reads its details on demand, so no class is loaded while the list is
			// built.
			result.add(new EntityDetailsJaxbClassInfo(entityDetail));
		}

		return result;
	}

	@Override
	public List<String> getPackageNames() {
		List<String> retValues = new ArrayList<String>();

		// The set keeps each package once, and the returned list follows the set's iteration
		// order.
		Set<String> retVal = new HashSet<String>();
		for (IEntityDetails details : entityMap.values()) {
			String fullName = details.getClassName();
			try {
				// The package is everything before the last dot, e.g. "com.a.Order" gives "com.a";
				// a name without a dot makes substring throw, which is caught here and that entry
				// adds no package.
				String packageName = fullName.substring(0, fullName
						.lastIndexOf('.'));

				if (!retVal.contains(packageName)) {
					retVal.add(packageName);
				}
			} catch (Throwable t) {
				System.out.println("packageName " + fullName);
				t.printStackTrace();
			}
		}

		Iterator<?> itr = retVal.iterator();

		while (itr.hasNext()) {
			retValues.add(itr.next().toString());
		}

		return retValues;
	}

	/**
	 * @see IEntityDetailsEntityConfig#isAssignableFrom(IEntity, QName)
	 */
	@Override
	public boolean isAssignableFrom(IEntity entity, QName superclassQName)
			throws UnknownEntityException {
		// An unknown superclass name gives a null class name, reported as an unknown entity.
		String className = getEntityClassName(superclassQName);
		if (className == null) {
			throw new UnknownEntityException("Failed to get entity details for "
					+ superclassQName);
		}
		Class<?> superClazz;
		try {
			// Class.forName resolves through this class's own loader, not through any loader held
			// in the entity details.
			superClazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new EntityResolveException("Failed to create entity object for "
					+ superclassQName);
		}

		// True when the entity's class is the resolved class or one of its subtypes.
		return superClazz.isAssignableFrom(entity.getClass());
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getEntityClass(QName entityName)
			throws UnknownEntityException, ClassNotFoundException {
		IEntityDetails details = getEntityDetails(entityName);

		// An unknown name gives null rather than UnknownEntityException.
		if (details != null) {
			return details.getEntityClass();
		}

		return null;
	}

	/**
	 * Adapts one registered entity to IJaxbClassInfo, loading its class only when a method needs
	 * it and falling back to the registered names when no class-derived name is found.
	 */
	private class EntityDetailsJaxbClassInfo implements IJaxbClassInfo {

		private IEntityDetails entityDetails;

		public EntityDetailsJaxbClassInfo(IEntityDetails entityDetails) {
			this.entityDetails = entityDetails;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getClassName() {
			return entityDetails.getClassName();
		}

		/**
		 * {@inheritDoc}
		 */
		public Class<?> loadClass() throws JAXBException {
			try {
				return entityDetails.getEntityClass();
			} catch (ClassNotFoundException e) {
				// A class that cannot be found is rethrown as a JAXBException wrapping the
				// original.
				throw new JAXBException(e);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean hasClass() {
			// The class is loaded here: the JAXB runtime binds loaded classes only, so an entity
			// registered by class name alone would otherwise be left out of the context.
			try {
				return entityDetails.getEntityClass() != null;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public QName getElementName() {
			QName elementName = null;

			// Checking hasEntityClass first avoids asking for a class that was never configured.
			if (entityDetails.hasEntityClass()) {
				try {
					elementName = XMLNamespaceUtils
							.getSchemaElementName(entityDetails
									.getEntityClass());
				} catch (ClassNotFoundException e) {
					// Shouldn't happen
					logger.log(Logger.LOG_ERROR,
							"Unexpected error loading entity class", e);
				}
			}

			// If no schema element name comes from the class, the registered entity name is used
			// instead.
			if (elementName == null) {
				elementName = entityDetails.getEntityName();
			}

			return elementName;
		}

		/**
		 * {@inheritDoc}
		 */
		public QName getTypeName() {
			QName typeName = null;
			if (entityDetails.hasEntityClass()) {
				try {
					typeName = XMLNamespaceUtils
							.getSchemaTypeName(entityDetails
									.getEntityClass());
				} catch (ClassNotFoundException e) {
					// Shouldn't happen
					logger.log(Logger.LOG_ERROR,
							"Unexpected error loading entity class", e);
				}
			}

			// As with the element name, the registered type name is the fallback when the class
			// yields none.
			if (typeName == null) {
				typeName = entityDetails.getTypeName();
			}

			return typeName;
		}
	}

}
