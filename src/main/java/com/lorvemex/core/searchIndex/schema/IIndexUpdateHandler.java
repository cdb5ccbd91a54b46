package com.lorvemex.core.searchIndex.schema;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDefinition;

/**
 * Update solr cores through maintainCore.
 * Extend this interface to allow other indexes to be updated.
 */
public interface IIndexUpdateHandler {
    /**
     * Carry out core management, including backup,upgrade,create and remove if required.
     * Return true if actions are carried out successfully.
     * @param searchIndexDeployment search index deployment whose cores are maintained.
     * @param searchIndexDefinition index definition that this core should match
     * @return true on success False otherwise.
     */
    public boolean maintainCore(IKeyedListElement searchIndexDeployment,SearchIndexDefinition searchIndexDefinition);
    
    /**
     * Backup core.
     * @param coreName name of core to be backed up.
     * @param address URL of server holding the core
     * @return true on success False otherwise.
     */
    public boolean backupCore(String coreName, String address);
    
    /**
     * Upgrade core.
     * @param coreName name of core to be upgrade.
     * @param address URL of server holding the core
     * @return true on success False otherwise.
     */
    public boolean upgradeCore(String coreName, String address);
    
    /**
     * Create core.
     * @param coreName name of core to be created.
     * @param address URL of server to create core on
     * @return true on success False otherwise.
     */
    public boolean createCore(String coreName, String address);
    
    /**
     * Remove core.
     * @param coreName name of core to be removed.
     * @param address URL of server to remove core from
     * @return true on success False otherwise.
     */
    public boolean removeCore(String coreName, String address);
    
    /**
     * Check if core exists.
     * @param coreName name of core to be check existance of.
     * @param address URL of server to check the core on
     * @return true if core exists False otherwise.
     */
    public boolean getCoreStatus(String coreName, String address);
    
}
