package com.lorvemex.core.database;

import javax.sql.DataSource;

/**
 * This is the definition of the connection factory, the intention of this is to abstract connection creation from JNDI and into a managed
 * property of the session, and server context.
 * 
 */
public interface IConnectionFactory {

    /**
     * This method returns an instance of a connection to represent the default database server.
     * 
     * @return An active connection to the database server
     * @exception DatabaseException
     *                thrown in the event of a connection problem
     */
    public IConnection getDefaultConnection() throws DatabaseException;

    /**
     * This method returns an instance of the an active connection. ALL connections must be closed once finished with.
     * 
     * @param JNDIName
     *            A string containing the JNDI name of the connection
     * 
     * @return An open connection to the server
     * @exception DatabaseException
     *                thrown in the event of a connection problem or if the connection could not be found.
     */
    public IConnection getConnection(final String JNDIName) throws DatabaseException;

    /**
     * This method returns an instance of the an active connection to the datasource specified.
     * 
     * @param dataSource
     *            A DataSource object for the connection you want
     * 
     * @return An active connection instance
     * @exception DatabaseException
     *                thrown in the event of a connection problem.
     */
    public IConnection getConnection(final DataSource dataSource) throws DatabaseException;

}
