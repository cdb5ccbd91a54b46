package com.lorvemex.core.entities;

import java.util.Date;

/**
 * Interface for defining a timestamped entity<br/><br/>
 *
 * This includes only keys and entities that are being persisted, e.g. InventoryKey and Inventory (not InventoryTypeKey or
 * InventoryType)
 * <br/><br/>
 */
public interface ITimestampedEntity 
{
    /**
     * Property name of the last-updated timestamp. It must match the getter and setter names below
     * so that property-name lookups resolve to them.
     */
    public static final String PROPERTY_LAST_UPDATED = "lastUpdated";
    
    /**
     * Sets the value of the lastUpdated property<br/><br/>
     * 
     * @param lastUpdated
     *            the new value.
     */
    public abstract void setLastUpdated(
        final Date lastUpdated )
        throws PropertyValidationException;

    /**
     * Gets the value of the lastUpdated property<br/><br/>
     * 
     * @return The entity's last updated date
     */
    public abstract Date getLastUpdated();
}
