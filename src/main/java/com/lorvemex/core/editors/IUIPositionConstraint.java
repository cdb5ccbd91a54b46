/*
 * Places a UI element with x, y and z coordinates, and each setter may reject a value by throwing
 * PropertyValidationException.
 */
package com.lorvemex.core.editors;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IUIPositionConstraint extends IUIConstraint
{
	/**
	 * Integer.MIN_VALUE marks a coordinate as not set, so that value cannot serve as a real
	 * position.
	 */
	public static final int UNSET = Integer.MIN_VALUE;
	
	public int getX();
	public void setX(int x) throws PropertyValidationException;

	public int getY();
	public void setY(int y) throws PropertyValidationException;

	public int getZ();
	public void setZ(int z) throws PropertyValidationException;
}
