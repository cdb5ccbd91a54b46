/*
 * Serializable map from string keys to string values that adds no methods of its own to Map.
 */
package com.lorvemex.core.utilities;

import java.io.Serializable;
import java.util.Map;

public interface IStringValueMap extends Map<String, String>, Serializable
{
}
