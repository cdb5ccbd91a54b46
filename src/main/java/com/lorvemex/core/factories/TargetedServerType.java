package com.lorvemex.core.factories;

/**
 * 
 * Enum class for the different possible targeted servers types
 *
 */
public enum TargetedServerType {
    
    /**
     * When this type is set, regardless to the site configuration all server Qnames are returned
     */
    FULL,
    /**
     * When this type is set, holds a value to indicate that the targeted servers are determined by the regional site that the instance is mapped to
     */
    REGION,
    /**
     * When this type is set, holds a value to indicate that the targeted servers are determined by the location site that the instance is mapped to
     */
    LOCATION,
    /**
     * When this type is set, holds a value to indicate that the targeted servers are determined by both regional and location site that the instance is mapped to
     */
    REGIONANDLOCATION

}
