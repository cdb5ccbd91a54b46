/*
 * Adds width and height to a position constraint; either setter may reject a value with
 * PropertyValidationException.
 */
package com.lorvemex.core.editors;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IUIBoundsConstraint extends IUIPositionConstraint
{
	public int getWidth();
	public void setWidth(int width) throws PropertyValidationException;

	public int getHeight();
	public void setHeight(int height) throws PropertyValidationException;
}
