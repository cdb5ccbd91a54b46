/*
 * Base JAXB-bound outcome response holding an immutable process outcome and mutable window and
 * view instance identifiers. Fields are bound directly rather than through the getters, and the
 * outcome is written as the concrete ApplicationProcessOutcome type named on it. Subclasses such
 * as the process and prompt responses override getEntityQName to report their own root element
 * names.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebOutcomeResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebOutcomeResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebOutcomeResponse implements IWebOutcomeResponse
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "webOutcomeResponse";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
	/**
	 * The field is typed by its interface, so the annotation names the concrete class the binding
	 * layer uses for it.
	 */
	@XmlElement(type = ApplicationProcessOutcome.class)
    private final IApplicationProcessOutcome outcome;   
	private String windowId;
	private String    viewInstanceId;

	/**
	 * The binding layer needs a no-argument constructor; this one supplies an outcome named
	 * Undefined so the final outcome is never left unassigned.
	 */
	@SuppressWarnings("unused")
	private WebOutcomeResponse() {
        // hidden constructor for jaxb marshalling
        this(new ApplicationProcessOutcome("Undefined"));
    }
    
    public WebOutcomeResponse(final IApplicationProcessOutcome outcome) {
        this.outcome = outcome;
    }
    
    @Override
    public IApplicationProcessOutcome getOutcome() {
    	return outcome;
    }
    
    @Override
    public String getWindowId() {
    	return windowId;
    }

    @Override
    public void setWindowId(final String windowId) {
    	this.windowId = windowId;
    }
    
    @Override
	public String getViewInstanceId() {
		return viewInstanceId;
	}

    @Override
	public void setViewInstanceId(final String viewInstanceId) {
		this.viewInstanceId = viewInstanceId;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
