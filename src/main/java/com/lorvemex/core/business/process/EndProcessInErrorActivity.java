/*
 * Holds an activity that ends a process in error, bound to XML through its fields by JAXB. Its
 * only state is the discard flag, read and written through getDiscard and setDiscard.
 * getEntityQName and getEntityDataType return static constants built once at class load, so every
 * instance reports the same identity.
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
 * <p>Java class for EndProcessInErrorActivity
 * complex type.</p>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndProcessInErrorActivity", namespace = "http://www.lorvemex.com/core", propOrder = {})
@XmlRootElement(name = "endProcessActivityInError", namespace = "http://www.lorvemex.com/core")
public class EndProcessInErrorActivity extends ActionActivity implements IEndProcessInErrorActivity {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "endProcessActivityInError";
    // The local part is ENTITY_NAME, so it matches the @XmlRootElement name
    // endProcessActivityInError.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.EndProcessInErrorActivity";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IActivity.class.getName());

    // A primitive, so it starts false and can never be null; with field access JAXB maps it
    // directly rather than through the accessors.
    private boolean discard;

    /**
     * Gets the value of the discard property.
     *
     */
    @Override
    public boolean getDiscard() {
        return discard;
    }

    /**
     * Sets the value of the discard property.
     *
     */
    @Override
    public void setDiscard(boolean value) {
        this.discard = value;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    @Override
    public IApplicationProcessDataType getEntityDataType() {
        // Returns the shared static instance, so every caller receives the same object for every
        // activity of this class.
        return ENTITY_DATA_TYPE;
    }

}
