package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString4000</p>
 * <p>Description: Provides an interface for a 4000 character restricted String, which
 * allows the 4000 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString4000 extends IStringWrapper{
}
