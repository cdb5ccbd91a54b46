/*
 * Request body for the POST message translation endpoint: JAXB fills a resource key and a set of
 * message ids, and the translator reads them through the two getters.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.localisation.IMessageResourceKey;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.utilities.SetUtils;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bean class used to wrap unmarshalled REST query parameters.
 */
@XmlRootElement
public class MessageTranslationRequest
{
	/**
	 * Declared as the interface but unmarshalled as the concrete MessageResourceKey, since JAXB
	 * cannot instantiate an interface.
	 */
	@XmlElement(name="messageResourceId", type=MessageResourceKey.class)
    private IMessageResourceKey messageResourceKey;
	
	@XmlElementWrapper
	@XmlElement(name="messageId")
	private Set<String> messageIds = SetUtils.newHashSet();
	
	public IMessageResourceKey getMessageResourceKey()
	{
		return this.messageResourceKey;
	}

	public Set<String> getMessageIds()
	{
		return this.messageIds;
	}
}
