/*
 * Adds no members to IServerFactory, so only its type sets it apart.
 */
package com.lorvemex.core.factories;

public interface IDBServerFactory extends IServerFactory{

}
