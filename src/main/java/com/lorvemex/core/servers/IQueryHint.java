/*
 * Marker type with no members; list metadata returns its query hints as this type.
 */
package com.lorvemex.core.servers;

public interface IQueryHint {
	
}
