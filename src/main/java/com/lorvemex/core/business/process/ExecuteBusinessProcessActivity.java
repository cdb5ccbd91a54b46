/*
 * Models an activity that hands execution to another business process, recording the target
 * process and the activity to start at as two optional strings. JAXB reads and writes the fields
 * directly, in the order toBusinessProcess then startActivity. Java callers go through the
 * getters, which turn an unset value into an empty string. Nothing ties the two fields together,
 * so either can be set, cleared or left null on its own.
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
 * <p>Java class for ExecuteBusinessProcessActivity complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ExecuteBusinessProcessActivity">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.lorvemex.com/core}Activity">
 *       &lt;sequence>
 *         &lt;element name="toBusinessProcess" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="startActivity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteBusinessProcessActivity", namespace = "http://www.lorvemex.com/core", propOrder = {
        "toBusinessProcess",
        "startActivity"
})
@XmlRootElement(name = "executeBusinessProcessActivity", namespace = "http://www.lorvemex.com/core")
public class ExecuteBusinessProcessActivity extends Activity implements IExecuteBusinessProcessActivity {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "executeBusinessProcessActivity";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ExecuteBusinessProcessActivity";
    // Built once and shared by all instances; it pairs the data type name with the
    // IExecuteBusinessProcessActivity interface name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IExecuteBusinessProcessActivity.class.getName());

    // Left null until set. JAXB omits a null element on output, in line with minOccurs=0 in the
    // schema, so an unset target produces no toBusinessProcess element.
    private String toBusinessProcess = null;
    private String startActivity = null;

    @Override
    public String getToBusinessProcess() {
        // Maps null to an empty string, so callers never see null. After
        // setToBusinessProcess(null) this returns "", which means a caller cannot tell an unset
        // value from one set to "".
        return toBusinessProcess == null ? "" : toBusinessProcess;
    }

    @Override
    public void setToBusinessProcess(String value) {
        // Stores the value as given, including null or blank, without validation.
        this.toBusinessProcess = value;
    }

    @Override
    public String getStartActivity() {
        // Same null-to-empty rule as getToBusinessProcess: a new instance returns "" here until
        // setStartActivity is called.
        return startActivity == null ? "" : startActivity;
    }

    @Override
    public void setStartActivity(String value) {
        this.startActivity = value;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
