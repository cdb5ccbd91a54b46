/*
 * Defines the activity type behind activities that run another business process. It extends
 * ActivityType, with metadata typed as IExecuteBusinessProcessActivityTypeMetaData, and holds a
 * target process name and a start activity name. JAXB maps the two fields directly in the declared
 * propOrder, and the getters turn null into an empty string. The remaining overrides return
 * constants: the EXECUTE_BUSINESS_PROCESS implementation code, the shared data type, and a QName
 * whose local part equals the root element name.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p> Java class for ExecuteBusinessProcessActivityType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ExecuteBusinessProcessActivityType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.lorvemex.com/core}ActivityType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="toBusinessProcess" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="startActivity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteBusinessProcessActivityType", namespace = "http://www.lorvemex.com/core", propOrder = {
        "toBusinessProcess",
        "startActivity"
})
@XmlRootElement(name = "executeBusinessProcessActivityType", namespace = "http://www.lorvemex.com/core")
public class ExecuteBusinessProcessActivityType extends ActivityType<IExecuteBusinessProcessActivityTypeMetaData> implements
        IExecuteBusinessProcessActivityType {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(ExecuteBusinessProcessActivityType.class);

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "executeBusinessProcessActivityType";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ExecuteBusinessProcessActivityType";
    // Created once when the class loads and returned by getEntityDataType to every caller; its
    // interface name is IExecuteBusinessProcessActivityType.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IExecuteBusinessProcessActivityType.class.getName());

    // Both fields start null. With field access, JAXB writes neither element while unset,
    // consistent with minOccurs=0.
    private String toBusinessProcess = null;
    private String startActivity = null;

    @Override
    public String getToBusinessProcess() {
        // Returns "" for an unset or null-assigned value; for example, a new instance yields ""
        // before any setter call.
        return toBusinessProcess == null ? "" : toBusinessProcess;
    }

    @Override
    public void setToBusinessProcess(String value) {
        // Performs no check on the value; passing null returns the field to its unset state, which
        // the getter reports as "".
        this.toBusinessProcess = value;
    }

    @Override
    public String getStartActivity() {
        return startActivity == null ? "" : startActivity;
    }

    @Override
    public void setStartActivity(String value) {
        this.startActivity = value;
    }

    @Override
    protected short getDefaultImplementationType() {
        // Supplies the ActivityType hook with the EXECUTE_BUSINESS_PROCESS code from
        // IActivityType.
        return IActivityType.EXECUTE_BUSINESS_PROCESS;
    }

    @Override
    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
