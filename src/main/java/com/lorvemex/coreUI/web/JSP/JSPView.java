package com.lorvemex.coreUI.web.JSP;

import com.lorvemex.coreUI.web.WebView;

/**
 * The web view whose prompts are drawn by JSP pages: the view class of the web url managers.
 */
public class JSPView extends WebView implements IJSPView
{
	public JSPView(String instanceId)
	{
		// Adds no behaviour to WebView; the type marks views drawn by JSP.
		super(instanceId);
	}
}
