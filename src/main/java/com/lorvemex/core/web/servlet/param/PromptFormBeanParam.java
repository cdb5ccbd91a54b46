/*
 * Resolves the web prompt for a form submission. The view comes from the _webVID form field and
 * must be open. The prompt is then found by the _webPID field or, when that is empty, as the
 * latest prompt of the window named by the windowId field.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.IWebView;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class PromptFormBeanParam extends BaseRestParam<IWebPrompt> implements StandardServletParameters
{
    @BeanParam
    private ViewFormBeanParam viewParam;

    @DefaultValue("")
    @FormParam("windowId")
    private String windowId;

    public PromptFormBeanParam(@FormParam("_webPID") String promptInstanceId)
    {
        super(promptInstanceId);
    }

    @Override
    protected IWebPrompt parse(String param) throws Throwable
    {
        IWebView webView = viewParam.getValue();
        if (!webView.isViewClosed())
        {
            if (StringUtils.notEmpty(param))
            {
                IPrompt prompt = webView.getPrompt(param);
                if (prompt instanceof IWebPrompt)
                {
                    return (IWebPrompt) prompt;
                }
            }
            else
            {
                IPrompt prompt = webView.getLatestPromptForWindow(windowId);
                if (prompt instanceof IWebPrompt)
                {
                    return (IWebPrompt) prompt;
                }
            }
        }

        // Reached for a closed view, an unknown id, or a prompt that is not an IWebPrompt; each
        // ends the request with 400. A null id shows as "null" in the message.
        throw new BadRequestException("Prompt " + param + " is not available");
    }
}
