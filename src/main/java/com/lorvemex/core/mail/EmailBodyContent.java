package com.lorvemex.core.mail;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An implementation of the body of an email message. This contains the
 * content of the email as a single string, its content type and the ids of
 * related attachments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailBodyContent", propOrder = {"contentType", "content", "relatedAttachmentIds"})
@XmlRootElement(name = EmailBodyContent.ENTITY_NAME)
public class EmailBodyContent implements IEmailBodyContent
{
	/** Serialization version */
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "emailBodyContent";

	// Field access is used by JAXB, so these fields, not the getters, are what get marshalled, in
	// the propOrder sequence.
	@XmlElement
	private String contentType;			 // Content type where this is set

	@XmlElement
	private String content;				 // Content string

	// The ids are wrapped in a relatedAttachmentIds element, with each id written as an
	// attachmentId child.
	@XmlElementWrapper(name="relatedAttachmentIds")
	@XmlElement(name="attachmentId")
	private List<String> relatedAttachmentIds = null;	// Inline attachment ids

	/**
	 * Default constructor.
	 */
	public EmailBodyContent()
	{
		// Default constructor required for JAXB access.
	}

	/**
	 * Constructs object with the content type and content specified.
	 *
	 * @param  contentType		  Content type to be set
	 * @param  content			  Content to be set
	 */
	public EmailBodyContent(String contentType, String content)
	{
		this.contentType = contentType;
		this.content = content;
	}

	/**
	 * Constructs object with the content type, content and related attachment ids specified.
	 *
	 * @param  contentType		  Content type to be set
	 * @param  content			  Content to be set
	 * @param  relatedAttachmentIds Related attachment ids
	 */
	public EmailBodyContent(String contentType, String content, java.util.List<String> relatedAttachmentIds)
	{
		this.contentType = contentType;
		this.content = content;
		// The caller's list is stored as given, so later changes through either reference are
		// visible to both.
		this.relatedAttachmentIds = relatedAttachmentIds;
	}

	/**
	 * Getter method.
	 *
	 * @return					Value of Content Type where this is set.
	 */
	@Override
	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Setter method.
	 *
	 * @param contentType		New value of Content type
	 */
	@Override
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * Getter method.
	 *
	 * @return					Value of Content String.
	 */
	@Override
	public String getContent()
	{
		return content;
	}

	/**
	 * Setter method.
	 *
	 * @param content			New value of Content
	 */
	@Override
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Returns the related attachment identifiers held by this object.
	 *
	 * @return					List related attachment ids.
	 */
	@Override
	public java.util.List<String> getRelatedAttachmentIds() {
		// Reading the ids creates an empty list on first call; callers may add to the returned
		// list directly.
		if(relatedAttachmentIds == null)
		{
			relatedAttachmentIds = new ArrayList<String>();
		}
		return this.relatedAttachmentIds;
	}

	/**
	 * Sets the related attachment identifiers to be held by this object.
	 *
	 * @param  relatedAttachmentIds Related attachment ids to be set.
	 */
	@Override
	public void setRelatedAttachmentIds(java.util.List<String> relatedAttachmentIds) {
		// Passing null resets the list, and the next read or add creates a fresh empty one.
		this.relatedAttachmentIds = relatedAttachmentIds;
	}

	/**
	 * Adds the related attachment identifier to to this object's list of
	 * attachment identifiers.
	 *
	 * @param  relatedAttachmentId  Related attachment id to be added.
	 */
	@Override
	public void addRelatedAttachmentId(String relatedAttachmentId) {
		if(relatedAttachmentIds == null)
		{
			relatedAttachmentIds = new ArrayList<String>();
		}
		// Duplicate and null ids are accepted as given.
		relatedAttachmentIds.add(relatedAttachmentId);
	}
}
