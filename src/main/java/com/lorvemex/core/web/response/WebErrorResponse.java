/*
 * JAXB-bound implementation of the error response whose only state is the message, bound directly
 * as a field because the accessor type is FIELD.
 */
package com.lorvemex.core.web.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebErrorResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebErrorResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebErrorResponse implements IWebErrorResponse
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "webErrorResponse";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String message;
	
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(final String message) {
		this.message = message;
	}
	
	/**
	 * Returns the same qualified name as the root element, built from ENTITY_NAME with the prefix
	 * core, for every instance.
	 */
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
