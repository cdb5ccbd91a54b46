/*
 * Describes how one entity type maps to database tables. The table itself comes from ITableMapping
 * and the key from IKeyedEntity. On top of these it adds a version, the mapped entity's qualified
 * names, join mappings, sub-entities, collection mappings and upgrade details. Join mappings,
 * sub-entities and collections are read back as lists and grown one at a time through the add
 * methods, each of which may reject a value by throwing PropertyValidationException. The string
 * constants name bean properties, so those properties can be addressed by name.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/** 
 * An IEntityMapping is used to create relationships between entities and database tables. 
 */
public interface IEntityMapping extends ITableMapping, IKeyedEntity<IEntityMappingKey> {

  /**
   * Separator for compound property names, a single full stop.
   */
  public static final String PROPERTY_NAME_DELIMITER = ".";
  public static final String ID_FIELD = "Id";
  public static final String MAPPED_ENTITY_NAME_PROPERTY = "mappedEntityName";
  public static final String MAPPED_ENTITY_QNAME_PROPERTY = "mappedEntityQName";
  public static final String TABLE_NAME_PROPERTY = "tableName";
  public static final String VERSION_PROPERTY = "version";
  public static final String PRIMARY_KEY_TYPE_PROPERTY = "primaryKeyType";
  public static final String UPDATE_MODE_PROPERTY = "updateMode";

  public IVersion getVersion();

  void setVersion(IVersion value) throws PropertyValidationException;
  
  /**
   * Versions keyed by string, alongside the single version from getVersion; IUpgradeDetails
   * likewise pairs an applicable version with a constituent id.
   */
  public Map<String,IVersion> getConstituentVersions();
  
  public QName getMappedEntityQName();

  void setMappedEntityQName(QName value) throws PropertyValidationException;
  
  public QName getDependentEntityQName();
  
  void setDependentEntityQName(QName value);

  public QName getMappedEntityKeyQName();

  void setMappedEntityKeyQName(QName value) throws PropertyValidationException;

  public IEntityList<IJoinMapping> getJoinMappingList(); 
    
  public void addJoinMapping(IJoinMapping value) throws PropertyValidationException;
  
  /**
   * One of INSERT_NEW, UPDATE_CURRENT or UNMANAGED.
   */
  public UpdateMode getUpdateMode();
  
  void setUpdateMode(UpdateMode value) throws PropertyValidationException;
  
  public IEntityList<IUpgradeDetails> getUpgradeDetailsList();
  
  public IEntityList<ISubEntityMapping> getSubEntities();
  
  public void addSubEntity(final ISubEntityMapping value) throws PropertyValidationException;
  
  public IPropertyMapping getTimestampProperty();
  
  public IEntityList<ICollectionMapping> getCollectionMappings();

  public ICollectionMapping getCollectionMapping(final String collectionName);

  public void addCollectionMapping(final ICollectionMapping value) throws PropertyValidationException;
  
  public IPropertyMapping getEntityTypeMapping();
  
  void setUsesExistingTable(final boolean value);
  
  boolean getUsesExistingTable();
  
  void setCustomDataMapperClassname(final String value);
  
  String getCustomDataMapperClassname();
  
  List<ITableMapping> getChildTablesList();
  
}
