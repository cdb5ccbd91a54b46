/*
 * Holds a package's business process definition as a bean that JAXB binds field by field, writing
 * elements in the order processId, name, activityType, businessProcessType, data and
 * messageResourceClass. Unmarshalling writes the fields directly, so the validation annotations on
 * the setters only apply when the setters are called. The activity type list and the data
 * expression list are created on first use, so the getters and mutators handle an absent list. The
 * data expressions can be read as a single first entry, as an array, or changed by index.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.IApplicationProcessDataExpression;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Definition of the business process supplied in a package.
 * This extension of PackageMenuContribution represents the specification of
 * a business process as supplied in a package, so that it can be linked
 * to a menu entry.
 * <p/>
 * The processId property holds the package qualified BP name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageBusinessProcess", namespace = "http://www.lorvemex.com/core",
        propOrder = {"processId",
                "name",
                "activityType",
                "businessProcessType", "processData",
                "messageResourceClasses"})
@XmlRootElement(name = PackageBusinessProcess.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PackageBusinessProcess extends PackageMenuContribution implements IPackageBusinessProcess {
    public static final String ENTITY_NAME = "packageBusinessProcess";

    // Has no namespace prefix; getEntityQName returns this constant.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME);

    /**
     * Maximum permitted length of the BP name.
     */
    public static final int MAX_NAME_LENGTH = 50;

    private static final long serialVersionUID = 1L;

    // Setter caps the value at 200 characters; no minimum length or required check is declared.
    private String processId;

    /**
     * Descriptive name of the business process.
     */
    private String name = null;

    /**
     * (optional) business process activity type references.
     */
    private List<String> activityType;

    /**
     * (optional) user defined identifier to classify what extended type of Business
     * process this corresponds to.
     */
    private String businessProcessType;


    // Bound as "data" elements through WrappedArrayListAdapter; stays null until unmarshalled or
    // first added to, which is why every data expression method checks for null first.
    @XmlElement(name = "data")
    @XmlJavaTypeAdapter(WrappedArrayListAdapter.class)
    private List<IApplicationProcessDataExpression> processData = null;


    // Each messageResourceClass element is unmarshalled as a MessageResourceElement; starts empty,
    // but setMessageResourceClasses can replace it with null.
    @XmlElement(name = "messageResourceClass", type = MessageResourceElement.class)
    private List<IMessageResourceElement> messageResourceClasses = new ArrayList<>();

    @Override
    public String getProcessId() {
        return processId;
    }

    @ValidateString(maxLength = 200)
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getName() {
        // Returns "" while the field is unset, so callers never get null here, while the field
        // itself stays null and JAXB leaves it out of the XML.
        return name == null ? "" : name;
    }

    @Required
    @ValidateString(minLength = 1, maxLength = MAX_NAME_LENGTH)
    public void setName(String name) throws PropertyValidationException {
        this.name = name;
    }

    @Override
    public List<String> getActivityType() {
        // Stores the new list rather than returning a temporary one, so callers can add to the
        // returned live list and the additions are kept.
        if (null == activityType) {
            activityType = new ArrayList<>();
        }

        return activityType;
    }

    public void setActivityType(List<String> activityTypes) {
        this.activityType = activityTypes;
    }

    @Override
    public String getBusinessProcessType() {
        return businessProcessType;
    }

    @ValidateString(maxLength = 100)
    public void setBusinessProcessType(String businessProcessType) {
        this.businessProcessType = businessProcessType;
    }


    public IApplicationProcessDataExpression getDataExpression() {
        // Treats the first expression as the main one, e.g. a list of two gives the one at index
        // 0; returns null for a null or empty list.
        if (null != processData
                && processData.size() > 0)
            return processData.get(0);

        return null;
    }

    public IApplicationProcessDataExpression[] getDataExpressions() {

        // Never returns null: an absent list gives a zero-length array, and otherwise a new array,
        // so changing the array does not change the list.
        if (null == processData) return new IApplicationProcessDataExpression[0];

        return processData.toArray(new IApplicationProcessDataExpression[0]);
    }

    public void addDataExpression(IApplicationProcessDataExpression data)
            throws PropertyValidationException {

        if (null == processData) processData = new ArrayList<>();

        processData.add(data);
    }

    public void removeDataExpression(int index) {

        if (null != processData) {
            // Does nothing when no list exists; an index outside 0 to size-1 throws
            // IndexOutOfBoundsException.
            processData.remove(index);
        }

    }


    public void setDataExpressions(IApplicationProcessDataExpression[] exps)
            throws PropertyValidationException {
        // Clears the existing list in place, so passing null leaves an empty list rather than a
        // null one; either way getDataExpression then returns null.
        if (null != processData) {
            processData.clear();
        }

        if (null == exps) return;

        // Goes through addDataExpression so a null list is created on the first entry.
        for (IApplicationProcessDataExpression e : exps)
            addDataExpression(e);
    }


    public void setMessageResourceClasses(List<IMessageResourceElement> messageResourceClasses)
            throws PropertyValidationException {

        // Replaces the reference as given, so a null argument makes the getter return null.
        this.messageResourceClasses = messageResourceClasses;
    }

    @Override
    public List<IMessageResourceElement> getMessageResourceClasses() {

        return this.messageResourceClasses;
    }

    public QName getEntityQName() {

        return ENTITY_QNAME;
    }

}
