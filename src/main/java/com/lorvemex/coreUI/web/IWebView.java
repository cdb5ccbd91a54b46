package com.lorvemex.coreUI.web;

import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.views.IView;

import java.util.Locale;

/**
 * A view shown in a browser, formatting data for the user's locale.
 */
public interface IWebView extends IView
{
	/**
	 * @return the locale of the signed on user, or null when the view has none
	 */
	public Locale getUserLocale();

	/**
	 * Formats for the view's user locale, which may be null.
	 */
	public IDataFormatter getDataFormatter();
}
