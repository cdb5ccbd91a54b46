/*
 * JAXB-bound description of a displayed prompt, returned as an outcome response whose outcome is
 * always PromptDisplayed. Its prompt data holder is created empty and filled by callers through
 * getPromptData, while the URLs, identifiers, timeout and window type are plain settable fields
 * bound directly. Two getters normalise unset values so readers never see null: the timeout reads
 * as 0 and the window type as an empty string.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.json.adapter.JSONApplicationProcessDataAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "WebPromptResponse",
        namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
        name = WebPromptResponse.ENTITY_NAME,
        namespace = "http://www.lorvemex.com/core"
)
public class WebPromptResponse extends WebOutcomeResponse implements IWebPromptResponse
{
    private static final long serialVersionUID = 1L;
    public final static String ENTITY_NAME = "webPromptResponse";
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Converted through the adapter when marshalled; final and never replaced, so every read
     * returns the same holder.
     */
    @XmlJavaTypeAdapter(JSONApplicationProcessDataAdapter.class)
    private final IApplicationProcessData promptData;
    
    private String clientUrl;
    private String processId;
    private String promptUrl;
    private String pageUrl;
    private String promptInstanceId;

    /**
     * Boxed so that a timeout never set stays null in the field, distinguishable from an explicit
     * zero.
     */
    private Long promptTimeout;
    private String windowType;

    /**
     * The only constructor, public and without arguments, so the binding layer and callers use it
     * alike and the redirect subclass inherits the same outcome.
     */
    public WebPromptResponse() 
    {
        super(new ApplicationProcessOutcome("PromptDisplayed"));
        this.promptData = new ApplicationProcessData();
    }

    public IApplicationProcessData getPromptData() 
    {
        return promptData;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(final String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public String getPromptUrl() {
        return promptUrl;
    }

    public void setPromptUrl(final String promptUrl) {
        this.promptUrl = promptUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPromptInstanceId() {
        return promptInstanceId;
    }

    public void setPromptInstanceId(final String promptInstanceId) {
        this.promptInstanceId = promptInstanceId;
    }
    
    public long getPromptTimout() {
        // A never-set timeout reads as 0; after setPromptTimeout(30000) it reads 30000.
        return promptTimeout == null ? 0 : promptTimeout;
    }

    public void setPromptTimeout(final long promptTimeout) {
        this.promptTimeout = promptTimeout;
    }
    
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
    
    @Override
	public void setWindowType(final String windowType) {
		this.windowType = windowType;
	}
    
    @Override
	public String getWindowType() {
		// Null maps to an empty string, so callers can compare the value without a null check.
		return windowType == null ? "" : windowType;
	}

}
