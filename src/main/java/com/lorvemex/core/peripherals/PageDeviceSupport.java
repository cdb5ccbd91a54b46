/*
 * Holds three optional text settings, a prompt URL, a scanner data name and an MSR data name, as a
 * JAXB root element written in that field order. Static constants name the entity as an XML QName
 * and as process data types for a single value and for a list. Getters turn an unset field into an
 * empty string, while the field itself stays null. Setters declare PropertyValidationException but
 * store any value unchanged, null included.
 */
package com.lorvemex.core.peripherals;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageDeviceSupport", namespace = "http://www.lorvemex.com/core", propOrder = {
		"promptUrl",
		"scannerDataName",
		"msrDataName"
})
@XmlRootElement(name = PageDeviceSupport.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PageDeviceSupport implements IPageDeviceSupport {

    private static final long serialVersionUID = 1L;
    
    public final static String ENTITY_NAME = "pageDeviceSupport";
    // The prefix "core" matters only when this QName is used to write XML, because QName equality
    // ignores prefixes.
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.PageDeviceSupport";
    // The single-value type carries the interface class name. The list type below uses
    // java.util.List, so it does not name its element type.
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IPageDeviceSupport.class.getName());
    public final static String ENTITY_LIST_DATA_TYPE_NAME = "lorvemex.core.PageDeviceSupportList";
    public final static IApplicationProcessDataType ENTITY_LIST_DATA_TYPE = new ApplicationProcessDataType(ENTITY_LIST_DATA_TYPE_NAME, List.class.getName());

	private String promptUrl = null;
	private String scannerDataName = null;
	private String msrDataName = null;

	public void setPromptUrl(String promptUrl) throws PropertyValidationException {
		this.promptUrl = promptUrl;
	}

	public String getPromptUrl() {
		return promptUrl == null ? "" : promptUrl;
	}

	public void setScannerDataName(String scannerDataName) throws PropertyValidationException {
		this.scannerDataName = scannerDataName;
	}

	public String getScannerDataName() {
		return scannerDataName == null ? "" : scannerDataName;
	}

	public void setMsrDataName(String msrDataName) throws PropertyValidationException {
		this.msrDataName = msrDataName;
	}

	public String getMsrDataName() {
		return msrDataName == null ? "" : msrDataName;
	}
	
	public QName getEntityQName() {
	    return ENTITY_QNAME;
	}
}
