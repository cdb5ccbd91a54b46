package com.lorvemex.core.primitiveWrappers;

/**
 * Wraps a String of maximum length 80.
 */
public interface IString80 extends IStringWrapper
{

}
