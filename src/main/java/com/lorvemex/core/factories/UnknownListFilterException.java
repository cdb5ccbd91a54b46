package com.lorvemex.core.factories;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnknownListFilterException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "unknownListFilterException", namespace = "http://www.lorvemex.com/core")
public class UnknownListFilterException extends XMLException{

    private static final long serialVersionUID = 1L;

    /**
     * Must stay equal to the XmlRootElement name, because ENTITY_QNAME is built from it.
     */
    public static final String ENTITY_NAME = "unknownListFilterException";
    public static final QName ENTITY_QNAME = 
        new QName("http://www.lorvemex.com/core",
                  UnknownListFilterException.ENTITY_NAME,
                  "core");    
    
	/**
     * Exception for an unknown filter. This can be thrown intentionally, if a
     * default filter can be used.
     */
    public UnknownListFilterException() {
        // Every constructor passes the fixed "UnknownListFilter" string to XMLException, whatever
        // the message.
        super("UnknownListFilter");
    }

    /**
     * Exception for an unknown filter. This can be thrown intentionally, if a
     * default filter can be used.
     * 
     * @param message
     *            the error message.
     */
    public UnknownListFilterException(final String message) {
        super("UnknownListFilter", message);
    }

}
