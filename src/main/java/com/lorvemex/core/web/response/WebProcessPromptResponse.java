/*
 * Process response for a displayed prompt, fixing the outcome to PromptDisplayed and adding an
 * immutable client URL; it inherits the empty process data holder from its parent.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebProcessPromptResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebProcessPromptResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebProcessPromptResponse extends WebProcessResponse implements IWebProcessPromptResponse
{
	private static final long serialVersionUID = 1L;
	public final static String ENTITY_NAME = "webProcessPromptResponse";
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private final String clientUrl;

	/**
	 * No-argument constructor for the binding layer; it passes a null client URL, so getClientUrl
	 * returns null unless the binding layer sets the field.
	 */
	@SuppressWarnings("unused")
	private WebProcessPromptResponse() {
	    // hidden constructor for jaxb marshalling
	    this(null);
	}
	
	public WebProcessPromptResponse(final String clientUrl) {
		// Both constructors end here, so every instance reports the PromptDisplayed outcome
		// regardless of caller.
		super(new ApplicationProcessOutcome("PromptDisplayed"));
		this.clientUrl = clientUrl;
	}
	
	public String getClientUrl() {
		return clientUrl;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
