/*
 * Marker subtype of IApplicationContainer that adds no members and keeps the key type bound to
 * IApplicationContainerKey.
 */
package com.lorvemex.core.services.mgmt.container;

public interface IMJContainer<T extends IApplicationContainerKey> extends IApplicationContainer<T> {
}
