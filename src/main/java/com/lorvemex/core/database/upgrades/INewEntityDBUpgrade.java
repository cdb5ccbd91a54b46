package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

/**
 * Lets a new-entity migration decide whether it still needs to run against the current database.
 */
public interface INewEntityDBUpgrade {
	/**
	 * Checks whether the provided information is indeed that of a new entity, for which a data migration is needed but
	 * currently not present in the database.
	 * @param connection The IDBConnection provided by the migration.
	 * @param entityMapping The mapping of the entity to be migrated
	 * @param session the IDataAccessSession provided by the migration.
     * @param transaction the IDataAccessTransaction provided by the migration.
	 * @return true if the provided migration has not been run before.
	 * @throws DatabaseException
	 */
	public boolean isApplicable(IDBConnection connection,IEntityMapping entityMapping, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException;
}
