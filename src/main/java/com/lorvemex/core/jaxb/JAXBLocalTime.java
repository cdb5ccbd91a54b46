/*
 * Copies the hour, minute and second of a LocalTime into int fields that JAXB writes as
 * attributes. Access type NONE binds only the annotated fields, and the empty constructor lets
 * JAXB create an instance when reading.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.LocalTime;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB friendly LocalTime: the hour, minute and second as attributes.
 */
@XmlAccessorType (XmlAccessType.NONE)
@XmlType(name = "JAXBLocalTime", namespace = "http://www.lorvemex.com/core")
public class JAXBLocalTime {

	@XmlAttribute
	private int hour;

	@XmlAttribute
	private int minute;

	@XmlAttribute
	private int second;

	public JAXBLocalTime() {
	}

	public JAXBLocalTime(LocalTime time) {
		// Each value is taken exactly as the LocalTime reports it, with no range check or
		// conversion.
		this.hour = time.getHour();
		this.minute = time.getMinute();
		this.second = time.getSecond();
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
}
