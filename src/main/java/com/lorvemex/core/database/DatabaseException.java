/*
 * Defines the database exception that carries an error code, message, optional data and cause
 * through XMLException, plus a vendor error code and the SQL statement that failed. Every
 * constructor except the XMLException-copying one funnels into the five-argument constructor,
 * which takes the vendor code from an SQLException cause. toString appends the two extra fields
 * only when they are set. initProblemSQL lets a catcher attach the statement later without
 * overwriting one already stored. The JAXB annotations bind the fields to XML in the core
 * namespace.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.utilities.XMLException;

import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The class represents the base Database exception type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatabaseException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "databaseException", namespace = "http://www.lorvemex.com/core")
public class DatabaseException extends XMLException implements IDatabaseException {

    public static final String        ENTITY_NAME         = "databaseException";
    public static final QName         ENTITY_QNAME        = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    private static final long         serialVersionUID    = -1L;

    /**
     * A value of 0 means no vendor code. It is set only when the cause passed to the five-argument
     * constructor is an SQLException.
     */
    private int                       vendorErrorCode     = 0;
    private String                    problemSQL          = null;

    public DatabaseException() {
        this(DatabaseErrorCodes.DATABASE, null, null, null, null);
    }

    /**
     * Copies through the base from another XMLException. Because this bypasses the five-argument
     * constructor, vendorErrorCode stays 0 and problemSQL stays null, even when the source is a
     * DatabaseException.
     */
    public DatabaseException(final XMLException xmlException) {
        super(xmlException);
    }

    public DatabaseException(final String errorCode) {
        this(errorCode, null, null, null, null);
    }

    public DatabaseException(final String errorCode, final String message) {
        this(errorCode, message, null, null, null);
    }

    public DatabaseException(final String errorCode, final String message, final Throwable cause) {
        this(errorCode, message, null, cause, null);
    }

    public DatabaseException(final String errorCode, final String message, final String data) {
        this(errorCode, message, data, null, null);
    }

    /**
     * Only the cause is given, so code and message are null; unlike the no-argument form, no
     * DATABASE code is set.
     */
    public DatabaseException(final Throwable cause) {
        this(null, null, null, cause, null);
    }

    public DatabaseException(final String errorCode, final String message, final Throwable cause, final String problemSQL) {
        this(errorCode, message, null, cause, problemSQL);
    }

    public DatabaseException(final String errorCode, final String message, final String data, final Throwable cause) {
        this(errorCode, message, data, cause, null);
    }

    public DatabaseException(final String errorCode, final String message, final String data, final Throwable cause, final String problemSQL) {
        super(cause, errorCode, message, data);
        this.problemSQL = problemSQL;
        // Only a direct SQLException cause yields a vendor code. A cause further down the chain is
        // not examined, and any other cause leaves the code at 0.
        if (cause instanceof SQLException) {
            vendorErrorCode = ((SQLException) cause).getErrorCode();
        }
    }

    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    /**
     * Returns the vendor-specific error code for the database error, which may be 0, taken from the cause if it is
     * an SQLException.
     * 
     * @return Returns the vendorErrorCode.
     */
    public int getVendorErrorCode() {
        return vendorErrorCode;
    }

    public String getProblemSQL() {
        return problemSQL;
    }

    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        // A value of 0 doubles as "not set", so a real vendor code of 0 is left out. For example,
        // vendor code 1205 with SQL "UPDATE t" gives the base text followed by " (vendorErrorCode:
        // 1205) (problemStatement: UPDATE t)".
        if (vendorErrorCode != 0) {
            buffer.append(" (vendorErrorCode: " + vendorErrorCode + ")");
        }

        if (problemSQL != null) {
            buffer.append(" (problemStatement: " + problemSQL + ")");
        }

        return buffer.toString();
    }

    /**
     * Fluent API to store the problem SQL query in case of an exception. An already stored query is kept.
     * 
     * @param problemSQL
     * @return this exception
     */
    public DatabaseException initProblemSQL(final String problemSQL) {
        // Blank input such as null or "  " is ignored, so it can never replace or clear a stored
        // statement.
        if ((problemSQL == null) || (problemSQL.trim().length() == 0)) {
            return this;
        }

        // The first non-blank statement wins. A stored value that is only whitespace counts as
        // unset and is replaced, but a real statement is kept.
        if ((this.problemSQL == null) || (this.problemSQL.trim().length() == 0)) {
            this.problemSQL = problemSQL;
        }

        return this;
    }
}
