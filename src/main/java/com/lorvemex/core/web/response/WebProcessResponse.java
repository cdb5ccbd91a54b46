/*
 * Outcome response that carries an application process data holder alongside the inherited
 * outcome, window and view identifiers. The holder is created empty in the constructor and has no
 * setter, so callers add values by changing the object returned by getProcessData. It is
 * marshalled through JSONApplicationProcessDataAdapter rather than as plain fields.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.json.adapter.JSONApplicationProcessDataAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebProcessResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebProcessResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebProcessResponse extends WebOutcomeResponse implements IWebProcessResponse
{
	private static final long serialVersionUID = 1L;
	public final static String ENTITY_NAME = "webProcessResponse";
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    @XmlJavaTypeAdapter(JSONApplicationProcessDataAdapter.class)
	private final IApplicationProcessData processData;

	/**
	 * No-argument constructor for the binding layer, giving an Undefined outcome and, through the
	 * public constructor, an empty data holder.
	 */
	@SuppressWarnings("unused")
	private WebProcessResponse() {
	    // hidden constructor for jaxb marshalling
	    this(new ApplicationProcessOutcome("Undefined"));
	}
	
	public WebProcessResponse(final IApplicationProcessOutcome outcome) {
		super(outcome);
		this.processData = new ApplicationProcessData();
	}
	
	/**
	 * Returns the held object itself, not a copy, so changes made by the caller appear in the
	 * marshalled response.
	 */
	public IApplicationProcessData getProcessData() {
		return processData;
	}

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }


}
