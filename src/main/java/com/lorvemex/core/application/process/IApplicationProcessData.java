package com.lorvemex.core.application.process;

import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates the data required for a process invocation that is cataloged in a meta-data
 * collection
 * 
 */
public interface IApplicationProcessData extends Iterable<IApplicationProcessDataType>
{
    /**
     * Get a boolean value specifying if there is data associated with the given data item.
     * 
     * @param dataType the data to check
     * @return true when there is data associated with the given item
     */
    boolean containsData(IApplicationProcessDataType dataType);

    /**
     * Get a boolean value specifying if there is data associated with the named data item.
     * 
     * @param name the data to check
     * @return true when there is data associated with the given item
     */
    boolean containsData(String name);

    /**
     * Get a boolean value specifying if there is a non null (either 'null' instance of 'null' contents) data associated with the given data item.
     * 
     * @param dataType the data to check
     * @return true when there is data associated with the given item
     */
    boolean containsNotNullData(IApplicationProcessDataType dataType);

    /**
     * Get a boolean value specifying if there is a non null (either 'null' instance of 'null' contents) data associated with the named data item.
     * 
     * @param name the data to check
     * @return true when there is data associated with the given item
     */
    boolean containsNotNullData(String name);

    /**
     * Get a boolean value specifying if there is data associated with any data item.
     * 
     * @return true when there is data associated with any data item.
     */
    boolean containsAnyData();

    /**
     * Sets data item using a given data item and the given data object.
     * 
     * Attempts to add data that isn't in the given data directory will result in the data not being added.
     * 
     * @param dataType the data to set
     * @param data the objects associated with the data item
     * @throws ApplicationProcessException 
     */
    void setData(final IApplicationProcessDataType dataType, final Object data) throws ApplicationProcessException;

    /**
     * Get a process data object by key, typically for use in Java mappings etc.
     * 
     * @param dataType the data type of the item.
     * @return the object if found, otherwise null.
     * @throws NoApplicationDataElementException 
     */
    Object getData(final IApplicationProcessDataType dataType) throws NoApplicationDataElementException;

    /**
     * Get a process data object by key, typically for use in Java mappings etc.
     * 
     * @param name the object's key.
     * @return the object if found, otherwise null.
     * @throws NoApplicationDataElementException 
     */
    Object getData(final String name) throws NoApplicationDataElementException;
    
    /**
     * Get a process data object by the object's short-name, typically for use in EL etc.
     * 
     * @param shortName the object's short name.
     * @return the object if found, otherwise null.
     * @throws NoApplicationDataElementException  
     */
    Object getDataWithShortName(final String shortName) throws NoApplicationDataElementException;

    /**
     * Returns whether data exists with the given short name.
     * 
     * @param shortName the object's short name
     * @return true when a an object with the given short name has been stored
     */
    boolean containsDataWithShortName(String shortName);

    /**
     * Get a process data object by key, typically for use in Java mappings etc.
     * 
     * This is part of the {@link Map} contract and will return null if an exception occurs.
     * 
     * @param key the key of the item which can be type or name.
     * @return the object if found, otherwise null.
     * @see #getData(String)
     */
    Object get(final String key);

    /**
     * Get a process data object by key, typically for use in Java mappings etc.
     * 
     * This is part of the {@link Map} contract and will return null if an exception occurs.
     * 
     * @param key the key of the item which can be type or name.
     * 
     * @return the object if found, otherwise null.
     * @see #getData(IApplicationProcessDataType)
     */
    Object get(final IApplicationProcessDataType key);

    /**
     * Get a process data item by key, typically for system use.
     * 
     * @param name the item's data type name.
     * @return the item if found, otherwise null.
     */
    IApplicationProcessDataItem<Object> getDataItem(String name);

    /**
     * Remove a data object which matches the key.
     * 
     * @param dataType the data type key to use.
     * @throws ApplicationProcessException
     */
    void removeData(IApplicationProcessDataType dataType) throws ApplicationProcessException;

    /**
     * Remove a data object which matches the key.
     * 
     * This is part of the Map contract.
     * 
     * @param key the data type or name key to use.
     * @return the removed object which corresponds to the given key.
     * @see #removeData
     */
    Object remove(Object key);

    /**
     * Copy all data from the given IApplicationProcessData.
     * 
     * @param data the data containing additional data values to add.
     * @throws ApplicationProcessException
     */
    void addAll(IApplicationProcessData data) throws ApplicationProcessException;

    /**
     * Copy data from the given IApplicationProcessData.
     * 
     * @param data the data containing additional data values to add.
     * @param dataTypes the data types of the properties from the given data which are to be copied
     * @throws ApplicationProcessException
     */
    void add(IApplicationProcessData data, IApplicationProcessDataType[] dataTypes) throws ApplicationProcessException;

    /**
     * Copy data from the given IApplicationProcessData.
     * 
     * @param data the data containing additional data values to add.
     * @param mappings Mappings from source to target data
     * @throws ApplicationProcessException
     */
    void add(IApplicationProcessData data, IApplicationProcessDataMappings mappings) throws ApplicationProcessException;

    /**
     * Copy data from the given IApplicationProcessData.
     * 
     * @param data the data containing additional data values to add.
     * @param dataTypes the data types of the properties from the given data which are to be copied
     * @param mappings Mappings from source to target data
     * @throws ApplicationProcessException
     */
    void add(IApplicationProcessData data, IApplicationProcessDataType[] dataTypes, IApplicationProcessDataMappings mappings)
        throws ApplicationProcessException;

    /**
     * Add specified data from the given IApplicationProcessData.
     * 
     * @param sourceTypes the data types of the properties from the given data which are to be added
     * @param data the data containing additional data values to add.
     * @param targetTypes the data types (one for each of the source types) of the properties for the target
     * @throws ApplicationProcessException
     */
    void add(IApplicationProcessDataType[] sourceTypes, IApplicationProcessData data, IApplicationProcessDataType[] targetTypes)
        throws ApplicationProcessException;

    /**
     * Add specified data from the given IApplicationProcessData.
     * 
     * @param sourceTypes the data types of the properties from the given data which are to be added
     * @param data the data containing additional data values to add.
     * @param targetTypes the data types (one for each of the source types) of the properties for the target
     * @param mappings Mappings from source to target data
     * @throws ApplicationProcessException
     */
    void add(IApplicationProcessDataType[] sourceTypes, IApplicationProcessData data, IApplicationProcessDataType[] targetTypes,
             IApplicationProcessDataMappings mappings) throws ApplicationProcessException;

    /**
     * Add a new (complete) data item.
     * 
     * @param dataItem the data item to add
     */
    void addDataItem(IApplicationProcessDataItem<Object> dataItem);

    /**
     * Add a new (complete) data item to this object parameters.
     * 
     * @param dataValues map containing the values to add where the key is name of parameter to add.
     * @throws ApplicationProcessException
     */
    void copyData(Map<String, Object> dataValues) throws ApplicationProcessException;

    /**
     * Returns an iterator positioned before the first entry in this table.
     * 
     * @return an iterator over the data entries in this table
     */
    @Override
    Iterator<IApplicationProcessDataType> iterator();

    /**
     * Add a data item listener to provide data update notification.
     * 
     * @param dataListener the listener to add
     */
    void addDataListener(IApplicationProcessDataListener dataListener);

    /**
     * Remove a data item listener to stop it from receiving data update notification.
     * 
     * @param dataListener the listener to remove.
     */
    void removeDataListener(IApplicationProcessDataListener dataListener);

    /**
     * Put string data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the string
     * @throws ApplicationProcessException
     */
    void putStringData(final String key, final String value) throws ApplicationProcessException;

    /**
     * Get a string data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the string data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    String getStringData(final String key, final String defaultValue) throws ApplicationProcessException;

    /**
     * Put a data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param object the object to store
     * @return the previous value associated with key, or null if there was no mapping for the key. (A null return can also indicate that the
     *         Map previously associated null with the key, if the implementation supports null values.)
     */
    Object put(String key, Object object);

    /**
     * Put boolean data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the boolean
     * @throws ApplicationProcessException
     */
    void putBooleanData(final String key, final Boolean value) throws ApplicationProcessException;

    /**
     * Get a boolean data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    Boolean getBooleanData(final String key, final Boolean defaultValue) throws ApplicationProcessException;

    /**
     * Put Integer number data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the Integer
     * @throws ApplicationProcessException
     */
    void putIntegerData(final String key, final Integer value) throws ApplicationProcessException;

    /**
     * Get a Integer data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    Integer getIntegerData(final String key, final Integer defaultValue) throws ApplicationProcessException;

    /**
     * Put Long number data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the Long
     * @throws ApplicationProcessException
     */
    void putLongData(final String key, final Long value) throws ApplicationProcessException;

    /**
     * Get a Long data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    Long getLongData(final String key, final Long defaultValue) throws ApplicationProcessException;

    /**
     * Put Float number data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the Float
     * @throws ApplicationProcessException
     */
    void putFloatData(final String key, final Float value) throws ApplicationProcessException;

    /**
     * Get a Float data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    Float getFloatData(final String key, final Float defaultValue) throws ApplicationProcessException;

    /**
     * Put Double number data object by key, typically for use in Java mappings etc.
     * 
     * @param key the object's key.
     * @param value the Double
     * @throws ApplicationProcessException
     */
    void putDoubleData(final String key, final Double value) throws ApplicationProcessException;

    /**
     * Get a Double data object by key.
     * 
     * @param key the object's key.
     * @param defaultValue the default value to be used when there is no value is present
     * @return the data if found, otherwise defaultValue.
     * @throws ApplicationProcessException
     */
    Double getDoubleData(final String key, final Double defaultValue) throws ApplicationProcessException;

    /**
     * Attach a set of allowed data types to the process data instance. Adding will only be successful if the type in the collection.
     * 
     * @param dataTypes the types to add. If null then no checking takes place.
     * @throws ApplicationProcessException
     */
    void setAllowedDataTypes(IApplicationProcessDataType[] dataTypes) throws ApplicationProcessException;

    /**
     * Get the allowed data types.
     * 
     * @return the data types if any, otherwise an empty collection.
     * @throws ApplicationProcessException
     */
    Map<String, IApplicationProcessDataType> getAllowedDataTypes() throws ApplicationProcessException;

    /**
     * Compare two process data containers. The containers will be deemed equal if they:-
     * <UL>
     * <LI> Have an equal number of properties
     * <LI> Every property in one container has a property with the same key and equal to the one in the other container.
     * </UL>
     * 
     * Comparing data containers with cyclic data is not supported.
     * 
     * @param that the instance to compare to
     * @return true if the containers are equal otherwise false
     */
    boolean contentsEqual(IApplicationProcessData that);

    /**
     * Sets data item using the given data item and the given data object.
     * 
     * Attempts to add data that isn't in the given data directory will result in the data not being added.
     * 
     * @param key which can either be the fully qualified class name or the assigned short name.
     * @param data the object to set
     * @throws ApplicationProcessException 
     */
    void setData(final String key, final Object data) throws ApplicationProcessException;
}
