/*
 * Holds one rejected entity's name, optional key, code and description, all fixed at construction,
 * and renders them as a single line for reports.
 */
package com.lorvemex.core.data.importer;

import com.lorvemex.core.entities.IEntityKey;

/**
 * Used to record a single entity rejection, i.e. why the entity was not imported.
 */
public class EntityRejectReason {

    private String entityName;
    private IEntityKey key;
    
    private String rejectionCode;
    private String rejectionDescription;
    
    public EntityRejectReason(String entityName, IEntityKey key, String rejectionCode, String rejectionDescription) {
        this.entityName = entityName;
        this.key = key;
        this.rejectionCode = rejectionCode;
        this.rejectionDescription = rejectionDescription;
    }

    public String getEntityName() {
        return entityName;
    }

    public IEntityKey getKey() {
        return key;
    }

    public String getRejectionCode() {
        return rejectionCode;
    }

    public String getRejectionDescription() {
        return rejectionDescription;
    }
    
    /**
     * Name "Item", key k, code "InvalidData" and description "bad price" give "Item k -
     * InvalidData: bad price"; with no code it is "Item k - bad price", and with neither the line
     * ends at " - ".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getEntityName());
        if (getKey() != null) {
            sb.append(" ").append(getKey().toString());
        }
        sb.append(" - ");
        if (getRejectionCode() != null) {
            sb.append(getRejectionCode());
            if (getRejectionDescription() != null) {
                sb.append(": ");
                sb.append(getRejectionDescription());
            }
        } 
        else if (getRejectionDescription() != null) {
            sb.append(getRejectionDescription());
        }
        return sb.toString();
    }

}
