package com.lorvemex.core.resources;

/**
 * Marker interface for message resource bundles.
 */
public interface IMessageResourceBundle {
}
