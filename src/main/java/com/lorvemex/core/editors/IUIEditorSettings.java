package com.lorvemex.core.editors;

import com.lorvemex.core.entities.IEntity;

/**
 * The meta interface for a UI Editor Settings
 * 
 *
 */
public interface IUIEditorSettings extends IEntity {
	
	/**
	 * Get the constraint.
	 * @return The IUIConstraint for the UI Editor Settings
	 */
	IUIConstraint getConstraint();
	
	/**
	 * Set the constraint.
	 * @param constraint The IUIConstraint for the UI Editor Settings to set
	 */
	void setConstraint(IUIConstraint constraint);
}
