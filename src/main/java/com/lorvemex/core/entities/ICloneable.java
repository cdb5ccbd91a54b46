package com.lorvemex.core.entities;

/**
 * Defines a Cloneable interface to be implemented by all data structures
 * that can be clones.
 */
public interface ICloneable extends Cloneable
{
    /**
     * Clones this class and all of its content.
     * @return Clone of this class and all its content
     * @exception CloneNotSupportedException
     *     Thrown when the clone method hits a problem with one of the classes
     *     to be cloned.
     */
    public Object clone() throws CloneNotSupportedException;
}
