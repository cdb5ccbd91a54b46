package com.lorvemex.core.factories;

/**
 * Base interface for all central factories. Having a base interface allows use
 * of an FactoryGroup as a generic implementation for the different
 * concurentFactory interfaces.
 * 
 * This interface is essentially a tag, it should inherit from no other
 * interfaces.
 */
public interface IFactory {

}
