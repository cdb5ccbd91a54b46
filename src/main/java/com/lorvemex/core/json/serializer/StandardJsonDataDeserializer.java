/*
 * Converts a Jackson tree into plain Java values. Numbers and booleans become their boxed values,
 * arrays become lists, and objects become string-keyed maps. Any object or text whose JSON
 * contains the handler's type identifier is handed to the handler to parse as an entity.
 * getDeserializedObject dispatches on node kind, and the array and map methods call it again for
 * each child, so nesting is handled recursively. The handler is needed whenever an object node or
 * a text, null or other leaf node is reached.
 */
package com.lorvemex.core.json.serializer;

import com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class StandardJsonDataDeserializer {
		
	/**
	 * Stays null when the protected constructor is used. Any object or leaf node then fails when
	 * the type identifier is requested.
	 */
	private IRestJsonInferredMessageHandler handler = null;
		
	protected StandardJsonDataDeserializer() {
	}
	
	public StandardJsonDataDeserializer(IRestJsonInferredMessageHandler handler) {
		this.handler = handler;
	}
	
	public Object getDeserializedObject(JsonNode valueNode) throws RestServiceInvocationException {
		Object item = null;
		// Order matters here. Floating-point, long and int nodes are matched before the generic cases.
		if (valueNode.isDouble()) {
			item = valueNode.asDouble();
		} else if (valueNode.isLong()) {
			item = valueNode.asLong();
		} else if (valueNode.isInt()) {
			item = valueNode.asInt();
		} else if (valueNode.isArray()) {
			item = deserializeArray((ArrayNode) valueNode);
		} else if (valueNode.isBoolean()) {
			item = valueNode.asBoolean();
		} else if (valueNode.isObject() && valueNode.elements() != null) {
			item = getDeserializedMapOrObject(valueNode);			
		} else {
			// Reached by strings, JSON null and any node kind not matched above.
			item = getDeserializedSimpleObject(valueNode);
		}
		return item;
	}

	/**
	 * Keeps element order. A nested array becomes a nested List, and a JSON null element becomes a
	 * null entry.
	 */
	public List<Object> deserializeArray(ArrayNode arrayNode) throws RestServiceInvocationException{
		List<Object> objects = new ArrayList<Object>();
		Iterator<JsonNode> arrayElements = arrayNode.elements();
		while (arrayElements.hasNext()) {
			JsonNode value = arrayElements.next();
			Object item = getDeserializedObject(value);
			objects.add(item);
		}
		return objects;
	}
	
	public Object getDeserializedMapOrObject(JsonNode mapNode) throws RestServiceInvocationException{
	
		Map<String, Object> fieldsMap = new HashMap<String, Object>();
		Iterator<String> keys = mapNode.fieldNames();
		while (keys.hasNext()) {
			String key = keys.next();
			// As soon as a key equals the type identifier, the whole node is re-parsed by the
			// handler and any fields already collected are discarded.
			if (key.equals(this.handler.getTypeIdentifier())) {
				return getDeserializedSimpleObject(mapNode);
			}
			JsonNode valueNode = mapNode.get(key);
			// Values go into a HashMap, so the JSON field order is not kept in the result.
			fieldsMap.put(key,getDeserializedObject(valueNode));
		}
		return fieldsMap;
	}

	public Object getDeserializedSimpleObject(JsonNode valueNode) throws RestServiceInvocationException{
		Object item = null;
		String text = valueNode.asText();
		String json = valueNode.toString();
		// This is a substring test on the node's serialized text. It matches if the identifier
		// appears anywhere in it, including in a nested field or inside a quoted string value.
		if (json.contains(this.handler.getTypeIdentifier())) {
			item = handler.parseJSON(json);
		} else {
			// JSON null becomes Java null. Any other node becomes its asText value.
			item = valueNode.isNull() ? null : text;
		}
		return item;
	}
	
	

}
