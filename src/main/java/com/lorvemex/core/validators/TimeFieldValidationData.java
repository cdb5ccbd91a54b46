/*
 * Holds the earliest and latest allowed times for a time field, plus input and display format
 * strings. It is registered under the CoreDataTypes.TIME_DATA type name and bound to XML in the
 * core namespace. The bounds come from a ValidateTime annotation or from explicit dates, while the
 * two format strings are set only through their setters.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.DateUtils;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder={"earliestTime", "latestTime", "inputFormat", "displayFormat"})
@XmlRootElement(name = TimeFieldValidationData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class TimeFieldValidationData extends FieldValidationData implements ITimeFieldValidationData {

    private static final long serialVersionUID = 1L;

    public static final String  ENTITY_NAME = "timeFieldValidationData";
    public static final QName   ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    private Date    earliestTime = null;
    private Date    latestTime   = null;
    // Both format strings start null and no constructor sets them, so they stay null until their
    // setters run.
    private String  inputFormat  = null;
    private String  displayFormat  = null;

    public TimeFieldValidationData() {
        super(CoreDataTypes.TIME_DATA.getName());
    }

    public TimeFieldValidationData(boolean allowNulls, ValidateTime ant) {

        super(CoreDataTypes.TIME_DATA.getName(), allowNulls);
        // The literal NOW is replaced by DateUtils.getNow() once, when this object is built, so
        // the bound stays fixed at that moment and does not follow the clock. Any other text is
        // parsed with DateUtils.parseHHMM.
        earliestTime =
            ant.earliestTime().equals("NOW") ? DateUtils.getNow() : DateUtils.parseHHMM(
                    ant.earliestTime());
        latestTime =
            ant.latestTime().equals("NOW") ? DateUtils.getNow() : DateUtils.parseHHMM(ant.latestTime());
    }

    // Explicit dates are stored as given, including null.
    public TimeFieldValidationData(boolean allowNulls, Date earliestTime, Date latestTime) {
        super(CoreDataTypes.TIME_DATA.getName(), allowNulls);
        this.earliestTime = earliestTime;
        this.latestTime = latestTime;
    }

    // The bound setters store the date as given and do not compare it with the other bound.
    public void setEarliestTime(Date earliestTime) throws PropertyValidationException {
        this.earliestTime = earliestTime;
    }

    public Date getEarliestTime() {
        return earliestTime;
    }

    public void setLatestTime(Date latestTime) throws PropertyValidationException {
        this.latestTime = latestTime;
    }

    public Date getLatestTime() {
        return latestTime;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }
}
