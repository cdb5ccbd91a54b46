/*
 * Adds to a package extension a map of management bean definitions keyed by bean name. The map is
 * hidden from JAXB, which goes through the private array getter and setter instead: marshalling
 * writes the map's values as managementBeanClassname elements, and unmarshalling rebuilds the map
 * from those elements.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.views.promptMappings.IManagementBeanDef;
import com.lorvemex.core.views.promptMappings.ManagementBeanDef;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends {@link PackageExtension} adding support for storing a String-value map
 * of {@link IManagementBeanDef}s consisting of the bean name and the classname
 * of the ManagementBeans that should be included in the package
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace="http://www.lorvemex.com/core", name="WebPackageExtension", propOrder="JAXBManagementBeans")
public class WebPackageExtension extends PackageExtension implements IWebPackageExtension, Serializable {
	/**
	 * The serial version UID
	 */
    private static final long serialVersionUID = 1L;
    
	@XmlTransient
    private Map<String, IManagementBeanDef> managementBeans = new HashMap<String, IManagementBeanDef>();  
    
    public void setManagementBeans(Map<String, IManagementBeanDef> managementBeans) throws PropertyValidationException {
        this.managementBeans = managementBeans;
    }
    
    public Map<String, IManagementBeanDef> getManagementBeans() {
        return this.managementBeans;
    }
    
    @XmlElement(name = "managementBeanClassname", type = ManagementBeanDef.class)
    private ManagementBeanDef[] getJAXBManagementBeans() {
        // Every map value must be a ManagementBeanDef, or toArray throws ArrayStoreException; a
        // null map yields null and so writes no elements.
        return this.managementBeans != null ? this.managementBeans.values().toArray(new ManagementBeanDef[0]) : null;
    }
    
    private void setJAXBManagementBeans(ManagementBeanDef[] beans) {
    	if (beans == null) {
    		this.managementBeans = null;
    	} else {
	        // The map is keyed by each bean's getBeanName(), so when two elements share a name
	        // only the later one is kept, and HashMap keeps no element order.
	        this.managementBeans = new HashMap<String, IManagementBeanDef>();
	    	for (ManagementBeanDef bean : beans) {
	    	        this.managementBeans.put(bean.getBeanName(), bean);
	    	}
    	}
    }
}
