package com.lorvemex.core.database;

import com.lorvemex.core.management.PerformanceLogger;

/**
 * Performance logger for SQL actions.
 * 
 * This is a singleton class.
 *
 */
public class DatabasePerformanceLogger {

    private static PerformanceLogger logger;
    
    static {
        // Created once at class initialization, so every caller shares the same "SQL" performance
        // logger.
        logger = new PerformanceLogger("SQL");
    }
    
    /**
     * Get the single instance.
     */
    public static PerformanceLogger getInstance() {
        return logger;
    }
}
