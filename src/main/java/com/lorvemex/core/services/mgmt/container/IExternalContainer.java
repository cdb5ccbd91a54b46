/*
 * Marker subtype of the raw IApplicationContainer; it adds no members.
 */
package com.lorvemex.core.services.mgmt.container;

public interface IExternalContainer extends IApplicationContainer {
}
