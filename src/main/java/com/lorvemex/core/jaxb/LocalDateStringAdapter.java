package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a LocalDate as an xs:date string "yyyy-MM-dd" (for example in an attribute) and reads it
 * back; null passes through.
 */
public class LocalDateStringAdapter extends XmlAdapter<String, LocalDate> {

	@Override
	public String marshal(LocalDate date) throws Exception {
		if (date == null) {
			return null;
		}
		// LocalDate months follow Calendar numbering (January is 0)
		return String.format("%04d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDay());
	}

	@Override
	public LocalDate unmarshal(String value) throws Exception {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.trim().split("-");
		// Text month 3 becomes 2 here. Anything other than three integer parts separated by '-'
		// throws.
		return LocalDate.getInstance(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
	}

}
