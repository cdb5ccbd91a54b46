package com.lorvemex.core.progressMarker;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * An interface for the {@link ProgressMarkerKey} entity objects
 */
public interface IProgressMarkerKey extends IEntityKey {
    /**
     * Same property name as on the entity, so a key and its entity share one name component.
     */
    public static final String PROPERTY_NAME = "name";

    public void setName(String name) throws PropertyValidationException;
    public String getName();
}
