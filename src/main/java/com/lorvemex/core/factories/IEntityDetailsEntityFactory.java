/*
 * Adds registration to entity lookup. An entity can be registered from separate name, namespace,
 * class, base-entity and message-base strings, optionally with a class loader, or from one
 * IEntityDetails object. The nested Stub implements every inherited method without storing
 * anything. Its registrations are discarded, and its lookups return null, false or empty lists
 * instead of throwing, which gives a factory that resolves nothing.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityDetails;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

public interface IEntityDetailsEntityFactory extends IEntityFactory {
	
    /**
     * Register the details of an entity for direct mapping.
     * 
     * @param entityName Entity name.
     * @param namespaceUri Namespace Uri.
     * @param className Entity class.
     * @param baseEntityName Entity qualified base entity name.
     * @param messageBaseName Message base name.
     */
	public void registerEntity(String entityName,
                                 String namespaceUri,
                                 String className,
                                 String baseEntityName,
                                 String messageBaseName);
	
    /**
     * Register the details of an entity for direct mapping.
     * 
     * @param entityName Entity name.
     * @param namespaceUri Namespace Uri.
     * @param className Entity class.
     * @param baseEntityName Entity qualified base entity name.
     * @param messageBaseName Message base name.
     * @param classloader Classloder for entity class.
     */
	public void registerEntity(String entityName,
                                 String namespaceUri,
                                 String className,
                                 String baseEntityName,
                                 String messageBaseName,
                                 ClassLoader classloader);
	
	/**
	 * Register entities
	 * @param entityDetails
	 */
	public void registerEntity(IEntityDetails entityDetails);
	
	/**
     * Stub factory class.
     */
	 public static class Stub implements IEntityDetailsEntityFactory {

	        /**
	         * Discards all arguments, so later lookups on this stub still find nothing.
	         */
	        @Override
	        public void registerEntity(String entityName,
                                         String namespaceUri,
                                         String className,
                                         String baseEntityName,
                                         String messageBaseName) {
	        }

	        /**
	         * Same as the five-argument form, and the class loader is ignored too.
	         */
	        @Override
	        public void registerEntity(String entityName,
                                         String namespaceUri,
                                         String className,
                                         String baseEntityName,
                                         String messageBaseName,
                                         ClassLoader classloader) {
	        }

	        /**
	         * Discards the details object without reading it.
	         */
	        @Override
	        public void registerEntity(IEntityDetails entityDetails) {
	        }

	        /**
	         * Returns null rather than throwing UnknownEntityException, so a caller that only
	         * catches the exception gets a null back.
	         */
	        @Override
	        public QName getBaseEntityName(QName entityName) throws UnknownEntityException {
	            return null;
	        }

	        /**
	         * Entity lookups on the stub return null for any QName, registered or not.
	         */
	        @Override
	        public IEntity getEntityByName(QName entityName) throws UnknownEntityException {
	            return null;
	        }

	        /**
	         * The name-and-namespace form also returns null instead of throwing.
	         */
	        @Override
	        public IEntity getEntityByName(String entityName, String namespaceUri) throws UnknownEntityException {
	            return null;
	        }

	        /**
	         * Class-name lookups return null for any input.
	         */
	        @Override
	        public String getEntityClassName(QName entityName) throws UnknownEntityException {
	            return null;
	        }

	        @Override
	        public String getEntityClassName(String entityName, String namespaceUri) throws UnknownEntityException {
	            return null;
	        }

	        /**
	         * Key lookups return null by QName and by name and namespace alike.
	         */
	        @Override
	        public IEntityKey getEntityKeyByName(QName entityName) throws UnknownEntityException {
	            return null;
	        }

	        @Override
	        public IEntityKey getEntityKeyByName(String entityName, String namespaceUri) throws UnknownEntityException {
	            return null;
	        }

	        /**
	         * Returns null for the message base name of any entity.
	         */
	        @Override
	        public String getMessageBaseName(QName entityName) throws UnknownEntityException {
	            return null;
	        }

            /**
             * Returns false for every entity and superclass name, so nothing counts as assignable,
             * not even an entity to its own name.
             */
            @Override
            public boolean isAssignableFrom(IEntity entity, QName superclassQName)
                    throws UnknownEntityException {
                return false;
            }

            /**
             * Collections.emptyList() is immutable, so a caller that adds to this list gets
             * UnsupportedOperationException.
             */
            @Override
            public List<Class<?>> getClasses() {
                return Collections.emptyList();
            }
            
            /**
             * Class names, package names and JAXB class infos are likewise empty immutable lists.
             */
            @Override
            public List<String> getClassNames() {
                return Collections.emptyList();
            }

            @Override
            public List<String> getPackageNames() {
                return Collections.emptyList();
            }

            @Override
            public List<IJaxbClassInfo> getJaxbClassInfos() {
                return Collections.emptyList();
            }

            /**
             * Unlike the list getters above, this returns null rather than an empty list.
             */
            @Override
            public List<QName> getEntityQNamesForBase(QName baseEntityName) throws UnknownEntityException {
                return null;
            }

			/**
			 * Returns null without throwing ClassNotFoundException, since no class is ever
			 * registered here.
			 */
			@Override
			public Class<?> getEntityClass(QName entityName) throws UnknownEntityException, ClassNotFoundException {
				
				return null;
			}

			public void registerEntity(IEntityDetails entityDetails, ClassLoader classloader) {
				
				
			}
	    }


}
