/*
 * Describes one alternative body of an email: its content type, its text and its related
 * attachment ids, copied field by field when EmailMessage clones.
 */
package com.lorvemex.core.mail;

import java.io.Serializable;
import java.util.List;

public interface IEmailBodyContent extends Serializable
{
	public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
	
	public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
	
	String getContentType();
	
	void setContentType(String contentType);
	
	String getContent();
	
	void setContent(String content);
	
	List<String> getRelatedAttachmentIds();
	
	void setRelatedAttachmentIds(List<String> relatedAttachmentIds);
	
	/**
	 * Adds one id to the related attachment list, unlike the setter, which replaces it.
	 */
	void addRelatedAttachmentId(String attachmentId);
	
}
