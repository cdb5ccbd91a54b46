/*
 * Copies the year, month and day of a LocalDate into int fields that JAXB writes as attributes.
 * Access type NONE binds only the annotated fields, and the empty constructor lets JAXB create an
 * instance when reading.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.LocalDate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB friendly LocalDate: the year, month and day as attributes.
 */
@XmlAccessorType (XmlAccessType.NONE)
@XmlType(name = "JAXBLocalDate", namespace = "http://www.lorvemex.com/core")
public class JAXBLocalDate {

	@XmlAttribute
	private int year;

	@XmlAttribute
	private int month;

	@XmlAttribute
	private int day;

	public JAXBLocalDate() {
	}

	public JAXBLocalDate(LocalDate date) {
		this.year = date.getYear();
		// The month is copied unchanged, with no offset, unlike LocalDateStringAdapter, which adds
		// one when writing.
		this.month = date.getMonth();
		this.day = date.getDay();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
