/*
 * Opens a new JDBC connection on each request by loading the stored driver class and passing the
 * stored URL, user and password to DriverManager; no connection is pooled or reused. It extends
 * Reference with its own class name as the reference class name. Only the four-argument
 * constructor sets the connection fields.
 */
package com.lorvemex.core.jndi;

import com.lorvemex.core.utilities.Logger;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Reference;
import javax.sql.DataSource;

public class SimpleDataSource 
    extends Reference 
    implements DataSource
{
    private static final long serialVersionUID = 1L;
    /**
     * Class name of the JDBC driver; getConnection loads it before connecting.
     */
    protected String driverName;
    /**
     * JDBC URL handed to DriverManager.getConnection, not a bare host name.
     */
    protected String serverName;
    protected String UID;
    protected String PWD;

    private static Logger logger = Logger.getLogger(SimpleDataSource.class.getName());
    
    /**
     * Leaves all connection fields null, so getConnection then fails because Class.forName(null)
     * throws a NullPointerException.
     */
    public SimpleDataSource()
    {
        super(SimpleDataSource.class.getName());
    }

    public SimpleDataSource(DataSource ds)
    {
        super(SimpleDataSource.class.getName());
    }

    public SimpleDataSource(String driverName,String serverName, String UID, String PWD)
    {
        super(SimpleDataSource.class.getName());
        this.driverName=driverName;
        this.serverName=serverName;
        this.UID=UID;
        this.PWD=PWD;
    }
        
    
    public Connection getConnection() throws SQLException
    {
        // Only the password length is logged; for example, a password "secret" appears as "(6
        // characters)", and a null password logs 0.
        if(logger.isDebugEnabled()) {
            int pwdLength = 0;
                if (PWD!=null)
                    pwdLength = PWD.length();
            logger.log(
                Logger.LOG_DEBUG, 
                "Creating data source connection for "+this.serverName+", user="+this.UID+", password=("+pwdLength+" characters)");
        }
        try
        {
            // Loading the class runs its static initializer, which is where JDBC drivers register
            // themselves with DriverManager before the connect call below.
            Class.forName(driverName);
        }catch (ClassNotFoundException cnfe)
        {
            logger.log(Logger.LOG_ERROR, "Driver clas not found for driver name "+driverName, cnfe);
            // Only the message is carried into the SQLException; the original cause is kept only
            // in the log entry above.
            throw new SQLException(cnfe.getMessage());
        }
        
        return DriverManager.getConnection(this.serverName,this.UID,this.PWD);
    }

    public Connection getConnection(String user,String password) throws SQLException
    {
        return getConnection();
    }

    public PrintWriter getLogWriter() throws SQLException
    {
        throw new UnsupportedOperationException("Method lookup() not yet implemented.");
    }

    public int getLoginTimeout() throws SQLException
    {
        throw new UnsupportedOperationException("Method lookup() not yet implemented.");
    }

    public void setLogWriter(PrintWriter writer) throws SQLException
    {
        throw new UnsupportedOperationException("Method lookup() not yet implemented.");
    }

    public void setLoginTimeout(int timeout) throws SQLException
    {
        throw new UnsupportedOperationException("Method lookup() not yet implemented.");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return null;
    }

    public String toString()
    {
        // Shows the URL and user but masks any non-null password as "****"; a null password prints
        // as "null".
        return this.serverName+";"+this.UID+";"+(this.PWD==null ? null : "****");
    }

    @Override
    public java.util.logging.Logger getParentLogger(){
        return null;
    }
}
