/*
 * Renames tables before an upgrade, either from explicit old/new name pairs or, when there are
 * none, by comparing the current entity mapping with the post-upgrade mapping. The comparison
 * recurses through collection mappings, sub-entities and sub-class joins, and changes a table only
 * when its name differs. If the new name already exists, the old table is dropped instead, so the
 * existing target table is kept.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;

import javax.xml.namespace.QName;

public abstract class BaseRenameTableDBUpgrade extends BaseDBUpgrade {

	@Override
	public void executePreUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		// The base pre-upgrade step runs before any renames.
		super.executePreUpgrade(connection, entityMapping);

		ITableUpdater updater = connection.getTableUpdater();
		// Each row holds the old name in slot 0 and the new name in slot 1.
		String[][] tableRenames = getPreUpgradeTableNameChanges();

		if (tableRenames != null) {
			// Rows run in array order, so {{"a","b"},{"b","c"}} first turns a into b and then b
			// into c.
			for (String[] rename : tableRenames) {

				// If the new name already exists, drop the old table instead of renaming it
				if (updater.checkTableExists(connection, rename[1])) {
					// The old table and its rows are discarded in favour of the table that already
					// has the new name.
					updater.dropTable(connection, rename[0]);

				} else {
					updater.renameTable(connection, rename[0], rename[1]);
				}
			}
		} else {
			// The mapping comparison runs only when no explicit list is given.
			IEntityMapping postMapping = getPostUpgradeEntityMapping();
			checkTableRename(connection, updater, entityMapping, postMapping);
		}
	}

	private void checkTableRename(IDBConnection connection, ITableUpdater updater, ITableMapping preMapping, ITableMapping postMapping) throws DatabaseException {

		if (!preMapping.getTableName().equals(postMapping.getTableName())) {

			if (updater.checkTableExists(connection, postMapping.getTableName())) {
				updater.dropTable(connection, preMapping.getTableName());
			} else {
				updater.renameTable(connection, preMapping.getTableName(), postMapping.getTableName());
			}
		}

		if (preMapping instanceof IEntityMapping) {
			// Collections are paired by collection id, and those missing after the upgrade are
			// skipped; postMapping is cast as an entity mapping whenever preMapping is one.
			for (ICollectionMapping preColMapping : ((IEntityMapping) preMapping).getCollectionMappings()) {
				ICollectionMapping postColMapping = ((IEntityMapping) postMapping).getCollectionMapping(preColMapping.getCollectionId());

				if (postColMapping != null) {
					checkTableRename(connection, updater, preColMapping, postColMapping);
				}
			}
		}

		if (preMapping instanceof IEntityMapping) {
			for (ISubEntityMapping preSubMapping : ((IEntityMapping) preMapping).getSubEntities()) {

				for (ISubEntityMapping postSubMapping : ((IEntityMapping) postMapping).getSubEntities()) {

					// Every before/after pair of sub-entities is compared, and those sharing a
					// property name are treated as the same.
					if (preSubMapping.getPropertyName().equals(postSubMapping.getPropertyName())) {
						checkTableRename(connection, updater, preSubMapping, postSubMapping);
					}
				}
			}
		}

		if (preMapping instanceof IEntityMapping) {
			for (IJoinMapping preJoinMapping : ((IEntityMapping) preMapping).getJoinMappingList()) {

				if (preJoinMapping instanceof ISubClassJoinMapping) {

					for (IJoinMapping postJoinMapping : ((IEntityMapping) postMapping).getJoinMappingList()) {

						if (postJoinMapping instanceof ISubClassJoinMapping) {

							// Match sub class joins by their qualified sub class names
							QName preQName = ((ISubClassJoinMapping) preJoinMapping).getSubClassQName();
							QName postQName = ((ISubClassJoinMapping) postJoinMapping).getSubClassQName();
							
							// Joins whose sub-class QNames are equal recurse as one table.
							if (preQName.equals(postQName)) {
								checkTableRename(connection, updater, preJoinMapping, postJoinMapping);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Get an array of old/new tables names
	 * @return Array of old/new tables names, returns null by default
	 */
	protected String[][] getPreUpgradeTableNameChanges() {
		// Returning null makes executePreUpgrade use the mapping comparison.
		return null;
	}
}
