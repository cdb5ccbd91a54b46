/*
 * Builds and checks registry entries for working copy tables, and turns a row of entity keys into
 * a working copy data entry. getEntry reads an entry from the cache or the registry server and can
 * complete it through completeEntry. Completion derives two sets of filter meta data. The live set
 * queries the real entities, using the principal's filters directly and reaching associated
 * entities through join filters. The working set points each property path into the originalKeys
 * of working copy entries. validateEntry compares a stored entry with the current mappings and
 * table definition to decide whether it is outdated, and createDataEntryFromRow loads the row's
 * entities inside the current data access session.
 */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IJoinListFilterMetaData;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.JoinListFilterMetaData;
import com.lorvemex.core.servers.ListFilterMetaData;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryDetail;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry;
import com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryServer;
import com.lorvemex.core.workingCopy.registry.WorkingCopyRegistryEntryKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Package-private helper with no instance state; the only shared state it touches is the static
 * logger, the registry entry cache keyed by table name, and the current data access session.
 */
class WorkingCopyEntryManager {

	/**
	 * Logger instance, shared with the working copy table manager
	 */
	private static final Logger logger = Logger.getLogger(WorkingCopyTableManager.class);
	
    /**
     * Name of the server list method whose meta data is read for the principal and for every
     * associated entity when an entry is completed.
     */
    private static final String LIST_ALL_METHOD = "listAll";

	/**
	 * Returns null when the cache has no entry and the registry server has no record for the table
	 * name. With complete set to false an incomplete entry is returned as is. Only complete
	 * entries are cached, so a later call for an incomplete one rereads it from the server and can
	 * then complete it.
	 */
	IWorkingCopyRegistryEntry getEntry(IWorkingCopyRegistryServer server, String tableName, boolean complete)
			throws DatabaseException {
		//Check if entry is in cache
		IWorkingCopyRegistryEntry entry = (IWorkingCopyRegistryEntry) CacheManager.getCacheEntity(
				WorkingCopyTableManager.REGISTRY_ENTRY_CACHE_ID, tableName);

		if (entry != null) {
			logger.log(Logger.LOG_DEBUG, "Using cache entry for working copy table: " + tableName);
			return entry;
		}

		//Not in cache look up on server
		if (entry == null) {
			// A missing record is swallowed here and leaves entry null, so the steps below skip it
			// and the caller receives null.
			try {
				entry = server.load(new WorkingCopyRegistryEntryKey(tableName),
						LockType.READ_LOCK);
			} catch (NoSuchRecordException nsre) {
				//not existing
			}
		}

		//Complete entry
		if (entry != null && !entry.isComplete() && complete) {
			// Completion changes only the loaded object in memory; this method does not write it
			// back to the registry server.
			completeEntry(entry);
		}

		// The isComplete check is repeated after completion, so an entry is cached only when
		// completion left it complete.
		if (entry != null && entry.isComplete()) {
			//Add to cache if complete
			CacheManager.putCacheEntity(WorkingCopyTableManager.REGISTRY_ENTRY_CACHE_ID, tableName, entry);
		}

		return entry;
	}

	/**
	 * Returns true for a null entry, since nothing is registered to conflict with. Otherwise it
	 * returns false at the first difference found and logs the reason at debug level. The checks
	 * run in order: table version, then each constituent's mapping version, then the set of entity
	 * definitions with their join types and join properties. A constituent with no mapping throws
	 * instead of returning false.
	 */
	boolean validateEntry(IWorkingCopyRegistryServer server, IWorkingCopyRegistryEntry entry,
			IWorkingCopyTableDef tableDef) throws DatabaseException {
		if (entry == null) {
			//Not existing so valid
			return true;
		}

		//Check version
		if (entry.getVersion() != WorkingCopyTableManager.WORKING_COPY_TABLE_VERSION) {
			logger.log(Logger.LOG_DEBUG, "Entry: " + tableDef.getTableName() + " is invalid as it is outdated");
			return false;
		}

		//Validate def in entry
		for (IWorkingCopyRegistryDetail detail : entry.getDetails()) {
			// Each detail holds the mapping version recorded when the entry was registered; any
			// change in the live mapping makes the entry outdated.
			QName name = detail.getConstituentEntityName();
			IEntityMapping mapping = MappingManager.getInstance().getMapping(name);

			//Do full validation against mapping information as well
			if (mapping == null) {
				// A missing mapping is a configuration error and is raised to the caller, rather
				// than being treated as an outdated entry.
				throw new DatabaseException("ConfigurationError",
						"Could not find entity mapping for entity: " + name + ", referred to in working copy entry: "
								+ entry.getTableDefinition().getTableName());
			}

			if (!mapping.getVersion().equals(detail.getEntityMappingVersion())) {
				logger.log(Logger.LOG_DEBUG, "Entry: " + entry.getTableDefinition().getTableName()
						+ " is invalid as its constituent version have changed");
				return false;
			}
		}

		//Create map to perform bidirectional comparison
		Map<QName, IWorkingCopyEntityDef> registeredEntries = new HashMap<QName, IWorkingCopyEntityDef>();
		// Registered definitions are keyed by working copy entity name and removed as they are
		// matched below. Whatever is left afterwards exists only in the registered entry.
		// Definitions sharing a name collapse to the last one.
		for (IWorkingCopyEntityDef entityDef : entry.getTableDefinition().getAllEntityDefs()) {
			registeredEntries.put(entityDef.getWorkingCopyEntityName(), entityDef);
		}

		//Check existing entries
		for (IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs()) {
			IWorkingCopyEntityDef registeredEntry = registeredEntries.remove(entityDef.getWorkingCopyEntityName());
			if (registeredEntry == null) {
				//New entry added
				logger.log(Logger.LOG_DEBUG,
						"Entry: " + tableDef.getTableName() + " is invalid as its entries have changed (missing: "
								+ entityDef.getWorkingCopyEntityName() + ")");
				return false;
			}

			if (registeredEntry.getJoinType() != entityDef.getJoinType()) {
				//Join type has changed
				logger.log(Logger.LOG_DEBUG,
						"Entry: " + tableDef.getTableName()
								+ " is invalid as an entries join type has changed ("
								+ entityDef.getWorkingCopyEntityName() + " from: "
								+ registeredEntry.getJoinType() + " to: " + entityDef.getJoinType() + ")");
				return false;
			}

			//Validate joins
			List<IPropertyJoinProperty> entityJoins = entityDef.getJoinProperties();
			List<IPropertyJoinProperty> registeredJoins = registeredEntry.getJoinProperties();

			if (entityJoins.size() != registeredJoins.size()) {
				//Joins changed in size
				logger.log(Logger.LOG_DEBUG,
						"Entry: " + tableDef.getTableName() + " is invalid as an entries joins have changed ("
								+ entityDef.getWorkingCopyEntityName() + " from: " + registeredJoins + " to: "
								+ entityJoins + ")");
				return false;
			}

			// Joins are compared pairwise by position, so order matters. For example, registered
			// [a->b, c->d] against current [c->d, a->b] fails at i=0, even though it is the same
			// set.
			for (int i = 0; i < entityJoins.size(); i++) {
				IPropertyJoinProperty entityJoin = entityJoins.get(i);
				IPropertyJoinProperty registeredJoin = registeredJoins.get(i);

				if (!entityJoin.getFromProperty().equals(registeredJoin.getFromProperty())
						|| !entityJoin.getToProperty().equals(registeredJoin.getToProperty())) {
					logger.log(Logger.LOG_DEBUG,
							"Entry: " + tableDef.getTableName() + " is invalid as an entries joins have changed ("
									+ entityDef.getWorkingCopyEntityName() + " from: " + registeredJoins + " to: "
									+ entityJoins + ")");
					return false;
				}
			}

		}

		//Any added/removed entries?
		if (registeredEntries.size() > 0) {
			// Leftover definitions mean the current table definition dropped entities that the
			// stored entry still has.
			logger.log(Logger.LOG_DEBUG,
					"Entry: " + tableDef.getTableName() + " is invalid as its entries have changed (extra: "
							+ registeredEntries.toString() + ")");
			return false;
		}

		//No changes detected
		return true;
	}

	/**
	 * Builds the live and working meta data for an entry from the listAll meta data of the
	 * principal's server, then recurses depth first through the associated entities. Server lookup
	 * failures are wrapped as a ConfigurationError DatabaseException.
	 */
	void completeEntry(IWorkingCopyRegistryEntry entry) throws DatabaseException {
		IListMetaData listMetaData = new ListMetaData();
		IListMetaData workingMetaData = new ListMetaData();

		// These lists are filled in place, and the meta data objects that own them are set on the
		// entry only at the end, so a failure part way leaves the entry's meta data unchanged.
		List<IListFilterMetaData> liveMetaDataList = listMetaData.getFilterMetaData();
		List<IListFilterMetaData> workingMetaDataList = workingMetaData.getFilterMetaData();

		IWorkingCopyTableDef tableDef = entry.getTableDefinition();
		IWorkingCopyEntityDef principalDef = tableDef.getPrincipalEntityDef();

		try {
			IServer<?, ?> server = EntityServerProxy.getServer(principalDef.getWorkingCopyEntityName());
            IListMetaData prinicipalMetaData = server.getListMetaData(LIST_ALL_METHOD);
			// Join filters are kept out of the live list only. The working list then gets a
			// prefixed copy of every principal filter, because addLiveFilters is given the full
			// list.
			for (IListFilterMetaData filterMetaData : prinicipalMetaData.getFilterMetaData()) {
				//Ignore any join filter meta data to prevent looping and complex mappings
				if (filterMetaData instanceof IJoinListFilterMetaData) {
					continue;
				}

				//Add all live data
				liveMetaDataList.add(filterMetaData);
			}

			//Add principal working copy filters
			addLiveFilters(workingMetaDataList, prinicipalMetaData.getFilterMetaData(), principalDef);
			//Add live and working copy keys
			addKeyFilters(liveMetaDataList, workingMetaDataList, principalDef);

			// Each associated entity adds its own working filters, key filters and join-based live
			// filters, then recurses into its own associations.
			for (IWorkingCopyEntityDef associatedEntity : principalDef.getAssociatedEntities()) {
				createJoinListFilters(liveMetaDataList, workingMetaDataList, associatedEntity);
			}
		} catch (UnknownServerException use) {
			throw new DatabaseException("ConfigurationError",
					"Unknown server while completing entry for working copy: "
							+ entry.getTableDefinition().getTableName(),
                    use);
		}

		//Update entry with the completed meta data
		entry.setLiveMetaData(listMetaData);
		entry.setWorkingMetaData(workingMetaData);
	}

	/**
	 * Despite its name, this method writes only to the working list. It adds one copy of each
	 * given filter, with every property path redirected into the entity's original keys. Any
	 * failure while cloning or setting properties becomes a ConfigurationError DatabaseException.
	 */
	private void addLiveFilters(List<IListFilterMetaData> workingMetaDataList,
			List<IListFilterMetaData> filterMetaDataList, IWorkingCopyEntityDef entityDef) throws DatabaseException {
		try {
			//Add entity filter against constituent value only for working copy
			for (IListFilterMetaData filterMetaData : filterMetaDataList) {
				// Works on a clone so that the property names set below are applied to a filter
				// object other than the server's own.
				IListFilterMetaData workingMetaData = (IListFilterMetaData) filterMetaData.clone();

				//Add entity base filter for working copy declaration
				String[] properties = workingMetaData.getPropertyNames();

				// For example, with base entity local part Person, the property name becomes
				// originalKeys[Person].name.
				for (int i = 0; i < properties.length; i++) {
					String name = properties[i];

					//Prefix for original entity base key
					name = "originalKeys[" + entityDef.getWorkingCopyBaseEntityName().getLocalPart()
							+ "]." + name;

					properties[i] = name;
				}

				workingMetaData.setPropertyNames(properties);
				workingMetaDataList.add(workingMetaData);
			}
		} catch (Exception e) {
			throw new DatabaseException("ConfigurationError",
					"Failed to clone filter meta data for working copy: " + entityDef, e);
		}
	}

	/**
	 * For one associated entity, adds working filters and key filters, then a join copy of each
	 * plain live filter, and finally recurses into its associations.
	 */
	private void createJoinListFilters(List<IListFilterMetaData> liveMetaDataList,
			List<IListFilterMetaData> workingMetaDataList, IWorkingCopyEntityDef entityDef) throws UnknownServerException,
			DatabaseException {

		IServer<?, ?> server = EntityServerProxy.getServer(entityDef.getWorkingCopyEntityName());
        IListMetaData entityMetaData = server.getListMetaData(LIST_ALL_METHOD);
		// Reused for every filter and cleared before each one. toArray creates new arrays, so
		// earlier join filters keep their own names.
		List<String> fromProperties = new ArrayList<>();
		List<String> toProperties = new ArrayList<>();

		//Add entity filter using a working copy join
		addLiveFilters(workingMetaDataList, entityMetaData.getFilterMetaData(), entityDef);
		//Add live and working copy keys
		addKeyFilters(liveMetaDataList, workingMetaDataList, entityDef);

		// The exact class check skips subclasses and join filters of ListFilterMetaData, logging
		// each one at information level.
		for (IListFilterMetaData filterMetaData : entityMetaData.getFilterMetaData()) {
			//Create join version of meta data for real data key identification
			if (filterMetaData.getClass() != ListFilterMetaData.class) {
				logger.log(Logger.LOG_INFORMATION, "Skipping unsupported filter meta data: " + filterMetaData.getId()
						+ " for entity: " + entityDef.getWorkingCopyEntityName());
				continue;
			}

			// A PropertyValidationException from any setter skips only this filter; the loop
			// carries on with the rest.
			try {
				// Keeps the original filter id and joins through the entity's column prefix and
				// join properties, so the same filter id queries the joined entity.
				IJoinListFilterMetaData joinedMetaData = new JoinListFilterMetaData();
				joinedMetaData.setId(filterMetaData.getId());
				joinedMetaData.setJoinId(entityDef.getColumnPrefix());
				joinedMetaData.setJoinEntityQName(entityDef.getWorkingCopyEntityName());
				joinedMetaData.setMultipleValuesSupported(filterMetaData.isMultipleValuesSupported());
				joinedMetaData.setPropertyNames(filterMetaData.getPropertyNames());

				//Translate join properties list
				fromProperties.clear();
				toProperties.clear();
				for (IPropertyJoinProperty join : entityDef.getJoinProperties()) {
					fromProperties.add(join.getFromProperty());
					toProperties.add(join.getToProperty());
				}

				joinedMetaData.setFromPropertyNames(fromProperties.toArray(new String[0]));
				joinedMetaData.setToPropertyNames(toProperties.toArray(new String[0]));

				((List) liveMetaDataList).add(joinedMetaData);
			} catch (PropertyValidationException pve) {
				//Filter cannot be joined, so it is skipped
			}
		}

		for (IWorkingCopyEntityDef associatedEntity : entityDef.getAssociatedEntities()) {
			createJoinListFilters(liveMetaDataList, workingMetaDataList, associatedEntity);
		}
	}

	/**
	 * Adds one working filter and one live filter per key property of the entity mapping, both
	 * with the id prefix_column. For example, prefix p and column ID give p_ID, which pairs the
	 * two filters across the lists.
	 */
	private void addKeyFilters(List<IListFilterMetaData> liveMetaDataList,
			List<IListFilterMetaData> workingMetaDataList, IWorkingCopyEntityDef entityDef) throws DatabaseException {
		IEntityMapping entityMapping = MappingManager.getInstance().getMapping(entityDef.getWorkingCopyEntityName());

		//Add all key references for both types
		for (IPropertyMapping mapping : entityMapping.getKeyPropertyMappings()) {
			IListFilterMetaData workingMetaData = new ListFilterMetaData();
			workingMetaData.setId(entityDef.getColumnPrefix() + "_" + mapping.getColumnName());
			workingMetaData.setPropertyNames(new String[] { "originalKeys["
					+ entityDef.getWorkingCopyBaseEntityName().getLocalPart() + "]." + mapping.getPropertyName() });
			workingMetaDataList.add(workingMetaData);

			// Only the principal has no parent definition, so its key is filtered on its own
			// property. Associated entities reach theirs through a join.
			if (entityDef.getParentEntityDef() == null) {
				//Principal entity so no joins necessary
				IListFilterMetaData liveMetaData = new ListFilterMetaData();
				liveMetaData.setId(entityDef.getColumnPrefix() + "_" + mapping.getColumnName());
				liveMetaData.setPropertyNames(new String[] { mapping.getPropertyName() });
				liveMetaDataList.add(liveMetaData);
			} else {
				//Add join
				IJoinListFilterMetaData joinedMetaData = new JoinListFilterMetaData();
				joinedMetaData.setId(entityDef.getColumnPrefix() + "_" + mapping.getColumnName());
				joinedMetaData.setJoinId(entityDef.getColumnPrefix());
				// If the join entity name is rejected, the filter is still added with that name
				// unset.
				try {
					joinedMetaData.setJoinEntityQName(entityDef.getWorkingCopyEntityName());
				} catch (PropertyValidationException pve) {
					//Ignored, the join entity name is left unset
				}
				joinedMetaData.setPropertyNames(new String[] { mapping.getPropertyName() });

				List<String> fromProperties = new ArrayList<>();
				List<String> toProperties = new ArrayList<>();

				for (IPropertyJoinProperty join : entityDef.getJoinProperties()) {
					fromProperties.add(join.getFromProperty());
					toProperties.add(join.getToProperty());
				}

				joinedMetaData.setFromPropertyNames(fromProperties.toArray(new String[0]));
				joinedMetaData.setToPropertyNames(toProperties.toArray(new String[0]));

				((List) liveMetaDataList).add(joinedMetaData);
			}
		}
	}

    /**
     * Builds an UNMODIFIED entry holding each entity of the row under update lock, recorded with
     * its original key. If a stored entry exists under the resulting key, that stored entry is
     * returned instead.
     */
    public IWorkingCopyDataEntry createDataEntryFromRow(IWorkingCopyRegistryEntry registryEntry, IWorkingCopySessionKey sessionKey,
                                                        QName principalEntity, IEntityKey[] row) throws NoSuchRecordException, DatabaseException {
        // All loads use the caller's current data access session, so this must run inside one.
        IDataAccessSession session = DataAccessContext.getCurrentSession();

        IWorkingCopyDataEntry entry = new WorkingCopyDataEntry();
        // The raw cast lets keyed entities go into the entry's constituents map; the map is filled
        // in place through its getter.
        Map<String, IKeyedEntity<?>> constituents = (Map<String, IKeyedEntity<?>>) (Map) entry.getConstituents();
        Map<String, IEntityKey> originalKeys = entry.getOriginalKeys();

        try {
            // Each call gets a new id, but a matching stored entry found below replaces it.
            entry.setId(StringUtils.getReverseVMID());
            entry.setSessionId(sessionKey.getSessionId());
            entry.setWorkingCopyTableName(sessionKey.getWorkingCopyTableName());
            entry.setStatus(IWorkingCopyDataEntry.Status.UNMODIFIED);

            // Entities are keyed by the local part of their QName, so two keys of the same entity
            // type leave only the last. A NoSuchRecordException from these loads propagates to the
            // caller.
            for (IEntityKey key : row) {
                IKeyedEntity<?> entity = (IKeyedEntity<?>) session.load(key, LockType.UPDATE_LOCK);

                String name = entity.getKey().getKeyedEntityQName().getLocalPart();
                constituents.put(name, entity);
                originalKeys.put(name, key);
            }

            //Look up if existing entry
            try {
                // The lookup uses the key of the entry built above. A stored entry found under it
                // replaces the new entry entirely, including its id, status and constituents.
                IWorkingCopyDataEntry existingEntry = WorkingCopyTableManager.load(session,
                        entry.getKey(), registryEntry.getMapping());
                entry = existingEntry;
            } catch (NoSuchRecordException nsre) {
                //Ignore Confirmed as new entry
            }
        } catch (PropertyValidationException pve) {
            //Ignored, the entry is returned as populated so far
        }

        //Ensure entity hash calculated
        entry.calculateEntityHash();

        // The hash is calculated on whichever entry is returned: the stored one, the new one, or
        // one left partial by a PropertyValidationException.
        return entry;
    }
}
