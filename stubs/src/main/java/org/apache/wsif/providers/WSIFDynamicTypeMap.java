/*
 * Stand-in for Apache WSIF's org.apache.wsif.providers.WSIFDynamicTypeMap (WSIF is not on Maven
 * Central). The project's providers only pass it on; none reads a mapping from it.
 */
package org.apache.wsif.providers;

import java.io.Serializable;

/**
 * The XML-type to Java-class mappings a service hands to its providers; this stand-in holds none.
 */
public class WSIFDynamicTypeMap implements Serializable
{
	private static final long serialVersionUID = 1L;
}
