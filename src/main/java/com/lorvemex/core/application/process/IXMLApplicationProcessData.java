package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Meta-data for XML application process data. This represents the overall container for process data and provides additional support for converting data
 * to and from meta-data XML form. It provides the ability to obtain the associated meta-data entity for the last XML loaded stream of data. XML application
 * process data implements {@link IApplicationProcessData} being container to contain the objects associated with the meta-data.
 */
public interface IXMLApplicationProcessData extends IApplicationProcessData, IEntity
{
    /**
     * Get ignoreInvalidSerialization value which determines whether unserializable data is ignored or not. Note that by default it is false and that other factors
     * can affect the behaviour e.g. the required state of the enclosing container or process data type.
     * 
     * @return the ignoreInvalidSerialization to get
     */
    boolean getIgnoreInvalidSerialization();

    /**
     * Set ignoreInvalidSerialization value which determines whether unserializable data is ignored or not. Note that by default it is false and that other
     * factors can affect the behaviour e.g. the required state of the enclosing container or process datatype.
     * 
     * @param ignoreInvalid the ignoreInvalidSerialization to set
     */
    void setIgnoreInvalidSerialization(boolean ignoreInvalid);
}
