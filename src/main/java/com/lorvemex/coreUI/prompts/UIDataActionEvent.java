package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.application.process.IApplicationProcessData;

/**
 * A user action that carries the data submitted with it.
 */
public class UIDataActionEvent extends UIActionEvent
{
	private static final long serialVersionUID = 1L;

	private final IApplicationProcessData data;

	public UIDataActionEvent(String actionName, IApplicationProcessData data)
	{
		super(actionName);
		// Stored as given, with no null check.
		this.data = data;
	}

	public IApplicationProcessData getData()
	{
		return data;
	}
}
