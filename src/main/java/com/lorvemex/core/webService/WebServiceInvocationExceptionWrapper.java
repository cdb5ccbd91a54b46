package com.lorvemex.core.webService;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;

import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With field access only className and message are bound. The throwable field is transient, so
 * both JAXB and Java serialisation skip it.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "WebServiceInvocationExceptionWrapper", namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = "webServiceInvocationExceptionWrapper", namespace = "http://www.lorvemex.com/core")

public class WebServiceInvocationExceptionWrapper implements IXMLSerializable {
    

	public final static String ENTITY_NAME = "webServiceInvocationExceptionWrapper";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    @XmlElement private String className;
    @XmlElement private String message;
    private transient Throwable throwable; // Not serialised; recreated from className and message when needed.
    
    // No-argument constructor for unmarshalling. Both fields stay null until filled.
    protected WebServiceInvocationExceptionWrapper() { };
    
    // A null throwable throws NullPointerException. A null message is kept, and the recreated
    // exception's message is then left unset.
    public WebServiceInvocationExceptionWrapper(Throwable throwable) {
	this.throwable = throwable;
	className = throwable.getClass().getName();
	message = throwable.getMessage();
    }

    public QName getEntityQName() {
	return ENTITY_QNAME;
    }

    public String getClassName() {
	return className;
    }

    protected void setClassName(String className) {
	this.className = className;
    }

    public String getMessage() {
	return message;
    }

    protected void setMessage(String message) {
	this.message = message;
    }

    /**
     * Tries to recreate the original exception after serialisation/deserialisation.
     * If possible a new exception of the same type is created and its message field set;
     * otherwise an XMLException carrying the message is returned.
     * @return the original or recreated exception
     */
    public Throwable getThrowable() {
	// Once a recreated or fallback exception is stored in the field, later calls return that same
	// object.
	if (throwable == null && StringUtils.notEmpty(className)) {  
	    // If exception was unmarshalled from wire then attempt to create original exception.
	    try {
		// Loaded without running static initialisers. A name that is not a Throwable fails
		// asSubclass and leads to the fallback.
		Class<?> clazz = Class.forName(className, false, WebServiceInvocationExceptionWrapper.class.getClassLoader()).asSubclass(Throwable.class);
		
		// Needs an accessible no-argument constructor, otherwise the fallback below is used.
		Object throwableObj = clazz.newInstance();
		if(throwableObj instanceof Throwable)
		{
		    throwable = (Throwable)throwableObj;
		}
		if (message != null) {
		    // If setting the message fails, the catch keeps the new instance without the message.
		    Field detailMessage = ReflectionFunctions.findField(throwable, "detailMessage");
		    detailMessage.setAccessible(true);
		    detailMessage.set(throwable, message);
		}
	    } catch (Throwable e) {
		// We were unable to recreate the exception so just return the msg as the exception.
		if(throwable == null) {
		    // For example, message "Timeout" from class a.B becomes "Timeout Note: Original
		    // exception of type 'a.B' could not be recreated due to :" followed by the cause's
		    // message.
		    throwable = new XMLException(message + " Note: Original exception of type '" + className + "' could not be recreated due to :" + e
		    .getMessage());
		}
	    }
	}
	
	return throwable;
    }

    protected void setThrowable(Throwable throwable) {
	this.throwable = throwable;
    }
    
    
}
