/*
 * Maps an AJAX response that carries an arbitrary payload in its data field to XML through JAXB,
 * as the root element dataResponse in the core namespace. It adds the payload and a fixed
 * qualified entity name to the base AjaxResponse.
 */
package com.lorvemex.core.web.ajax;

import com.lorvemex.coreUI.web.ajax.AjaxResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * When data is being returned from server. JSON data will be set in data.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name    = "AjaxDataResponse",
          namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name      = "dataResponse",
                 namespace = "http://www.lorvemex.com/core" )
public class AjaxDataResponse extends AjaxResponse {

    public final static String ENTITY_NAME = "ajaxDataResponse";

    /**
     * Qualified name made of the core namespace, the local name ajaxDataResponse and the prefix
     * core. getEntityQName returns this one shared instance.
     */
    public final static QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core",
                                                        ENTITY_NAME,
                                                        "core" );

    /**
     * Field access is declared on the class, so JAXB reads and writes this field directly rather
     * than through the getter and setter.
     */
    private Object data;

    public Object getData() {

        return data;
    }

    public void setData( Object data ) {

        this.data = data;
    }

    public QName getEntityQName() {

        return ENTITY_QNAME;
    }
}
