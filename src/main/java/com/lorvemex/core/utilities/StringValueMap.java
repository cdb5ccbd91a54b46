package com.lorvemex.core.utilities;

import java.util.LinkedHashMap;

/**
 * A String-to-String map kept in insertion order. Fields of this type (or declared with
 * {@code @XmlElement(type = StringValueMap.class)}) are written by JAXB as entry elements holding a
 * key and a value, and read back into a StringValueMap.
 */
public class StringValueMap extends LinkedHashMap<String, String> implements IStringValueMap
{
	/**
	 * LinkedHashMap is Serializable; a fixed id keeps serialized maps readable across recompiles
	 * of this class.
	 */
	private static final long serialVersionUID = 1L;
}
