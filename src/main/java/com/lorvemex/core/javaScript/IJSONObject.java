/*
 * A JSON object typed as a String-keyed Object map; adds no methods.
 */
package com.lorvemex.core.javaScript;

import java.util.Map;

public interface IJSONObject extends Map<String, Object>{

}
