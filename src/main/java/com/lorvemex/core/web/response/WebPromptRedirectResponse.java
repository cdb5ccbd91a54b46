/*
 * Prompt response variant that differs from its parent only in its root element and entity name,
 * so it marshals as webPromptRedirectResponse while inheriting every prompt field and the
 * PromptDisplayed outcome.
 */
package com.lorvemex.core.web.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebPromptRedirectResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebPromptRedirectResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebPromptRedirectResponse extends WebPromptResponse implements IWebPromptRedirectResponse
{
	private static final long serialVersionUID = 1L;
	public final static String ENTITY_NAME = "webPromptRedirectResponse";
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Overriding this keeps the reported name consistent with the root element annotation above.
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}		
}
