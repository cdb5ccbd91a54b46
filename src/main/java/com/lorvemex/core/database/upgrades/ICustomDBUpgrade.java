package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

/**
 * This interface specifies the code that must be implemented to make cross version upgrades
 * between two customer specific database versions.
 * 
 */
public interface ICustomDBUpgrade {
    /**
     * This method should perform any changes necessary to upgrade from a previous
     * version of the database to a later version.
     * 
     * @param connection
     *            The connection to perform the update transaction against.
     * @param session
     *            The session to use in the upgrade.
     * @param transaction
     *            The transaction to work within.
     * @return The transaction that has been used to upgrade.
     * @throws DatabaseException
     *             A problem occured while updating the database.
     */
    IDataAccessTransaction executeUpgrade(IDBConnection connection,
            IDataAccessSession session, IDataAccessTransaction transaction)
            throws DatabaseException;
    
    /**
     * This method returns the database pre-upgrade version.  Once this version has been 
     * created calls to this method should return the same version.
     * 
     * @return The database pre-upgrade version.
     */
    IVersion getPreUpgradeVersion();
    
    /**
     * This method returns the database post-upgrade version.  Once this version has been
     * created calls to this method should return the same version.
     * 
     * @return The database post-upgrade version.
     */
    IVersion getPostUpgradeVersion();
    
    /**
     * A convenience method that returns the entities mappings in their pre-
     * upgrade state.
     * 
     * @return The entity mapping in their pre-upgrade state.
     */
    IEntityMapping getPreUpgradeEntityMapping();
}
