package com.lorvemex.core.entities;

import java.util.Date;

public interface IDatePeriod extends IEntity 
{
  public int getIndex();

  /**
   * Setters on this interface may reject values with PropertyValidationException.
   */
  public void setDayOfWeek( int dayOfWeek ) throws PropertyValidationException;

  
  /**
   * @return the startDate
   */
  public Date getStartDate();

  /**
   * @param startDate the startDate to set
   */
  public void setStartDate( Date startDate ) throws PropertyValidationException;

  /**
	 * @return the endDate
	 */
	public Date getEndDate();

	/**
	 * @param endDate the endDate to set
	 */
  public void setEndDate( Date endDate ) throws PropertyValidationException;
}
