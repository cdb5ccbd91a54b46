package com.lorvemex.coreUI.web.JSP;

import com.lorvemex.coreUI.web.IWebView;

/**
 * A web view whose prompts are drawn by JSP pages.
 */
public interface IJSPView extends IWebView
{
}
