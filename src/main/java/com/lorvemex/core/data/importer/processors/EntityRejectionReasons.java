/*
 * Fixed reasons for rejecting an imported entity, each pairing a stable code with a readable
 * description; the XML processor records UNEXPECTED_ELEMENT with the exception text appended to
 * its description.
 */
package com.lorvemex.core.data.importer.processors;

/*
 * Represents a list of reasons why entities are rejected.
 */
public enum EntityRejectionReasons
{
	REJECT_REASONS_NO_AUTH_LEVEL( "AUTH_LEVEL_TOO_LOW", "Not enough authorization level to import this entity"),
	REJECT_REASONS_NO_PRIVILEGE(  "PRIVILEGES_NOT_ENOUGH", "Not enough privileges to import this entity"),
	REJECT_REASONS_NO_KEY(  "ENTITY_BLANK_KEY", "Entity has blank key"),
	REJECT_REASONS_UNAUTHORIZED_OR_ENTITY_DOES_NOT_EXITS(  "UNAUTHORIZED_OR_DOES_NOT_EXIST", "Unauthorized or entity does not exists."),
	REJECT_REASONS_UNEXPECTED_ELEMENT("UNEXPECTED_ELEMENT", "Unexpected element")
	;

	private String reasonCode;
	private String reasonDescription;

	/**
	 * The code is the machine-readable value; the description is the text shown to people.
	 */
	EntityRejectionReasons(String code, String description)
	{
		reasonCode = code;
		reasonDescription = description; 
	}

	public String getCode()
	{
		return reasonCode;
	}
	
	public String getDescription()
	{
		return reasonDescription;
	}
}
