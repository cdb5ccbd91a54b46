/*
 * Converts between process data and an ordered string-keyed map for binding. unmarshal starts from
 * an empty ApplicationProcessData and stores each non-null map value under a data type built from
 * its key and the value's runtime class name. marshal walks the data's types and puts each value
 * under the type's short variable name.
 */
package com.lorvemex.core.json.adapter;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class JSONApplicationProcessDataAdapter extends 
	XmlAdapter<JSONApplicationProcessDataAdapterMap, IApplicationProcessData>
{
	@Override
	public IApplicationProcessData unmarshal(JSONApplicationProcessDataAdapterMap v) 
			throws Exception 
	{
		IApplicationProcessData data = new ApplicationProcessData();
		
		// A null or empty map yields empty data rather than null.
		if (v == null || v.isEmpty())
			return data;
		
		for (Map.Entry<String, Object> entry : v.entrySet()) 
		{
			String key = entry.getKey();
			Object item = entry.getValue();
			// Null values are dropped, since no class name can be taken from them.
			if (item == null)
				continue;
			
			IApplicationProcessDataType dataType = new ApplicationProcessDataType
					(key, item.getClass().getName());
			data.setData(dataType, item);
		}
		return data;
	}
 
	@Override
	public JSONApplicationProcessDataAdapterMap marshal(IApplicationProcessData v)
			throws Exception 
	{
		JSONApplicationProcessDataAdapterMap map = 
				new JSONApplicationProcessDataAdapterMap();
		
		for (IApplicationProcessDataType type : v)
		{
			String shortName = type.getShortVariableName();
			Object value = v.getData(type);
			map.put(shortName, value);
		}
		return map;
	}
}
