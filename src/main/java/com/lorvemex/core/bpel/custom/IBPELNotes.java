package com.lorvemex.core.bpel.custom;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;

/**
 * Notes that belong to the process
 * @uml.stereotype  label="thing"
 */
public interface IBPELNotes extends IBPELEntity
{
	// Methods
	
	/**
	 * Get the list of associated notes within this collection.
	 * 
	 * @return
	 */
	public List<IBPELNote> getNotes();

	/**
	 * Returns the note with the given id.
	 * 
	 * @param id - the id value of the request note.
	 * @return Null if not found.
	 */
	public IBPELNote getNote(String id);
}
