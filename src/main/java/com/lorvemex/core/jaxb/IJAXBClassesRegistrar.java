package com.lorvemex.core.jaxb;

/**
 * IJAXBClassesRegistrar interface.
 * <p>
 * Defines methods implementation of which is used to register JAXB classes in Java Class Collection.
 *
 */
public interface IJAXBClassesRegistrar
{
	/**
	 * Register JAXB classes.
	 *
	 * @param classes JAXB classes collection
	 */
	void registerClasses( IJAXBClassCollection classes );
}
