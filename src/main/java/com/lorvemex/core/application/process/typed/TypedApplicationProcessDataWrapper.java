/*
 * Holds process data as an ordered map, so its annotated serializer can write it as one typed JSON
 * object.
 */
package com.lorvemex.core.application.process.typed;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonSerialize(using=TypedApplicationProcessDataWrapperSerializer.class)
public class TypedApplicationProcessDataWrapper
{
	/**
	 * LinkedHashMap keeps insertion order, so fields are written in the order entries were added.
	 */
	private Map<Object,Object> promptData = new LinkedHashMap<Object,Object>();

	public Map<Object,Object> getMap()
	{
		return promptData;
	}

	/**
	 * A null map would make the serializer fail on getMap().entrySet().
	 */
	public void setMap(Map<Object, Object> promptData)
	{
		this.promptData = promptData;
	}
}
