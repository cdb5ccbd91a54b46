package com.lorvemex.core.database.dataTypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * This class defines the types for columns that are supported by the persistence layer.
 * The values for this type are fixed. If you add another value ensure you change the
 * persistence layer accordingly.
 */
@XmlType(name = "DataType", namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum DataType {

    /**
     * The constants are bound to XML by name, so renaming one breaks persisted or exchanged
     * values.
     */
    STRING, BYTE, INTEGER, LONG, FLOAT, DOUBLE, BOOLEAN, DATE, CLOB, BLOB, VERSION, QNAME,
    /**
     * UNKNOWN is a regular constant here, so switches over DataType need to handle it.
     */
    UNKNOWN, ENUM, LOCAL_TIME, LOCAL_DATE, UTC_DATE
}
