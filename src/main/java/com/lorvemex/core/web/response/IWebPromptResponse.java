/*
 * Outcome response describing a displayed prompt: its data holder, client, prompt and page URLs,
 * process and prompt instance identifiers, a timeout and a window type, all settable except the
 * data holder.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IWebPromptResponse extends IWebOutcomeResponse
{
	IApplicationProcessData getPromptData();
	
    String getClientUrl();
    void setClientUrl(String clientUrl);
    
    String getProcessId();
    void setProcessId(String processId);
    
    String getPromptUrl();
    void setPromptUrl(String promptUrl);
    
    String getPageUrl();
    void setPageUrl(String pageUrl);
    
    String getPromptInstanceId();
    void setPromptInstanceId(String instanceId);
    
    long getPromptTimout();
    void setPromptTimeout(long timeout);
    
    public void setWindowType(String windowType);
	public String getWindowType();
}
