package com.lorvemex.core.primitiveWrappers;

/**
 * Wraps a string.
 */
public interface IStringWrapper extends IPrimitiveWrapper
{

}
