package com.lorvemex.core.primitiveWrappers;

/**
 * <p>Title: IString20</p>
 * <p>Description: Provides an interface for a 20 character restricted String, which
 * allows the 20 restriction to be shared across abstraction layers</p>
 *
 * 
 */
public interface IString20 extends IStringWrapper{
}
