/*
 * Holds the English display names that the UI shows for the built-in core base entity types, as a
 * Java ResourceBundle. Each public constant is a lookup key, and the contents table pairs each key
 * with its display text. ListResourceBundle calls getContents to build its key-to-value lookup,
 * and a caller finds this bundle through ResourceBundle.getBundle with BASE_NAME. The table also
 * holds one entry, RESOURCE_FRIENDLY_NAME, that has no constant here and gives the bundle's own
 * display name.
 */
package com.lorvemex.core.resources;

import java.util.ListResourceBundle;

/**
 * Contains the names for inbuilt core base entities. These
 * will be used on the UI.
 */
public class CoreBaseEntityNameMessages extends ListResourceBundle implements IMessageResourceBundle
{
	/**
	 * Fully qualified class name, which is the base name ResourceBundle.getBundle needs to find
	 * this class-based bundle; other locales would be classes with this name plus a locale suffix.
	 */
	public static final String BASE_NAME= CoreBaseEntityNameMessages.class.getName(); 
	/**
	 * The key values below are the strings stored in the bundle, so changing one breaks lookups by
	 * that literal and any other bundle that reuses it; the constant names only help callers refer
	 * to them.
	 */
	public static final String APPLICATION_PROCESS_DATA_EXPRESSION_NAME = "expression.Name";
	public static final String COMPRESSED_PROPERTY_MAPPING_NAME = "compressedProperty.Name";
	public static final String CORE_PROPERTY_CONFIGS_NAME = "coreProperties.Name";
	public static final String ENTITY_MAPPING_NAME = "entityMapping.Name";
	public static final String TABLE_MAPPING_NAME = "tableMapping.Name";
	public static final String JOIN_MAPPING_NAME = "joinMapping.Name";
	public static final String EXCEPTION_EVENT_NAME = "exceptionEvent.Name";
	public static final String GENERATED_ID_NAME = "generatedId.Name";
	public static final String INDEX_NAME = "index.Name";
	public static final String JAVA_END_POINT_NAME = "javaEndpoint.Name";
	public static final String JMX_DOMAIN_NAME = "JMXDomain.Name";
	public static final String LOCALE_NAME = "locale.Name";
	public static final String LOCALE_STRINGS_NAME = "localeStrings.Name";
	public static final String MESSAGE_RESOURCE_NAME = "messageResource.Name";
	public static final String MJQ_END_POINT_NAME = "mjqEndpoint.Name";
	public static final String PROPERTY_MAPPING_NAME = "property.Name";
	public static final String SERIALIZABLE_ENTITY_LIST_NAME = "serializableEntityList.Name";
	public static final String SERVICE_TYPE_NAME = "serviceType.Name";
	public static final String SERVICE_DEFINITION_NAME = "serviceDefinition.Name";
	public static final String SOAP_HTTP_END_POINT_NAME = "soapHttpEndpoint.Name";
	public static final String SUB_CLASS_PROPERTIES_NAME = "subClassProperties.Name";
	public static final String SUB_ENTITY_MAPPING_NAME = "subEntityMapping.Name";
	public static final String SUB_ENTITY_SET_MAPPING_NAME = "subEntitySetMapping.Name";
	public static final String TIMED_SERVICE_DEFINITION_NAME = "timedServiceDefinition.Name";
	public static final String TIME_PERIOD_NAME = "timePeriod.Name";
	public static final String REST_END_POINT_NAME = "restEndpoint.Name";
	public static final String LICENCE_NAME = "licence.Name";
	public static final String LIST_META_DATA_NAME = "listMetaData.Name";
	public static final String SERVER_DEFINITION_NAME = "serverDefinition.Name";
	public static final String ENTITY_MAPPING_KEY_NAME = "entityMappingKey.Name";
	public static final String EVENT_KEY_NAME = "eventKey.Name";
	public static final String GENERATED_ID_KEY_NAME = "generatedIdKey.Name";
	public static final String GROUP_KEY_NAME = "groupKey.Name";
	public static final String IMAGE_KEY_NAME = "imageKey.Name";
	public static final String LOCALE_KEY_NAME = "localeKey.Name";
	public static final String MESSAGE_RESOURCE_KEY_NAME = "messageResourceKey.Name";
	public static final String SERVICE_DEFINITION_KEY_NAME = "serviceDefinitionKey.Name";
	public static final String SERVICE_TYPE_KEY_NAME = "serviceTypeKey.Name";
	public static final String TRANSACTION_KEY_NAME = "transactionKey.Name";
	public static final String LICENCE_KEY_NAME = "licenceKey.Name";
	public static final String SIMPLE_DOT_SEPARATED_VERSION_NAME = "version.Name";
	public static final String LIST_META_DATA_KEY_NAME = "listMetaDataKey.Name";
	public static final String SERVER_DEFINITION_KEY_NAME = "serverDefinitionKey.Name";
	public static final String FTP_END_POINT_NAME = "ftpEndpoint.Name";
	public static final String SFTP_END_POINT_NAME = "sftpEndpoint.Name";

	/**
	 * ListResourceBundle calls this lazily after construction, so the instance field it returns is
	 * already initialised. It returns the table itself, not a copy.
	 */
	@Override
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Each row is a {key, value} pair; ListResourceBundle rejects a null key or value with a
	 * NullPointerException when it loads the table. A new entity type needs a constant above and a
	 * row here, or a lookup of its key throws MissingResourceException unless a parent bundle
	 * supplies it.
	 */
	private Object[][] contents = 
	{	
		{"RESOURCE_FRIENDLY_NAME", "Core Base Entity Names"},
		{APPLICATION_PROCESS_DATA_EXPRESSION_NAME, "Application Process Data Expression"},
		{COMPRESSED_PROPERTY_MAPPING_NAME, "Compressed Property Mapping"},
		{CORE_PROPERTY_CONFIGS_NAME, "Core Property Configs"},
		{ENTITY_MAPPING_NAME, "Entity Mapping"},
		{TABLE_MAPPING_NAME, "Table Mapping"},
		{JOIN_MAPPING_NAME, "Join Mapping"},
		{EXCEPTION_EVENT_NAME, "Exception Event"},
		{GENERATED_ID_NAME, "Generated ID"},
		{INDEX_NAME, "Index"},
		{JAVA_END_POINT_NAME, "Java End point"},
		{JMX_DOMAIN_NAME, "JMX Domain"},
		{LOCALE_NAME, "Locale"},
		{LOCALE_STRINGS_NAME, "LocaleStrings"},
		{MESSAGE_RESOURCE_NAME, "Message Resource"},
		{MJQ_END_POINT_NAME, "MJQ End point"},
		{PROPERTY_MAPPING_NAME, "Property Mapping"},
		{SERIALIZABLE_ENTITY_LIST_NAME, "Serializable Entity List"},
		{SERVICE_TYPE_NAME, "Service Type"},
		{SERVICE_DEFINITION_NAME, "Service Definition"},
		{SOAP_HTTP_END_POINT_NAME, "Soap Http End point"},
		{SUB_CLASS_PROPERTIES_NAME, "Sub Class Properties"},
		{SUB_ENTITY_MAPPING_NAME, "Sub Entity Mapping"},
		{SUB_ENTITY_SET_MAPPING_NAME, "Sub Entity Set Mapping"},
		{TIMED_SERVICE_DEFINITION_NAME, "Timed Service Definition"},
		{TIME_PERIOD_NAME, "Time Period"},
		{REST_END_POINT_NAME, "Rest End point"},
		{LICENCE_NAME, "Licence"},
		{LIST_META_DATA_NAME, "List Meta Data"},
		{SERVER_DEFINITION_NAME, "Server Definition"},
		{ENTITY_MAPPING_KEY_NAME, "Entity Mapping Key"},
		{EVENT_KEY_NAME, "Event Key"},
		{GENERATED_ID_KEY_NAME, "Generated Id Key"},
		{GROUP_KEY_NAME, "Group Key"},
		{IMAGE_KEY_NAME, "Image Key"},
		{LOCALE_KEY_NAME, "Locale Key"},
		{MESSAGE_RESOURCE_KEY_NAME, "Message Resource Key"},
		{SERVICE_DEFINITION_KEY_NAME, "Service Definition Key"},
		{SERVICE_TYPE_KEY_NAME, "Service Type Key"},
		{TRANSACTION_KEY_NAME, "Transaction Key"},
		{LICENCE_KEY_NAME, "Licence Key"},
		{SIMPLE_DOT_SEPARATED_VERSION_NAME, "Simple Dot Separated Version"},
		{LIST_META_DATA_KEY_NAME, "List Meta Data Key"},
		{SERVER_DEFINITION_KEY_NAME, "Server Definition Key"},
		{FTP_END_POINT_NAME, "FTP End point"},
		{SFTP_END_POINT_NAME, "SFTP End point"}
	};

}
