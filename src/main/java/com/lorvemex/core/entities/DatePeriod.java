package com.lorvemex.core.entities;

import com.lorvemex.core.validators.ValidateInteger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Date Period model class for mapping persisting in JAXB
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatePeriod", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "datePeriod", namespace = "http://www.lorvemex.com/core")
public class DatePeriod implements IDatePeriod {
	
	/**
	 * The index of the period
	 */
	private int index = 0;
	
	/**
	 * The start date of period.
	 */
	private Date startDate = null;
	
	/**
	 * The end date of period.
	 */
	private Date endDate = null;
	
	/**
	 * The name of this entity.
	 */
	public static final String ENTITY_NAME = "datePeriod";

	/**
	 * The qualified name of this entity.
	 */
	public static final QName ENTITY_QNAME =
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Allow serialization.
	 */
	private static final long serialVersionUID = 1L;

	public DatePeriod() {
		super();
	}
	
	/**
	 * The dates are stored as given, with no copy and no check that the start date comes before
	 * the end date.
	 */
	public DatePeriod(int index, Date startDate, Date endDate) {
		this();
		this.index = index;
		this.startDate = startDate;
		this.endDate = endDate;
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * This setter writes the index, despite its name; no setter named setIndex exists.
	 */
	@ValidateInteger
	public void setDayOfWeek(int index) throws PropertyValidationException {
		this.index = index;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) throws PropertyValidationException {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) throws PropertyValidationException {
		this.endDate = endDate;
	}
	
	/**
	 * Its name, namespace and prefix match the JAXB root element declared on this class.
	 */
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
}
