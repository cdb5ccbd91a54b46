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

/** Field validation data (rules) for date fields
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "earliestDate",
    "latestDate",
    "inputFormat",
    "displayFormat"
})
@XmlRootElement(name = "dateFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class DateFieldValidationData extends FieldValidationData implements IDateFieldValidationData {

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for dateFieldValidationData */
	public static final String ENTITY_NAME = "dateFieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/** the earliest date */
	private Date earliestDate = null;
	
	/** the latest date */
	private Date latestDate = null;
	
	/** the input format for the date field */
	private String inputFormat = null;
	
	/** the display format for the date field */
	private String displayFormat = null;
	
	/**
	 * default constructor
	 */
	public DateFieldValidationData()
	{
		// Input and display formats start null and are set only through their setters.
		super(CoreDataTypes.DATE_DATA.getName());
	}

	public DateFieldValidationData(boolean allowNulls, ValidateDate ant)
	{
		super(CoreDataTypes.DATE_DATA.getName(), allowNulls);
		// A value of "NOW" is resolved once, when this object is built, so a long-lived instance
		// keeps that moment rather than the current time at validation.
		this.earliestDate = ant.earliestDate().equals("NOW") ? DateUtils.getNow() : DateUtils.parseYYYYMMDD(ant.earliestDate());
		// Any other value must be in the year-month-day form that parseYYYYMMDD reads.
		this.latestDate = ant.latestDate().equals("NOW") ? DateUtils.getNow() : DateUtils.parseYYYYMMDD(ant.latestDate());
	}
	
	/**
	 * constructor which allows creation of validation 
	 * data from explicit values
	 * 
	 * @param allowNulls if nulls are allowed
	 * @param earliestDate the minimum value
	 * @param latestDate the maximum value
	 */
	public DateFieldValidationData(boolean allowNulls, Date earliestDate, Date latestDate)
	{
		// Dates are kept as given, and nothing checks that earliestDate comes before latestDate.
		super(CoreDataTypes.DATE_DATA.getName(), allowNulls);
		this.earliestDate = earliestDate;
		this.latestDate = latestDate;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DateFieldValidationData#setEarliestDate(java.util.Date)
	 */
	public void setEarliestDate(Date earliestDate)
			throws PropertyValidationException 
	{
		this.earliestDate = earliestDate;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DateFieldValidationData#getEarliestDate()
	 */
	public Date getEarliestDate() 
	{
		return earliestDate;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DateFieldValidationData#setLatestDate(java.util.Date)
	 */
	public void setLatestDate(Date latestDate)
			throws PropertyValidationException 
	{
		this.latestDate = latestDate;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DateFieldValidationData#getLatestDate()
	 */
	public Date getLatestDate() 
	{
		return latestDate;
	}

	/** 
	 * get the input format
	 * 
	 * @return the input format
	 */
	public String getInputFormat() 
	{
		return inputFormat;
	}

	/** 
	 * set the input format
	 * 
	 * @param inputFormat the input format to set
	 */
	public void setInputFormat(String inputFormat) 
	{
		this.inputFormat = inputFormat;
	}

	/** 
	 * get the display format
	 * 
	 * @return the display format
	 */
	public String getDisplayFormat() 
	{
		return displayFormat;
	}

	/** 
	 * set the display format
	 * 
	 * @param displayFormat the display format to set
	 */
	public void setDisplayFormat(String displayFormat) 
	{
		this.displayFormat = displayFormat;
	}

	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
