/*
 * Holds the compression settings for one mapped property on top of the column and property data
 * kept by PropertyMapping, and binds them to XML through JAXB field access. Each setting is stored
 * as a nullable wrapper, so a setting that was never set, or whose element was absent from the
 * unmarshalled XML, stays null. The getters turn null into false or 0, so callers always get a
 * primitive value. The setters take primitives and autobox them, after which the stored value
 * replaces the default.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * 
 * Property map a Compressed property
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "CompressedPropertyMapping", 
        namespace = "http://www.lorvemex.com/core",
        propOrder = { 
            "isCompressedProperty",
            "compressionThreshold",
            "compressInSeparateColumn",
            "compressionOfAnotherColumn"
        })
@XmlRootElement(name="compressedProperty", namespace = "http://www.lorvemex.com/core")
public class CompressedPropertyMapping extends PropertyMapping
							    implements ICompressedPropertyMapping {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "compressedProperty";
    // Built from the same namespace as the root element, with ENTITY_NAME as its local part and
    // "core" as its prefix; getEntityQName returns this one shared instance.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            ENTITY_NAME, "core");

    /** Property flag is Compressed */
    private Boolean isCompressedProperty = null;
    /** Property value Size for Compression */
    private Integer compressionThreshold = null;
    /** Property flag for Compress value in a separate column */
    private Boolean compressInSeparateColumn = null;
    /** Property flag for compression of another column */
    private Boolean compressionOfAnotherColumn = null;
    
    /**
     * Constructor
     */
    public CompressedPropertyMapping() {
        super();
    }

    /**
     * @param propertyName the property name
     * @param columnName the column name where the property is stored
     * @param columnType the type of the column
     * @param persistenceType the type of property persistence
     */
    public CompressedPropertyMapping (String columnName, String propertyName,
                            DataType columnType, int persistenceType) {
        // All four arguments are forwarded unchanged to PropertyMapping, in the order columnName,
        // propertyName, columnType, persistenceType.
        super(columnName, propertyName, columnType, persistenceType);
    }

    /**
     * @param isCompressedProperty
     */
    public void setIsCompressedProperty(boolean isCompressedProperty)
                throws PropertyValidationException {
        // Once set, even to false, the field is no longer null, so JAXB writes it out; a null
        // field is left out of the XML.
        this.isCompressedProperty = isCompressedProperty;
    }

    @Override
    public boolean getIsCompressedProperty() {
        // Null means unset and reads as false, so a mapping whose XML has no isCompressedProperty
        // element reports that the property is not compressed.
        return isCompressedProperty == null ? false : isCompressedProperty;
    }

    /**
     * @param compressionThreshold
     */
    public void setCompressionThreshold(int compressionThreshold)
                    throws PropertyValidationException {
        this.compressionThreshold = compressionThreshold;
    }

    
    public int  getCompressionThreshold() {
        // An unset threshold reads as 0; for example, XML with no compressionThreshold element
        // gives 0 here.
        return compressionThreshold == null ? 0 : compressionThreshold;
    }

    /**
     * @param compressInSeparateColumn
     * @throws PropertyValidationException
     */
    public void setCompressInSeparateColumn(boolean compressInSeparateColumn)
                    throws PropertyValidationException {
        this.compressInSeparateColumn = compressInSeparateColumn;
    }

    @Override
    public boolean getCompressInSeparateColumn() {
        // Same null-to-false rule as getIsCompressedProperty.
        return compressInSeparateColumn == null ? false : compressInSeparateColumn;
    }

    /**
     * @param compressionOfAnotherColumn
     */
    public void setCompressionOfAnotherColumn(boolean compressionOfAnotherColumn)
                    throws PropertyValidationException {
        this.compressionOfAnotherColumn = compressionOfAnotherColumn;
    }

    @Override
    public boolean getCompressionOfAnotherColumn() {
        // Same null-to-false rule as the other flags.
        return compressionOfAnotherColumn == null ? false : compressionOfAnotherColumn;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.persistence.mapping.PropertyMapping#getEntityQName()
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
