/*
 * Stores application process data like its XML parent, but turns any value that is not simple into
 * JSON text before the parent stores it. setData sorts each value into one of four cases: null,
 * strings and boxed primitives are kept with their original type; collections become a list of
 * JSON strings typed as Collection; maps keep their keys but their values become JSON strings,
 * typed as Map; any other object becomes one JSON string typed as String. In every case the type
 * keeps its original name and only its class changes.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.JavaUtils;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JSONApplicationProcessData", namespace = "http://www.lorvemex.com/core", propOrder =
	{ })
@XmlRootElement(name = "jsonApplicationProcessData", namespace="http://www.lorvemex.com/core")
public class JSONApplicationProcessData extends XMLApplicationProcessData implements IJSONApplicationProcessData
{
	private static final Logger logger = Logger.getLogger(JSONApplicationProcessData.class.getName());
	private static final long serialVersionUID = 1L;

	/** Entity name */
	public static final String ENTITY_NAME = "jsonApplicationProcessData";
	/** QName of object */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	/** Datatype name */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.application.process.JSONApplicationProcessData";
	/** Datatype for class data */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = //
			new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IJSONApplicationProcessData.class.getName());
	

	@Override
	public void setData(IApplicationProcessDataType originalType, Object originalData) throws ApplicationProcessException
	{
		try
		{
			IApplicationProcessDataType newDataType = null;
			Object newData = null;
			// Null takes this branch, so a null value is stored under its original type rather
			// than being converted.
			if(isSimpleType(originalData))
			{
				newData = originalData;
				newDataType = originalType;
			}
			else if(originalData instanceof Collection)
			{
				@SuppressWarnings("unchecked")
				Collection<Object> dataCollection = (Collection<Object>)originalData;
				// The result is always an ArrayList in the source's iteration order, so a Set of
				// two beans is stored as a list of two JSON strings.
				Collection<String> stringDataCollection = new ArrayList<String>();
				for(Object obj : dataCollection)
				{
					stringDataCollection.add(JsonSerializerUtil.getInstance().getUnformattedJSON(obj));
				}
				newDataType = new ApplicationProcessDataType(originalType.getName(), Collection.class);
				newData = stringDataCollection;
			}
			else if(originalData instanceof Map)
			{
				@SuppressWarnings("unchecked")
				Map<Object, Object> dataMap = (Map<Object, Object>)originalData;
				// A HashMap does not keep the source map's order; keys are copied unchanged and
				// only the values are converted.
				Map<Object, String> stringDataMap = new HashMap<Object, String>();
				for(Map.Entry<Object, Object> entry : dataMap.entrySet())
				{
					stringDataMap.put(entry.getKey(), JsonSerializerUtil.getInstance().getUnformattedJSON(entry.getValue()));
				}
				newDataType = new ApplicationProcessDataType(originalType.getName(), Map.class);
				newData = stringDataMap;
			}
			else
			{
				// For example, a bean stored under name "order" is kept as its JSON text with type
				// ("order", String).
				String json = JsonSerializerUtil.getInstance().getUnformattedJSON(originalData);
				newDataType = new ApplicationProcessDataType(originalType.getName(), String.class);
				newData = json;
			}
			// This is reached only after every element has converted, so if one element of a
			// collection fails, nothing is stored.
			super.setData(newDataType, newData);
		}
		catch(JsonParseException e)
		{
			// The exception is logged and not rethrown, so the caller sees setData return normally
			// with nothing stored.
			logger.log(Logger.LOG_ERROR,"Failed to serialise dataValue for " + originalType.getName(), e);
		}

	}
	
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	/**
	 * Null, strings and boxed primitives are stored as they are.
	 */
	private static boolean isSimpleType(Object data)
	{
		// The null check comes first so getClass is never called on null.
		return data == null || data instanceof String || JavaUtils.isPrimitive(data.getClass());
	}
}
