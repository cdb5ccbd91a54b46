/*
 * Describes how one entity type is stored in database tables, building on the table data inherited
 * from TableMapping, and reads and writes that description as XML through JAXB. Child mappings
 * (sub-entities, collections, joins and upgrade details) live in entity lists that JAXB does not
 * touch as fields. Private array getters and setters turn those lists into element arrays when
 * writing and refill them when reading. The mapped entity and key names are stored as set and
 * resolved through XMLNamespaces only when first read; each setter drops the cached result.
 * getChildTablesList walks the tree of nested mappings to collect the child table mappings beneath
 * this one.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.SimpleEntityList;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Mapping of an entity onto its database tables.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "EntityMapping", namespace="http://www.lorvemex.com/core",
		propOrder =
		{"mappedEntityName", "mappedEntityKeyName", "version", "updateMode", "usesExistingTable",
		"customDataMapperClassname", "dependentEntityName", "upgradeDetailsArray", 
		"subEntitiesArray", "joinMappingArray", "JAXBConstituentVersions","collectionMappingArray"} )
@XmlRootElement(name = EntityMapping.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class EntityMapping extends TableMapping implements IEntityMapping
{
        private static final long serialVersionUID = 1L;

        /**
         * Local name for EntityMapping
         */
        public static final String ENTITY_NAME = "entityMapping";


        /**
         * Fully qualified name for the EntityMapping.
         */
        public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core" );

        public static final int MAX_TABLE_NAME_LENGTH = 30;
                
        private QName mappedEntityName = null;        
        private QName mappedEntityKeyName = null;        
        private QName dependentEntityName = null;        
        
        // VersionAdapter converts the IVersion to and from its XML form; a new mapping starts with
        // the value from Version.getInstance().
        @XmlJavaTypeAdapter(VersionAdapter.class)
        private IVersion version = Version.getInstance();
        
        // Kept out of XML as a map; it is written and read as constituentVersion elements through
        // getJAXBConstituentVersions and setJAXBConstituentVersions.
        @XmlTransient
        private Map<String, IVersion> constituentVersions = new HashMap<String, IVersion>();
        
        private UpdateMode updateMode = UpdateMode.UPDATE_CURRENT;
        
        private Boolean usesExistingTable = Boolean.FALSE;
        
        private String customDataMapperClassname = null;
        
        // These lists, like the collection and join lists below, are hidden from JAXB as fields
        // and written through the private array accessors instead, which fix the element names and
        // concrete classes used in the XML.
        @XmlTransient
        private IEntityList<IUpgradeDetails> upgradeDetailsList = new SimpleEntityList<IUpgradeDetails>();
        
        @XmlTransient
        private IEntityList<ISubEntityMapping> subEntities = new SimpleEntityList<ISubEntityMapping>();
        
        @XmlTransient
        private IEntityList<ICollectionMapping> collectionMappings = new SimpleEntityList<ICollectionMapping>();
        
        @XmlTransient
        private IEntityList<IJoinMapping> joinMappingList = new SimpleEntityList<IJoinMapping>();
                
        /**
         * Unique identifier of the EntityMapping. 
         */
        
        @XmlTransient
        private String id = null;
        
        // These two fields cache the result of XMLNamespaces.getRemappedName for the stored names;
        // null means the name has not been resolved yet.
        @XmlTransient
        private QName remappedMappedEntityQName;
        
        @XmlTransient
        private QName remappedMappedEntityKeyQName;
        
        /**
         * Constructors
         */
        public EntityMapping()
        {
        }
        
        @Override
        public IVersion getVersion()
        {
            return this.version;
        }
        
        @Override
        public void setVersion(IVersion version) throws PropertyValidationException
        {
            this.version = version;
        }
        
        @Override
        public Map<String, IVersion> getConstituentVersions()
        {
            // Returns the live map, so entries put through it are exactly what
            // getJAXBConstituentVersions writes out.
            return this.constituentVersions;
        }
        
        
        @Override
        public QName getDependentEntityQName()
        {
            return this.dependentEntityName;
        }

        public void setDependentEntityQName(QName dependentEntityName)
        {
            this.dependentEntityName = dependentEntityName;
        }
        
        @Override
        public QName getMappedEntityQName()
        {
            // The remapped name is resolved on the first call and reused afterwards; if the lookup
            // yields null, nothing is cached and the lookup runs again on the next call.
            if( this.remappedMappedEntityQName == null )
            {
                this.remappedMappedEntityQName = XMLNamespaces.getRemappedName( this.mappedEntityName );
            }
            return this.remappedMappedEntityQName;
        }

        @Override
        public void setMappedEntityQName(QName mappedEntityName) throws PropertyValidationException
        {
            this.mappedEntityName = mappedEntityName;
            // Clearing the cache makes the next getMappedEntityQName remap the new name rather
            // than return the value derived from the old one.
            this.remappedMappedEntityQName = null;
        }

        @Override
        public QName getMappedEntityKeyQName()
        {
            if( this.remappedMappedEntityKeyQName == null )
            {
                this.remappedMappedEntityKeyQName = XMLNamespaces.getRemappedName( this.mappedEntityKeyName );
            }
            return this.remappedMappedEntityKeyQName;
        }
        

        @Override
        public void setMappedEntityKeyQName(QName mappedEntityKeyQname) throws PropertyValidationException
        {
            this.mappedEntityKeyName = mappedEntityKeyQname;
            // Same cache reset as for the mapped entity name, so the key name is remapped again on
            // next read.
            this.remappedMappedEntityKeyQName = null;
        }
        

        @Override
        public IEntityList<IJoinMapping> getJoinMappingList()
        {
            return this.joinMappingList;
        }
        
        // The first join seen for a table name wins, and a later join onto the same table is
        // dropped without error; names are compared with String equals, so the check is
        // case-sensitive.
        public void addJoinMapping(IJoinMapping joinMapping) throws PropertyValidationException
        {
        	// A join onto a table that is already joined is ignored
        	for( IJoinMapping existingMapping : this.joinMappingList )
        	{
	        		if( existingMapping.getTableName().equals(joinMapping.getTableName()) )
	        		{
	            		return;
	            	}
        	}
        	this.joinMappingList.add( joinMapping );
        }
        
        // JAXB chooses the element name from the runtime class of each entry: SubClassJoinMapping
        // entries are written as subClassJoinMapping and JoinMapping entries as joinMapping.
        @XmlElements({
            @XmlElement(name="joinMapping", type=JoinMapping.class), 
            @XmlElement(name="subClassJoinMapping", type=SubClassJoinMapping.class)})
        private JoinMapping[] getJoinMappingArray()
        {
            return this.joinMappingList.toArray(new JoinMapping[0]);
        }
        
        // Entries are added straight to the list after clearing it, bypassing addJoinMapping, so
        // duplicate table names read from XML are all kept.
        private void setJoinMappingArray(JoinMapping[] mappingArray)
        {
            this.joinMappingList.clear();
            for( int i = 0; i < mappingArray.length; i++ )
            {
                this.joinMappingList.add( mappingArray[i] );
            }
        }
        
        @Override
        public IEntityList<ISubEntityMapping> getSubEntities()
        {
            return this.subEntities;
        }
        
        // Copies the sub-entity list into an array of exactly its size for JAXB, which writes
        // SubEntitySetMapping entries as subEntitySetMapping and SubEntityMapping entries as
        // subEntityMapping.
        @XmlElements({
            @XmlElement(name="subEntityMapping", type=SubEntityMapping.class),
            @XmlElement(name="subEntitySetMapping", type=SubEntitySetMapping.class) })
        private SubEntityMapping[] getSubEntitiesArray()
        {            
            SubEntityMapping[] retVal = new SubEntityMapping[this.subEntities.size()];
            this.subEntities.getAsArray(retVal);
            return retVal;
        }
        
        private void setSubEntitiesArray(SubEntityMapping[] set)
        {
            this.subEntities.populateFromArray(set);
        }
        
        // Unlike addJoinMapping, no duplicate check is made here or in addCollectionMapping.
        public void addSubEntity(ISubEntityMapping sub) throws PropertyValidationException
        {
            this.subEntities.add(sub);
        }
        
        
        @Override
        public IEntityList<ICollectionMapping> getCollectionMappings()
        {
            return this.collectionMappings;
        }

        
        @Override
        public ICollectionMapping getCollectionMapping(String collectionId)
        {
            // Linear search returning the first mapping whose collection id equals collectionId; a
            // null id, or no match, gives null.
            if (this.collectionMappings == null || collectionId == null)
            {
                return null;
            }
            for(ICollectionMapping testMapping : this.collectionMappings)
            {
                if (collectionId.equals(testMapping.getCollectionId()))
                {
                    return testMapping;
                }
            }
            return null;
        }
        
        public void addCollectionMapping(ICollectionMapping collectionMapping) throws PropertyValidationException
        {
            this.collectionMappings.add(collectionMapping);
        }
        
        @XmlElements( @XmlElement(name="collectionMapping", type=CollectionMapping.class) )
        private ICollectionMapping[] getCollectionMappingArray()
        {
            ICollectionMapping[] array = new ICollectionMapping[this.collectionMappings.size()];
            this.collectionMappings.getAsArray(array);
            return array;
        }

        private void setCollectionMappingArray(ICollectionMapping[] array)
        {
            this.collectionMappings.populateFromArray(array);
        }

        
        @Override
        public UpdateMode getUpdateMode()
        {
            return updateMode;
        }

        @Override
        public void setUpdateMode(UpdateMode updateMode)
                throws PropertyValidationException
        {
            this.updateMode = updateMode;
        }
        
        @Override
        public IEntityList<IUpgradeDetails> getUpgradeDetailsList()
        {
            return this.upgradeDetailsList;
        }

        // Scans the inherited property mappings in order and returns the first one flagged as a
        // timestamp, or null when none is flagged, so any later flagged property is never
        // returned.
        public IPropertyMapping getTimestampProperty()
        {
            for( IPropertyMapping mapping : this.getPropertyMappings() )
            {
                if (mapping.getIsTimestamp())
                {
                    return mapping;
                }
            }
            return null;
        }
        
        // Same first-match scan as getTimestampProperty, but for the property flagged as holding
        // the entity type.
        @Override
        public IPropertyMapping getEntityTypeMapping() 
        {
            for( IPropertyMapping propertyMapping : this.getPropertyMappings() )
            {
                if (propertyMapping.getIsEntityType())
                {
                    return propertyMapping;
                }
            }
            return null;
        }
        
        @Override
        public void setUsesExistingTable(boolean usesExistingTable)
        {
            this.usesExistingTable = usesExistingTable;
        }
        
        @Override
        public boolean getUsesExistingTable()
        {
            return this.usesExistingTable;
        }
        
        @Override
        public String getCustomDataMapperClassname()
        {
            return this.customDataMapperClassname;
        }
        
        public void setCustomDataMapperClassname(String customDataMapperClassname)
        {
            this.customDataMapperClassname = customDataMapperClassname;
        }
        
        // Collects child table mappings depth-first into a fresh list that does not contain this
        // mapping itself. For a mapping with sub-entity S (which has collection C) and join J, the
        // result is [S, C, J].
        public List<ITableMapping> getChildTablesList()
        {
            List<ITableMapping> resultList = new SimpleEntityList<ITableMapping>();
            getChildTablesListEntityMapping(resultList, this);
            return resultList;
        }
        
        // Each sub-entity and collection mapping is appended and then recursed into as an entity
        // mapping, so its own children follow it. Joins are appended, but only their subclass
        // properties are walked. Null lists are skipped.
        private void getChildTablesListEntityMapping(List<ITableMapping> resultList, IEntityMapping entityMapping)
        {
            if (entityMapping.getSubEntities() != null)
            {
                for(ISubEntityMapping subEntity : entityMapping.getSubEntities())
                {
                    resultList.add(subEntity);
                    getChildTablesListEntityMapping(resultList, subEntity);
                }
            }
            if (entityMapping.getCollectionMappings() != null)
            {
                for(ICollectionMapping collectionMapping : entityMapping.getCollectionMappings() )
                {
                    resultList.add(collectionMapping);
                    getChildTablesListEntityMapping(resultList, collectionMapping);
                }
            }
            if (entityMapping.getJoinMappingList() != null)
            {
                for(IJoinMapping joinMapping : entityMapping.getJoinMappingList())
                {
                    resultList.add(joinMapping);
                    getChildTablesListTableMapping(resultList, joinMapping);
                }
            }
            // Subclass properties come last; the entries themselves are not appended, only the
            // tables found beneath them.
            getChildTablesListTableMapping(resultList, entityMapping);
        }
        // Each subclass-properties entry is walked as an entity mapping, so its sub-entities,
        // collections and joins are added to the result.
        private void getChildTablesListTableMapping(List<ITableMapping> resultList, ITableMapping tableMapping)
        {
            if( tableMapping.getSubClassPropertiesList() != null )
            {
                for( ISubClassProperties subClassProperties : tableMapping.getSubClassPropertiesList() )
                {
                    getChildTablesListEntityMapping(resultList, subClassProperties);
                }
            }
        }
        
        @Override
        public IEntityMappingKey getKey()
        {
            // The key is built from the name as it was set, not from the remapped name that
            // getMappedEntityQName returns.
            return new EntityMappingKey( this.mappedEntityName );
        }
        
        @Override
        public void setKeyProperties(IEntityMappingKey key)
        {
            this.mappedEntityName = key.getMappedEntityName();
        }
        
        /**
         * Identifies the <code>EntityMapping</code> schema object.
         * 
         * @return QName of the <code>EntityMapping</code> object.
         */
        @Override
        public QName getEntityQName()
        {
            return EntityMapping.ENTITY_QNAME;
        }
        
        /**
         * Retrieve the unique identifier of the EntityMapping.
         * 
         * @return the Id
         */
        public String getId()
        {
            return this.id;
        }

        /**
         * Set the unique identifier of the EntityMapping.
         * 
         * @param id	The Id of the EntityMapping.
         */
        public void setId(String id)
        {
            this.id = id;
        }
        
        
        /**
     	 * Private array methods for JAXB
         */
        
        
        @XmlElement(name="upgradeDetails",type=UpgradeDetails.class)
        private UpgradeDetails[] getUpgradeDetailsArray()
        {            
            UpgradeDetails[] retVal = new UpgradeDetails[this.upgradeDetailsList.size()];
            this.upgradeDetailsList.getAsArray(retVal);
            return retVal;
        }
        
        private void setUpgradeDetailsArray(UpgradeDetails[] array)
        {
            this.upgradeDetailsList.populateFromArray(array);
        }
        
		@SuppressWarnings("unused")
        @XmlElement(name="constituentVersion")
		private ConstituentVersion[] getJAXBConstituentVersions()
		{
			// Returning null for an empty map makes JAXB write no constituentVersion elements.
			// Entries come from a HashMap, so their order in the XML is not fixed.
			if( this.constituentVersions.isEmpty() )
			{
				return null;
			} else 
			{
				List<ConstituentVersion> versionList = new ArrayList<ConstituentVersion>();
				for( Map.Entry<String, IVersion> entry : this.constituentVersions.entrySet() )
				{
					versionList.add( new ConstituentVersion( entry.getKey(), entry.getValue() ) );
				}
				return versionList.toArray(new ConstituentVersion[0]);
			}
		}
		
		private void setJAXBConstituentVersions(ConstituentVersion[] array)
		{
			// Clearing first makes the map hold exactly what was read. A null or empty array
			// leaves it empty, and when a name repeats, the last version read is kept.
			this.constituentVersions.clear();
			if( array == null || array.length == 0 )
			{
				return;
			} else
			{
				for( ConstituentVersion ver : array )
				{
					this.constituentVersions.put(ver.name, ver.version );
				}
			}
		}
        
        // One name and version pair from the constituent versions map as it appears in XML; with
        // field access both fields become elements, and the version goes through VersionAdapter.
        @XmlAccessorType(value=XmlAccessType.FIELD)
        @XmlType(name="ConstituentVersion", namespace="http://www.lorvemex.com/core")
        private static class ConstituentVersion
        {
        	private String name;
    		@XmlJavaTypeAdapter(VersionAdapter.class)
        	private IVersion version;
        	
        	private ConstituentVersion(String name, IVersion version)
        	{
        		this.name=name;
        		this.version=version;
        	}

        	/**
        	 * No-argument constructor that JAXB uses to create instances while reading XML.
        	 */
        	@SuppressWarnings("unused")
			private ConstituentVersion()
        	{
        	}
        }
}
