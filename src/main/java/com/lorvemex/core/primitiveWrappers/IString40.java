package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString40</p>
 * <p>Description: Provides an interface for a 40 character restricted String, which
 * allows the 40 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString40 extends IStringWrapper{
}
