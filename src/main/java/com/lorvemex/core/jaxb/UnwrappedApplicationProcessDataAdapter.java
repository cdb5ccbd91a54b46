/*
 * Converts application process data into a LinkedHashMap from each data type's short variable name
 * to its value. Unmarshalling creates one data type per map entry, named by the key and typed by
 * the value's runtime class.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter to enable marshalling of ApplicationProcessData as sequences of <name,value> elements.
 *
 */
public class UnwrappedApplicationProcessDataAdapter extends

XmlAdapter<Map<String, Object>, IApplicationProcessData> {

	@Override
	public IApplicationProcessData unmarshal(Map<String, Object> map) throws Exception {
		IApplicationProcessData data = new ApplicationProcessData();
		// A null map gives an empty data object rather than null.
		if (map == null)
			return data;

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// The value's runtime class becomes the declared type, so a null value makes getClass
			// throw NullPointerException.
			IApplicationProcessDataType dataType = new ApplicationProcessDataType(key, value.getClass());
			data.setData(dataType, value);
		}
		return data;
	}

	@Override
	public Map<String, Object> marshal(IApplicationProcessData data) throws Exception {

		// A LinkedHashMap keeps the entries in the order the data's iterator yields them.
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		Iterator<IApplicationProcessDataType> iterator = data.iterator();
		while (iterator.hasNext()) {

			IApplicationProcessDataType dataType = iterator.next();
			dataType.getShortVariableName();

			// The short variable name is the map key, so when two data types share one short name,
			// only the later value stays in the map.
			map.put(dataType.getShortVariableName(), data.get(dataType));

		}
		return map;
	}
}
