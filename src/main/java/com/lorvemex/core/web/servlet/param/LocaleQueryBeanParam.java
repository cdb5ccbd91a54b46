/*
 * Works out a LocaleKey for the request. It uses the user locale of the view named by the optional
 * _webVID query parameter, or the request's own locale when there is no view or the view has no
 * locale.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.core.localisation.ILocaleKey;
import com.lorvemex.core.localisation.LocaleKey;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.web.IWebView;

import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.core.Context;

public class LocaleQueryBeanParam implements StandardServletParameters
{
    @Context
    private HttpServletRequest request;

    @BeanParam
    private OptionalViewQueryBeanParam viewParam;

    private ILocaleKey localeKey;

    /**
     * Runs after injection, so viewParam and request are both set when it reads them.
     */
    @PostConstruct
    private void init()
    {
        Locale locale = null;

        IWebView webView = viewParam.getValue();
        if (webView != null)
        {
            locale = webView.getUserLocale();
        }

        if (locale == null)
        {
            locale = request.getLocale();
        }

        localeKey = new LocaleKey(locale);
    }

    public ILocaleKey getLocaleKey()
    {
        return localeKey;
    }
}
