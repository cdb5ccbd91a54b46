package com.lorvemex.core.factories;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnknownServerException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "unknownServerException", namespace = "http://www.lorvemex.com/core")
public class UnknownServerException extends XMLException {

    private static final long serialVersionUID = 1L;

    /**
     * Must stay equal to the XmlRootElement name, because ENTITY_QNAME is built from it.
     */
    public static final String ENTITY_NAME = "unknownServerException";
    public static final QName ENTITY_QNAME =
        new QName("http://www.lorvemex.com/core",
                  UnknownServerException.ENTITY_NAME,
                  "core");    

    
    /**
     * Exception for an unknown Server. This is thrown when a central class has
     * an issue with a server or a serverFactory.
     */
    public UnknownServerException() {
        // Every constructor passes the fixed "UnknownServer" string to XMLException, whatever the
        // message.
        super("UnknownServer");
    }

    /**
     * Exception for an unknown Server. This is thrown when a central class has
     * an issue with a server or a serverFactory.
     * 
     * @param message
     *            the error message.
     */
    public UnknownServerException(final String message) {
        super("UnknownServer", message);
    }
    
    /**
     * Always returns the same static QName, whatever the instance.
     */
    public QName getEntityQName()
    {
        return UnknownServerException.ENTITY_QNAME;
    }
}
