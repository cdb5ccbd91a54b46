package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for HumanActivity complex type.</p>
 *
 * <pre>
 * &lt;complexType name="HumanActivity">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.lorvemex.com/core}LongRunningActivity">
 *       &lt;sequence>
 *         &lt;element name="jobType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="jobHeader" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="jobDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayDescriptionMessageBase" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayDescriptionMessageId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayTitle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayTitleMessageBase" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="displayTitleMessageId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="priority" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="peopleGroupEvaluator" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="peopleGroupParameters" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="parameter" type="{http://www.lorvemex.com/core}IPeopleGroupParameterDef" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlType(name = "HumanActivity", namespace = "http://www.lorvemex.com/core", propOrder = {
        "jobType",
        "jobHeader",
        "jobDescription",
        "displayDescription",
        "displayDescriptionMessageBase",
        "displayDescriptionMessageId",
        "displayTitle",
        "displayTitleMessageBase",
        "displayTitleMessageId",
        "priority",
        "peopleGroupEvaluator",
        "peopleGroupParameters"
})

public abstract class HumanActivity extends LongRunningActivity {

    // This class is abstract, and its propOrder fixes the XML element order, so any field added or
    // renamed must also be listed there.
    private static final long serialVersionUID = 1L;

    // Boxed so that "unset" can be told apart from 0 in the stored XML; getPriority still reports
    // unset as 0.
    private Integer priority = null;
    private String peopleGroupEvaluator = null;
    private String jobType = null;
    private String jobHeader = null;
    private String jobDescription = null;

    // Marshalled as a wrapper element containing one "parameter" element per entry, always
    // unmarshalled as PeopleGroupParameterDef. A null list leaves out the wrapper altogether.
    @XmlElementWrapper(name = "peopleGroupParameters")
    @XmlElement(name = "parameter", type = PeopleGroupParameterDef.class)
    private List<IPeopleGroupParameterDef> peopleGroupParameters = null;

    private String displayTitle = null;
    private String displayTitleMessageBase = null;
    private String displayTitleMessageId = null;
    private String displayDescription = null;
    private String displayDescriptionMessageBase = null;
    private String displayDescriptionMessageId = null;

    /**
     * Sets the value of the priority property.
     *
     */
    public void setPriority(int value) throws PropertyValidationException {
        // Auto-boxes the int; once set, the priority cannot be returned to unset through this
        // method.
        priority = value;
    }

    /**
     * Gets the value of the priority property.
     *
     * @return The priority, or 0 if none has been set.
     */
    public int getPriority() {
        return priority == null ? 0 : priority;
    }

    /**
     * Sets the value of the peopleGroupEvaluator property.
     *
     */
    public void setPeopleGroupEvaluator(QName value) {
        // A null argument is ignored and leaves the previous evaluator in place, so this setter
        // cannot clear the value.
        if (value != null) peopleGroupEvaluator = value.toString();
    }

    /**
     * Gets the value of the peopleGroupEvaluator property.
     *
     */
    public QName getPeopleGroupEvaluator() {

        try {
            // QName.valueOf accepts the "{namespace}local" text produced by QName.toString, so the
            // value round-trips. It throws on null, which the catch turns into a null result, so
            // an unset evaluator reads as null.
            return QName.valueOf(peopleGroupEvaluator);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Sets the value of the jobType property.
     *
     */
    public void setJobType(String value) throws PropertyValidationException {
        jobType = value;
    }

    /**
     * Gets the value of the jobType property.
     *
     */
    public String getJobType() {
        // Like the other String getters here, this returns "" for an unset value.
        return jobType == null ? "" : jobType;
    }

    /**
     * Sets the value of the jobHeader property.
     *
     */
    public void setJobHeader(String value) throws PropertyValidationException {
        jobHeader = value;
    }

    /**
     * Gets the value of the jobHeader property.
     *
     */
    public String getJobHeader() {
        return jobHeader == null ? "" : jobHeader;
    }

    /**
     * Sets the value of the jobDescription property.
     *
     */
    public void setJobDescription(String value) throws PropertyValidationException {
        jobDescription = value;
    }

    /**
     * Gets the value of the jobDescription property.
     *
     */
    public String getJobDescription() {
        return jobDescription == null ? "" : jobDescription;
    }

    /**
     * Sets the value of the peopleGroupParameters property.
     *
     */
    public void setPeopleGroupParameters(List<IPeopleGroupParameterDef> value) throws PropertyValidationException {
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // show up here.
        peopleGroupParameters = value;
    }

    public List<IPeopleGroupParameterDef> getPeopleGroupParameters() {
        // May return null when no parameters are set, unlike the String getters, which map null to
        // "".
        return peopleGroupParameters;
    }

    /**
     * Sets the value of the displayTitle property.
     *
     */
    public void setDisplayTitle(String value) throws PropertyValidationException {
        displayTitle = value;
    }

    /**
     * Gets the value of the displayTitle property.
     *
     */
    public String getDisplayTitle() {
        return displayTitle == null ? "" : displayTitle;
    }

    /**
     * Sets the value of the displayTitleMessageBase property.
     *
     */
    public void setDisplayTitleMessageBase(String value) throws PropertyValidationException {
        displayTitleMessageBase = value;
    }

    /**
     * Gets the value of the displayTitleMessageBase property.
     *
     */
    public String getDisplayTitleMessageBase() {
        return displayTitleMessageBase == null ? "" : displayTitleMessageBase;
    }

    /**
     * Sets the value of the displayTitleMessageId property.
     *
     */
    public void setDisplayTitleMessageId(String value) throws PropertyValidationException {
        displayTitleMessageId = value;
    }

    /**
     * Gets the value of the displayTitleMessageId property.
     *
     */
    public String getDisplayTitleMessageId() {
        return displayTitleMessageId == null ? "" : displayTitleMessageId;
    }

    /**
     * Sets the value of the displayDescription property.
     *
     */
    public void setDisplayDescription(String value) throws PropertyValidationException {
        displayDescription = value;
    }

    /**
     * Gets the value of the displayDescription property.
     *
     */
    public String getDisplayDescription() {
        return displayDescription == null ? "" : displayDescription;
    }

    /**
     * Sets the value of the displayDescriptionMessageBase property.
     *
     */
    public void setDisplayDescriptionMessageBase(String value) throws PropertyValidationException {
        displayDescriptionMessageBase = value;
    }

    /**
     * Gets the value of the displayDescriptionMessageBase property.
     *
     */
    public String getDisplayDescriptionMessageBase() {
        return displayDescriptionMessageBase == null ? "" : displayDescriptionMessageBase;
    }

    /**
     * Sets the value of the displayDescriptionMessageId property.
     *
     */
    public void setDisplayDescriptionMessageId(String value) throws PropertyValidationException {
        displayDescriptionMessageId = value;
    }

    /**
     * Gets the value of the displayDescriptionMessageId property.
     *
     */
    public String getDisplayDescriptionMessageId() {
        return displayDescriptionMessageId == null ? "" : displayDescriptionMessageId;
    }
}
