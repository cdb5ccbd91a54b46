/*
 * Contract for finding the mix-in class, if any, for a given type.
 */
package com.lorvemex.core.json;

public interface IJsonMixInProvider {
	public Class<?> findMixInClassFor(Class<?> type);
}
