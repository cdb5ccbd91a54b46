package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString1000</p>
 * <p>Description: Provides an interface for a 1000 character restricted String, which
 * allows the 1000 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString1000 extends IStringWrapper{
}
