/*
 * Declares the JAXB-bound activity type that marks the normal end of a process. It adds no fields
 * of its own to ActionActivityType and fixes only two values. getDefaultImplementationType reports
 * the END_PROCESS code, and getEntityQName returns a qualified name whose local part equals the
 * XML root element name, so both identify the same element.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for EndProcessActivityType complex type.</p>
 *
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="EndProcessActivityType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.lorvemex.com/core}ActionActivityType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndProcessActivityType", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "endProcessActivityType", namespace = "http://www.lorvemex.com/core")
public class EndProcessActivityType extends ActionActivityType<IEndProcessActivityTypeMetaData> implements IEndProcessActivityType {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "endProcessActivityType";
    /**
     * Namespace, local part and the core prefix match the namespace and root element name in the
     * class annotations, so this QName and the serialized element agree.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.EndProcessActivityType";
    /**
     * Built once when the class loads and shared by every instance; it pairs the data type name
     * with the IActivity interface name.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IActivity.class.getName());

    @Override
    protected short getDefaultImplementationType() {
        // Overrides the ActionActivityType hook with the END_PROCESS constant from IActivityType.
        return IActivityType.END_PROCESS;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
