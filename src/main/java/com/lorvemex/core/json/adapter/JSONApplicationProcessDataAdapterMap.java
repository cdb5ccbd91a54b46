/*
 * An insertion-ordered string-to-object map that serves as the JSON form of process data.
 */
package com.lorvemex.core.json.adapter;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.LinkedHashMap;

@JsonTypeInfo(use=JsonTypeInfo.Id.NONE)
public class JSONApplicationProcessDataAdapterMap 
	extends LinkedHashMap<String, Object>
{
	private static final long serialVersionUID = 1L;
}
