package com.lorvemex.core.bpel.custom;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Associated text content for a note.
 * @uml.stereotype  label="thing"
 */
public interface IBPELNoteTextContent extends IEntity
{
	/**
	 * Returns the entity name associated with a note text content element.
	 * 
	 * @return
	 */
	public QName getEntityQName();
	
	/**
	 * Returns the string content associated with this note text element
	 * 
	 * @return
	 */
	public List<Object> getContent();
	
	/**
	 * Return the language identifier
	 * 
	 * @return - The language identifier
	 */
	public String getLang();
	
	/**
	 * Set the language identifier
	 * 
	 * @param id - The language identifier
	 */
	public void setLang(String id);
}
