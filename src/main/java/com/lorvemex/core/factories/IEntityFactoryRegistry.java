/*
 * Fixes IFactoryRegistry to entity factories and declares nothing more.
 */
package com.lorvemex.core.factories;

public interface IEntityFactoryRegistry extends IFactoryRegistry<IEntityFactory> {

}
