package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString200</p>
 * <p>Description: Provides an interface for a 200 character restricted String, which
 * allows the 200 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString200 extends IStringWrapper{
}
