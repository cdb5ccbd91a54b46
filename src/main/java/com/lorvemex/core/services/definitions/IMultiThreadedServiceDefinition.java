/*
 * Adds a thread count to a service definition; setting it may be rejected with
 * PropertyValidationException.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IMultiThreadedServiceDefinition extends IServiceDefinition {

   public int getNumberOfThreads();

   public void setNumberOfThreads(int numberOfThreads) throws PropertyValidationException;
}
