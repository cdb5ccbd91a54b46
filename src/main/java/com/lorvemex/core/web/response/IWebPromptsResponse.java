/*
 * Groups a list of prompt responses, as pages, under one controller instance identifier; both are
 * replaceable through setters.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IWebPromptsResponse extends IEntity
{
    void setControllerInstanceId(String controllerInstanceId);
    String getControllerInstanceId();

    void setPages(List<IWebPromptResponse> pages);
    List<IWebPromptResponse> getPages();
}
