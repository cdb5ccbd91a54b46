/*
 * Fixes IFactoryRegistry to server factories and adds no methods.
 */
package com.lorvemex.core.factories;

public interface IServerFactoryRegistry extends IFactoryRegistry<IServerFactory> {

}
