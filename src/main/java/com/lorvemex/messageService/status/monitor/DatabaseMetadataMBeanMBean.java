package com.lorvemex.messageService.status.monitor;

import com.lorvemex.core.database.DatabaseException;

import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Interface to query database metadata
 * 
 *
 */
public interface DatabaseMetadataMBeanMBean {
    /**
     * MBean Name, this is the <static> key field of this interface.
     */
    public static final String MBEAN_NAME = "DatabaseMonitor->DatabaseMetadata->DatabaseMetaData";

    /**
     * Returns the size of the database
     * 
     * @return The size of the database
     * @throws NamingException
     * @throws DatabaseException
     */
    public int getDatabaseSize() throws NamingException, DatabaseException;

    /**
     * Returns the fragmentation ratio of all tables in the database
     * 
     * @return Map containing the fragmentation ratio for each table
     * @throws DatabaseException
     * @throws NamingException
     */
    public Map<String, Double> getFragmentationRatio() throws DatabaseException, NamingException;

    /**
     * Returns the table size for each table in the database
     * 
     * @return Map containing the table size for each table
     * @throws NamingException
     * @throws DatabaseException
     */
    public Map<String, Double> getTableSize() throws NamingException, DatabaseException;

    /**
     * Returns the largest tables at this point of time
     * 
     * @return List of the largest tables
     * @throws NamingException
     * @throws DatabaseException
     */
    public List<String> getLargestTables() throws NamingException, DatabaseException;
}
