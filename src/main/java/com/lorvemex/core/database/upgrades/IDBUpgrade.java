package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

import java.util.Map;

/**
 * This interface specifies the code that must be implemented to make cross version upgrades
 * between two database versions. It allows code to be executed before the upgrade
 * and after at the end of the database upgrade.
 * 
 */
public interface IDBUpgrade {
    
    /**
     * This method returns the database post-upgrade version.  Once this version has been
     * created calls to this method should return the same version.
     * 
     * @return The database post-upgrade version.
     */
    IVersion getPostUpgradeVersion();
    
    /**
     * This method returns the database pre-upgrade version.  Once this version has been 
     * created calls to this method should return the same version.
     * 
     * @return The database pre-upgrade version.
     */
    IVersion getPreUpgradeVersion();
    
    /**
     * A convenience method that returns the entities mappings in their pre-
     * upgrade state.
     * 
     * @return The entity mapping in their pre-upgrade state.
     */
    IEntityMapping getPreUpgradeEntityMapping();

    /**
     * A convenience method that returns the entities mappings in their post-
     * upgrade state.
     * 
     * @return The entity mapping in their post-upgrade state.
     */
    IEntityMapping getPostUpgradeEntityMapping() ;
	
	/**
	 * Storage for column name translations between the pre-upgrade columns and
     * the post-upgrade columns. The map is structured as follows: The key is
     * the column name in the post-upgrade mapping and the value is the column
     * name in the pre-upgrade mapping.
     * 
     * @return The translations map
     */
	Map<String, String> getPostUpgradeColumnTranslations();
	
    /**
     * This method should perform any database changes necessary to upgrade
     * an existing customer database.
     * 
     * This method can be thought as executed before any customizations are done
     * to the customer database. It can be also thought to go before the
     * {@link #getPreUpgradeEntityMapping()}.
     * 
     * 
     * @param connection The connection to perform the update transaction against.
     * @param entityMapping The entity mapping
     * 
     * @throws DatabaseException If an error occurs
     */
    void executePreUpgrade(IDBConnection connection,
                             IEntityMapping entityMapping) throws DatabaseException;

    /**
     * This method should perform any database changes necessary to upgrade
     * an existing customer database.
     * 
     * This method can be thought as executed before any customizations are done
     * to the customer database. It can be also thought to go before the
     * {@link #getPreUpgradeEntityMapping()}.
     * 
     * @param connection
     *            The connection to perform the update transaction against.
     * @param entityMapping
     *            The entity mapping.
     * @param session
     *            The session to use in the upgrade.
     * @param transaction
     *            The transaction to work within.
     * @return The transaction that has been used to upgrade.
     * @throws DatabaseException
     *             A problem occured while updating the database.
     */
    IDataAccessTransaction executePreUpgrade(IDBConnection connection,
    		IEntityMapping entityMapping,
            IDataAccessSession session, IDataAccessTransaction transaction)
            throws DatabaseException;

    /**
     * This method should perform any database changes necessary to upgrade
     * an existing customer database.
     * 
     * This method can be thought as executed after any customizations are done
     * to the customer database. It can be also thought to go after the
     * {@link #getPostUpgradeEntityMapping()}. 
     * 
     * @param connection The connection to perform the update transaction against.
     * @param entityMapping The entity mapping
     * 
     * @throws DatabaseException If an error occurs
     */
    void executePostUpgrade(IDBConnection connection,
                            IEntityMapping entityMapping) throws DatabaseException;
    
    /**
     * This method should perform any database changes necessary to upgrade
     * an existing customer database.
     * 
     * This method can be thought as executed after any customizations are done
     * to the customer database. It can be also thought to go after the
     * {@link #getPostUpgradeEntityMapping()}. 
     * 
     * @param connection
     *            The connection to perform the update transaction against.
     * @param entityMapping
     *            The entity mapping.
     * @param session
     *            The session to use in the upgrade.
     * @param transaction
     *            The transaction to work within.
     * @return The transaction that has been used to upgrade.
     * @throws DatabaseException
     *             A problem occured while updating the database.
     */
    IDataAccessTransaction executePostUpgrade(IDBConnection connection,
    		IEntityMapping entityMapping,
            IDataAccessSession session, IDataAccessTransaction transaction)
            throws DatabaseException;


}
