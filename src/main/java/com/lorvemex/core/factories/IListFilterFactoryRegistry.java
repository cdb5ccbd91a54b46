/*
 * Fixes IFactoryRegistry to list filter factories without adding members.
 */
package com.lorvemex.core.factories;

public interface IListFilterFactoryRegistry extends
        IFactoryRegistry<IListFilterFactory> {

}
