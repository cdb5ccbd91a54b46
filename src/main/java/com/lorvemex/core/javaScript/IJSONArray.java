/*
 * A JSON array typed as a plain Object list; adds no methods.
 */
package com.lorvemex.core.javaScript;

import java.util.List;

public interface IJSONArray extends List<Object> {
   
}
