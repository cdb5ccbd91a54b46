package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * An application process data type describes the meta-data associated with a process data entry.
 * A given data type encapsulates the required meta-data for a single data item.
 */
public interface IApplicationProcessDataType extends IEntity
{
    /**
     * The property name associated with the associated java interface name.
     */
    public static final String JAVA_INTERFACE_NAME_PROPERTY = "interfaceName";

    /**
     * For java-specific data types, retrieve the variable name of the data represented by the type, if one has been assigned.
     * 
     * @return the variable name, or null if none has been assigned
     */
    String getName();

    /**
     * For java-specific data types, assign the variable name of the data represented by the type. Null or blank values are permitted for the name.
     * 
     * @param name value to assign to the field
     */
    void setName(String name);

    /**
     * For java-specific data types, retrieve the interface name of the data represented by the type.
     * 
     * @return the name of the interface that the data class implements, or null if no interface has been assigned
     */
    String getJavaInterfaceName();

    /**
     * For java-specific data types, assign the interface name of the data represented by the type.
     * 
     * @param name name of the interface to assign
     */
    void setJavaInterfaceName(String name);

    /**
     * Retrieve whether the data is required or not. Will default to 'false' if not explicitly set. Note that when set 'true' this overrides {@link #isTransient()}
     * and will disallow serialization of extension point data when the extension point is declared transient.
     * 
     * @return the boolean flag
     */
    boolean isRequired();

    /**
     * Assign required. Note that when set 'true' this overrides {@link #isTransient()} and will disallow serialization of extension point data when the
     * extension point is declared transient.
     * 
     * @param required the required state to set
     */
    void setRequired(boolean required);

    /**
     * Indicates whether the data is persisted or not. Note that when set 'false' this <b>will</b> serialize this data item (and its relationships if of type
     * {@link com.lorvemex.core.entities.IEntity}) and will allow serialization of the extension point data.
     * 
     * Will default to 'false' if not explicitly set.
     * 
     * @return the boolean flag
     */
    boolean isTransient();

    /**
     * Assign transient state. Note that when set 'false' this <b>will</b> serialize this data item (and its relationships if of type
     * {@link com.lorvemex.core.entities.IEntity}) and will allow serialization of the extension point data.
     * 
     * @param _transient the transient state to set
     */
    void setTransient(boolean _transient);

    /**
     * Get the unqualified variable name for the type e.g. my process data variable.
     * 
     * @return the variable name.
     */
    String getShortVariableName();

    /**
     * Simple name check for dummy process data.
     * 
     * @param name dummy variable name or empty to use this class's name
     * @return true if the given type matches this class, false otherwise
     */
    boolean equalsTypeName(String name);
}
