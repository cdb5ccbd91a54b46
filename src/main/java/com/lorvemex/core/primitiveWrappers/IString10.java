package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString10</p>
 * <p>Description: Provides an interface for a 10 character restricted String, which
 * allows the 10 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString10 extends IStringWrapper{
}
