/*
 * Entity contract carrying a single message text for error responses.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.entities.IEntity;

public interface IWebErrorResponse extends IEntity
{
	String getMessage();
	void setMessage(final String message);
}
