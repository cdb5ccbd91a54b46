/*
 * Base response contract: a read-only process outcome plus settable window and view instance
 * identifiers that the other response interfaces here build on.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;

public interface IWebOutcomeResponse extends IEntity
{
    IApplicationProcessOutcome getOutcome();
    
    String getWindowId();
    void setWindowId(String windowId);
    
    String getViewInstanceId();
	void setViewInstanceId(String viewInstanceId);
}
