package com.lorvemex.core.bpel.packaging;

public interface ITypeMapping
{

    /**
     * Gets the typeClass value for this typeMapping.
     * 
     * @return typeClass
     */
    public String getTypeClass();

    /**
     * Sets the typeClass value for this typeMapping.
     * 
     * @param typeClass
     */
    public void setTypeClass(String typeClass);

    /**
     * Gets the typeName value for this typeMapping.
     * 
     * @return typeName
     */
    public String getTypeName();

    /**
     * Sets the typeName value for this typeMapping.
     * 
     * @param typeName
     */
    public void setTypeName(String typeName);

    /**
     * Gets the typeNamespace value for this typeMapping.
     * 
     * @return typeNamespace
     */
    public String getTypeNamespace();

    /**
     * Sets the typeNamespace value for this typeMapping.
     * 
     * @param typeNamespace
     */
    public void setTypeNamespace(String typeNamespace);

    /**
     * Schema type namespace and name, kept apart from the type namespace and name of the bound
     * class.
     */
    public String getSchemaTypeNamespace();

    public void setSchemaTypeNamespace(String typeNamespace);

    public String getSchemaTypeName();

    public void setSchemaTypeName(String typeName);

    /**
     * Sets whether this mapping may override an existing mapping for the same type.
     */
    public void setAllowOverride(boolean allow);

    /**
     * Returns whether this mapping may override an existing mapping for the same type.
     */
    public boolean getAllowOverride();
}
