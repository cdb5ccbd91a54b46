/*
 * A service definition carrying a list of ITimePeriod entries; replacing the list can fail with
 * PropertyValidationException.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.ITimePeriod;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface ITimedServiceDefinition extends IServiceDefinition {

   public void setTimePeriods(List<ITimePeriod> timePeriods) throws PropertyValidationException;

   public List<ITimePeriod> getTimePeriods();
}
