/*
 * Keeps one map of data items per thread, which is created the first time getContext is called on
 * that thread. Code running in one request thread can store values under a data type's name and
 * read them back later by that name.
 */
package com.lorvemex.core.webService.auth;

import com.lorvemex.core.application.process.ApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.util.HashMap;
import java.util.Map;

public class WebServiceAccessContext implements IWebServiceAccessContext {

	/**
	 * Holds each thread's current context; makeContext replaces it with an empty one.
	 */
	private static final ThreadLocal<IWebServiceAccessContext> contexts = new ThreadLocalVariable<IWebServiceAccessContext>();
	// common recognised data
	Map<String, IApplicationProcessDataItem<Object>> applicationProcessDataMap = new HashMap<String, IApplicationProcessDataItem<Object>>();

	public static IWebServiceAccessContext getContext() {

		IWebServiceAccessContext context = contexts.get();
		// The first call on a thread creates an empty context, so callers get a usable context
		// rather than null.
		if (context == null) {
			makeContext();
			context = contexts.get();
		}

		return context;
	}

	public static void makeContext() {

		contexts.set(new WebServiceAccessContext());
	}

	@Override
	public Object getDataItem(String key) {
		Object dataItem=null;
		// An unknown key returns null, the same as an item whose data is null.
		if(applicationProcessDataMap.get(key)!=null){
			dataItem= applicationProcessDataMap.get(key).getData();
		}
		return dataItem;
	}

	@Override
	public void addDataItem(IApplicationProcessDataType key, Object dataElement) {
		// Items are keyed by key.getName(), so adding a second item under the same type name
		// replaces the first.
		applicationProcessDataMap.put(key.getName(), new ApplicationProcessDataItem<Object>(key, dataElement));

	}
}
