/*
 * Response holder for message translations, filled in place through the map that getMessages
 * returns.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.utilities.MapUtils;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Bean class used to wrap messages 
 */
@XmlRootElement
public class MessageTranslationResponse
{
	/**
	 * Serialised through SimpleMapAdapter; it starts empty and has no setter, so it is never null.
	 */
	@LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(SimpleMapAdapter.class))
	private Map<String,String> messages = MapUtils.newHashMap();
	
	public Map<String, String> getMessages()
	{
		return this.messages;
	}
}
