/*
 * Builds entity detail records, each pairing a qualified XML name with a Java class and a message
 * base name, and hands each record to a factory. registerEntities first registers a fixed set of
 * core types under one default namespace. It then passes the same factory to every registrar added
 * through addRegistrar, in the order they were added. The registrar list is static, so a registrar
 * added before a registerEntities call takes part in that call and in every later one. The two
 * public createEntityDetails overloads can also be called on their own, with either a class object
 * or a class name.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.SimpleDotSeparatedVersion;
import com.lorvemex.core.application.process.ApplicationProcessDataExpression;
import com.lorvemex.core.entities.EntityDetails;
import com.lorvemex.core.entities.IEntityDetails;
import com.lorvemex.core.entities.SerializableEntityList;
import com.lorvemex.core.entities.TimePeriod;
import com.lorvemex.core.events.EventKey;
import com.lorvemex.core.events.ExceptionEvent;
import com.lorvemex.core.generatedId.GeneratedId;
import com.lorvemex.core.generatedId.GeneratedIdKey;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.image.ImageKey;
import com.lorvemex.core.jmx.JMXDomain;
import com.lorvemex.core.licence.Licence;
import com.lorvemex.core.licence.LicenceKey;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.localisation.LocaleKey;
import com.lorvemex.core.localisation.LocaleStrings;
import com.lorvemex.core.localisation.MessageResource;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.persistence.mapping.CollectionMapping;
import com.lorvemex.core.persistence.mapping.CompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.EntityMappingKey;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.persistence.mapping.JoinMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.persistence.mapping.SubClassProperties;
import com.lorvemex.core.persistence.mapping.SubEntityMapping;
import com.lorvemex.core.persistence.mapping.SubEntitySetMapping;
import com.lorvemex.core.persistence.mapping.TableMapping;
import com.lorvemex.core.resources.CoreBaseEntityNameMessages;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.ListMetaDataKey;
import com.lorvemex.core.servers.ServerDefinition;
import com.lorvemex.core.servers.ServerDefinitionKey;
import com.lorvemex.core.services.definitions.ServiceDefinition;
import com.lorvemex.core.services.definitions.ServiceDefinitionKey;
import com.lorvemex.core.services.definitions.TimedServiceDefinition;
import com.lorvemex.core.services.types.ServiceType;
import com.lorvemex.core.services.types.ServiceTypeKey;
import com.lorvemex.core.transaction.TransactionKey;
import com.lorvemex.core.utilities.CorePropertyConfigs;
import com.lorvemex.core.webService.epr.BaseServiceEndpointReference;
import com.lorvemex.core.webService.epr.FtpEndpoint;
import com.lorvemex.core.webService.epr.HttpServiceEndpointReference;
import com.lorvemex.core.webService.epr.JavaEndpoint;
import com.lorvemex.core.webService.epr.MJQEndpoint;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.core.webService.epr.SftpEndpoint;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds no instance state; instances exist only so that register and its helpers can run as
 * instance methods.
 */
public class EntityDetailsRegistrar {

	/**
	 * Shared by every caller of the class and never cleared here. Duplicates are kept, so a
	 * registrar added twice runs twice on each registerEntities call.
	 */
	private static List<IEntityDetailsRegistrar> registrars = new ArrayList<>();

	/**
	 * Only affects registerEntities calls made after it, since each call reads the list as it
	 * stands at that moment.
	 */
	public static void addRegistrar(IEntityDetailsRegistrar registrar) {
		registrars.add(registrar);
	}

	/**
	 * Creates a throwaway instance and runs register on it against the given factory.
	 */
	public static void registerEntities(IEntityDetailsEntityFactory factory) {
		new EntityDetailsRegistrar().register(factory);
	}

	private void register(IEntityDetailsEntityFactory factory) {
		// Core entities go in first, so every registrar in the loop below runs after they are
		// already in the factory.
		registerLocalEntities(factory);
		// Iterates the static list directly. If a registrar called addRegistrar during this loop,
		// the list would change while the ArrayList iterator is in use, and the iterator reports
		// that with ConcurrentModificationException.
		for (IEntityDetailsRegistrar registrar : registrars) {
			registrar.registerEntities(factory);
		}
	}

	/**
	 * Each block builds one detail record in the default namespace with the core message base name
	 * and registers it at once; the braces keep each details variable local to its block. The
	 * entries before the key section mostly pass their own name as the base name, so their base
	 * QName equals their entity QName.
	 */
	@SuppressWarnings("unused")
	private void registerLocalEntities(IEntityDetailsEntityFactory factory) {
		{
			// For example, entity name expression with base name expression gives entity QName and
			// base QName both {default namespace}expression, with the class name taken from
			// ApplicationProcessDataExpression.
			IEntityDetails details = createEntityDetails("expression", getDefaultNamespace(),
					ApplicationProcessDataExpression.class, "expression", getMessagesBaseName());
			// Each record goes to the factory as soon as it is built, and nothing is collected or
			// returned. An exception thrown by registerEntity stops all the registrations after
			// it, including the external registrars.
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("collectionMapping", getDefaultNamespace(),
					CollectionMapping.class, "collectionMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("compressedProperty", getDefaultNamespace(),
					CompressedPropertyMapping.class, "compressedProperty", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("coreProperties", getDefaultNamespace(),
					CorePropertyConfigs.class, "coreProperties", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("entityMapping", getDefaultNamespace(), EntityMapping.class,
					"entityMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("tableMapping", getDefaultNamespace(), TableMapping.class,
					"tableMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("joinMapping", getDefaultNamespace(), JoinMapping.class,
					"joinMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("exceptionEvent", getDefaultNamespace(), ExceptionEvent.class,
					"exceptionEvent", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("generatedId", getDefaultNamespace(), GeneratedId.class,
					"generatedId", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("index", getDefaultNamespace(), Index.class, "index",
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("javaEndpoint", getDefaultNamespace(), JavaEndpoint.class,
					"javaEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("JMXDomain", getDefaultNamespace(), JMXDomain.class,
					"JMXDomain", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("locale", getDefaultNamespace(), Locale.class, "locale",
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("localeStrings", getDefaultNamespace(), LocaleStrings.class,
					"localeStrings", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("messageResource", getDefaultNamespace(), MessageResource.class,
					"messageResource", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("mjqEndpoint", getDefaultNamespace(), MJQEndpoint.class,
					"mjqEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("property", getDefaultNamespace(), PropertyMapping.class,
					"property", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("serializableEntityList", getDefaultNamespace(),
					SerializableEntityList.class, "serializableEntityList", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("serviceType", getDefaultNamespace(), ServiceType.class,
					"serviceType", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("serviceDefinition", getDefaultNamespace(),
					ServiceDefinition.class, "serviceDefinition", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("soapHttpEndpoint", getDefaultNamespace(),
					SoapHttpEndpoint.class, "soapHttpEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("restEndpoint", getDefaultNamespace(), RestEndpoint.class,
					"restEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("ftpEndpoint", getDefaultNamespace(), FtpEndpoint.class,
					"ftpEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("sftpEndpoint", getDefaultNamespace(), SftpEndpoint.class,
					"sftpEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("httpServiceEndpointReference", getDefaultNamespace(),
					HttpServiceEndpointReference.class, "httpServiceEndpointReference", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("baseServiceEndpointReference", getDefaultNamespace(),
					BaseServiceEndpointReference.class, "baseServiceEndpointReference", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("subClassProperties", getDefaultNamespace(),
					SubClassProperties.class, "subClassProperties", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("subEntityMapping", getDefaultNamespace(),
					SubEntityMapping.class, "subEntityMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			// The base name is subEntityMapping rather than this entity's own name, so the base
			// QName here is the same one the subEntityMapping entry above gets.
			IEntityDetails details = createEntityDetails("subEntitySetMapping", getDefaultNamespace(),
					SubEntitySetMapping.class, "subEntityMapping", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			// Likewise, timedServiceDefinition takes serviceDefinition as its base, so it shares
			// that entry's base QName while keeping its own entity QName.
			IEntityDetails details = createEntityDetails("timedServiceDefinition", getDefaultNamespace(),
					TimedServiceDefinition.class, "serviceDefinition", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("timePeriod", getDefaultNamespace(), TimePeriod.class,
					"timePeriod", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("restEndpoint", getDefaultNamespace(), RestEndpoint.class,
					"restEndpoint", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("licence", getDefaultNamespace(), Licence.class, "licence",
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("listMetaData", getDefaultNamespace(), ListMetaData.class,
					"listMetaData", getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("serverDefinition", getDefaultNamespace(),
					ServerDefinition.class, "serverDefinition", getMessagesBaseName());
			factory.registerEntity(details);
		}

		/**
		 * Key Entities
		 **/
		{
			// Key entries pass null as the base name, and createEntityDetails then falls back to
			// the entity name. So entityMappingKey gets the base QName {default
			// namespace}entityMappingKey, just as if the name had been repeated.
			IEntityDetails details = createEntityDetails("entityMappingKey", getDefaultNamespace(),
					EntityMappingKey.class, null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("eventKey", getDefaultNamespace(), EventKey.class, null,
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("generatedIdKey", getDefaultNamespace(), GeneratedIdKey.class,
					null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("groupKey", getDefaultNamespace(), GroupKey.class, null,
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("imageKey", getDefaultNamespace(), ImageKey.class, null,
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("localeKey", getDefaultNamespace(), LocaleKey.class, null,
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("messageResourceKey", getDefaultNamespace(),
					MessageResourceKey.class, null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("serviceDefinitionKey", getDefaultNamespace(),
					ServiceDefinitionKey.class, null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("serviceTypeKey", getDefaultNamespace(), ServiceTypeKey.class,
					null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("transactionKey", getDefaultNamespace(), TransactionKey.class,
					null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			IEntityDetails details = createEntityDetails("licenceKey", getDefaultNamespace(), LicenceKey.class, null,
					getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			// The entity name here is version, not a name taken from the class, so the QName for
			// this entry is {default namespace}version.
			IEntityDetails details = createEntityDetails("version", getDefaultNamespace(),
					SimpleDotSeparatedVersion.class, null, getMessagesBaseName());
			factory.registerEntity(details);
		}
		{
			// Unlike the keys above, this entry passes its own name as the base name; the result
			// is the same base QName that passing null would give.
			IEntityDetails details = createEntityDetails("listMetaDataKey", getDefaultNamespace(), ListMetaDataKey.class,
					"listMetaDataKey", getMessagesBaseName());
			factory.registerEntity(details);
		}

		{
			IEntityDetails details = createEntityDetails("serverDefinitionKey", getDefaultNamespace(),
					ServerDefinitionKey.class, "serverDefinitionKey", getMessagesBaseName());
			factory.registerEntity(details);
		}
	}

	/**
	 * Stores the class's binary name and its class loader, then also attaches the class object
	 * itself to the details. A null baseEntityName falls back to entityName. clazz must not be
	 * null, since getName is called on it.
	 */
	public static IEntityDetails createEntityDetails(String entityName, String namespace, Class<?> clazz,
			String baseEntityName, String messageBaseName) {
		// Example: entityName timedServiceDefinition with base serviceDefinition gives the base
		// QName {namespace}serviceDefinition; with a null base it would be
		// {namespace}timedServiceDefinition.
		QName baseQName = (baseEntityName == null ? new QName(namespace, entityName)
				: new QName(namespace, baseEntityName));
		EntityDetails details = new EntityDetails(new QName(namespace, entityName), baseQName, clazz.getName(),
				messageBaseName, clazz.getClassLoader());
		// The constructor call above is given only the name and the loader, not the class object,
		// so the class is attached here before the record is returned.
		details.setEntityClass(clazz);
		return details;
	}

	/**
	 * Builds the same QName pair as the class overload but passes neither a class loader nor a
	 * class object, so nothing in this method loads the named class.
	 */
	public static IEntityDetails createEntityDetails(String entityName, String namespace, String classname,
			String baseEntityName, String messageBaseName) {
		QName baseQName = (baseEntityName == null ? new QName(namespace, entityName)
				: new QName(namespace, baseEntityName));
		EntityDetails details = new EntityDetails(new QName(namespace, entityName), baseQName, classname,
				messageBaseName);
		return details;
	}

	/**
	 * Every core entry uses this namespace, so core QNames all share one namespace and differ only
	 * in their local part.
	 */
	private String getDefaultNamespace() {
		return "http://www.lorvemex.com/core";
	}

	/**
	 * Every core entry shares this one message base name taken from CoreBaseEntityNameMessages.
	 */
	private String getMessagesBaseName() {
		return CoreBaseEntityNameMessages.BASE_NAME;
	}

}
