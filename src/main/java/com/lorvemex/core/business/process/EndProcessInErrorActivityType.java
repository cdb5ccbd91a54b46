/*
 * Defines the JAXB-bound activity type for ending a process in error. It adds no state to
 * ActionActivityType, which is typed here with IEndProcessInErrorActivityTypeMetaData, and
 * overrides two methods. getDefaultImplementationType gives the END_PROCESS_IN_ERROR code, and
 * getEntityQName returns a static name built from the same namespace and root element name as the
 * annotations.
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
 * <p>Java class for EndProcessInErrorActivityType complex type.</p>
 *
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 *
 * <pre>
 * &lt;complexType name="EndProcessInErrorActivityType">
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
@XmlType(name = "EndProcessInErrorActivityType", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "endProcessInErrorActivityType", namespace = "http://www.lorvemex.com/core")
public class EndProcessInErrorActivityType extends ActionActivityType<IEndProcessInErrorActivityTypeMetaData> implements IEndProcessInErrorActivityType {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "endProcessInErrorActivityType";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.EndProcessInErrorActivityType";
    /**
     * Created once at class load; it pairs this type's data type name with the IActivity interface
     * name.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IActivity.class.getName());

    @Override
    protected short getDefaultImplementationType() {
        // This value is what separates this type from EndProcessActivityType, which returns
        // END_PROCESS through the same hook.
        return IActivityType.END_PROCESS_IN_ERROR;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
