/*
 * Holds the core error message texts as a ListResourceBundle, found by BASE_NAME; each text takes
 * the bundle base name as {0} and the message ID as {1}.
 */
package com.lorvemex.core.resources;

import java.util.ListResourceBundle;

public class CoreErrorMessages extends ListResourceBundle implements IMessageResourceBundle
{
	public static final String BASE_NAME= CoreErrorMessages.class.getName(); 
	public static final String MESSAGE_NOT_FOUND = "Message Not Found";
	public static final String INVALID_MESSAGE_ID = "INVALID_MESSAGE_ID";

	@Override
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Keys are the constant values, so the key for MESSAGE_NOT_FOUND is the spaced text "Message
	 * Not Found".
	 */
	private Object[][] contents = 
	{	{MESSAGE_NOT_FOUND,  "Message not found - Basename:{0} ID:{1}."},
		{INVALID_MESSAGE_ID, "Message ID is invalid - Basename:{0} ID:{1}."},
	};

}
