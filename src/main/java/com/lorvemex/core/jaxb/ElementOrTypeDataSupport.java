/*
 * Lets an arbitrary object travel through JAXB together with the name of its class. The object
 * field is kept out of field binding and is instead written as a CDATA data element through the
 * getDataInternal and setDataInternal pair, with DomUtil converting it to and from XML. On
 * reading, the stored class name is loaded and used to turn the element back into a Java object.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.DomUtil;
import com.lorvemex.core.utilities.Logger;
import com.sun.xml.txw2.annotation.XmlCDATA;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "elementOrTypeDataSupport", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ElementOrTypeDataSupport.ENTITY_NAME, namespace= "http://www.lorvemex.com/core")
public class ElementOrTypeDataSupport {
    public static final String ENTITY_NAME = "elementOrTypeDataSupport";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,"core");
    
    /**
     * Fully qualified class name, resolved with Class.forName when data is unmarshalled.
     */
    protected String className;

    @XmlTransient
    protected Object data;

    private static Logger logger = Logger.getLogger (ElementOrTypeDataSupport.class.getName());

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    protected Object getDataInternal() {
        return DomUtil.convertJavaToXML(data);
    }

    @XmlElement(name = "data", required = true)
    @XmlCDATA
    protected void setDataInternal(Object data) {
        // Depends on className already holding a value when JAXB calls this setter. Otherwise the
        // incoming data is silently dropped and the data field keeps its old value.
        if (className != null) {
            Class<?> elementTypeClass;
            try {
                elementTypeClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // An unknown class name is logged and the data is left unchanged rather than
                // thrown.
                logger.log(Logger.LOG_ERROR, "Class Not Found ", e);
                return;
            }
            this.data = DomUtil.convertXMLtoJava(elementTypeClass, data);
        }
    }
    
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
