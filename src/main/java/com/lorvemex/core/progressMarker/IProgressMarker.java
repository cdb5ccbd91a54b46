/*
 * Declares the contract for an entity that keeps a numeric count and a date under a name; each
 * setter may reject its value with a validation exception.
 */
package com.lorvemex.core.progressMarker;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * An interface for the {@link ProgressMarker} entity objects
 */
public interface IProgressMarker extends IKeyedEntity<IProgressMarkerKey> {
    /**
     * These property names set the XML element order and the database list columns.
     */
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_COUNT = "count";
    public static final String PROPERTY_DATE = "date";

    public void setName(String name) throws PropertyValidationException;
    public String getName();

    public void setCount(Long count) throws PropertyValidationException;
    public Long getCount();

    public void setDate(Date date) throws PropertyValidationException;
    public Date getDate();
}
