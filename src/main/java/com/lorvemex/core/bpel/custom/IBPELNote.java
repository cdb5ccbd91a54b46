package com.lorvemex.core.bpel.custom;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;

/**
 * This element is used to add a textual description of the process
 * @uml.stereotype  label="thing"
 */
public interface IBPELNote extends IBPELEntity
{
	// Tag 
	
	public static final String ID_PROPERTY = "id";
	/**
	 * Property name under which the note content is stored, alongside ID_PROPERTY for the note's
	 * id.
	 */
	public static final String CONTENT_PROPERTY = "content";

	// Methods
	
	/**
	 * Returns the id associated with this note
	 * 
	 * @return
	 */
	public String getId();
	
	/**
	 * Returns the textual description of the process
	 * @return
	 */
	public List<IBPELNoteTextContent> getContents();

	/**
	 * Sets the id of this note.
	 * 
	 * @param id The id to set
	 */
	public void setId(String id);
}
