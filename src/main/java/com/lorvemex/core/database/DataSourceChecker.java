package com.lorvemex.core.database;

import com.lorvemex.core.utilities.Logger;

import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

/**
 * Check the availability of a datasource
 */
public class DataSourceChecker implements Callable<Boolean> {
    
    private static Logger logger = Logger.getLogger(DataSourceChecker.class.getName());
    private DataSource ds;
    private String connectionName;
    /**
     * Only appears in the log message; the loop itself never stops when this time passes.
     */
    private int timeoutMs;

    /**
     * Constructor passing datasource details.
     * @param connectionName The name of the connection (for reporting)
     * @param ds The datasource
     * @param timeoutMs The time allowed for a connection, zero meaning indefinitely (for reporting)
     */
    public DataSourceChecker(String connectionName, DataSource ds, int timeoutMs) {
        this.ds = ds;
        this.connectionName = connectionName;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public Boolean call() throws Exception {
        // A null data source returns false immediately instead of retrying.
        boolean available = false;
        
        if (ds == null) {
            return false;
        }
        
        logger.log(Logger.LOG_DEBUG,"Checking datasource "+this.connectionName+" availability");
        Calendar startTime = Calendar.getInstance();
        boolean errorLogged = false;
        
            // Retries about once a second until a connection succeeds or the thread is
            // interrupted.
            while (available == false) {
                
                if (Thread.currentThread().isInterrupted()) {

                    logger.log(Logger.LOG_DEBUG,"Interrupted checking datasource "+this.connectionName+" availability");

                    // Thread has been interrupted.
                    // Return without exception because we can't do anything else.
                    return false;
            }
            
            try {

                // Use the datasource directly.
                try (java.sql.Connection conn = ds.getConnection()) {
                    // try-with-resources closes the test connection, so checking does not hold a
                    // pool connection.
                    available = !conn.isClosed();
                }
            }
            catch (Exception e) {
                // an exception will be thrown if the datasource is not available
            }
            
            if (available == false) {
                
                if (errorLogged == false) {
                    long elapsed = System.currentTimeMillis() - startTime.getTimeInMillis();
                    // A single warning after 30 s of failure, for example on the 31st attempt,
                    // rather than one per retry.
                    if (elapsed > 30000) {
                        logger.log(Logger.LOG_WARNING,"Could not connect to datasource "+this.connectionName+". Connection will be retried "+
                                                            (timeoutMs == 0 ? "until a connection can be made." : "for "+timeoutMs+"ms."));
                        errorLogged = true;
                    }
                }
            }

            // Wait 1 sec before checking again
            Thread.sleep(1000);
        }
            
        // A recovery message is logged only when the earlier warning was logged.
        if (errorLogged) {
               long elapsed = System.currentTimeMillis() - startTime.getTimeInMillis();
               logger.log(Logger.LOG_WARNING,"Datasource "+this.connectionName+" connected after "+elapsed+"ms");
        }
        else {
            logger.log(Logger.LOG_DEBUG,"Datasource "+this.connectionName+" is available");
        }
        
        return true;
    }
}
