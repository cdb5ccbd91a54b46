/*
 * Adds no members to IServerFactory, so it differs only by type.
 */
package com.lorvemex.core.factories;

public interface IFileServerFactory extends IServerFactory{
	
}
