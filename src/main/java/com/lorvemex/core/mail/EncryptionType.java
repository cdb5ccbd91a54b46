package com.lorvemex.core.mail;

/**
 * The encryption method to use for sending/receiving mail with a given host. For e-mail servers, they will typically
 * center around 'TLS/StartTLS' either 'on' or 'off', with SSL being superseded, though may be used at these ports. They
 * may be configured to only allow either TLS/StartTLS encryption, another secure method (SSL), or encryption may just
 * not be available whatsoever.
 * 
 * 
 */
public enum EncryptionType
{

	/**
	 * The empty string is listed so that a blank setting parses as NONE.
	 */
	NONE("none", ""),
	SSL("ssl"),
	STARTTLS("tls", "starttls", "tls/starttls");

	private String[] description;

	private EncryptionType(String... description)
	{
		this.description = description;
	}

	/**
	 * Maps a <b>non-case sensitive</b> string description of an EncryptionType to the related enum value.
	 * 
	 * @param description
	 *            The string description to match.
	 * @return The enum representation of the given description, {@link #NONE} for a null description, or null if no
	 *         match is found.
	 */
	public static EncryptionType parse(String description)
	{
		if(null == description)
		{
			return NONE;
		}

		for (EncryptionType m : EncryptionType.values())
		{

			for (String desc : m.description)
			{
				// Matching ignores case, so "TLS" and "StartTLS" both give STARTTLS; surrounding
				// spaces are not trimmed.
				if (desc.equalsIgnoreCase(description))
				{
					return m;
				}
			}
		}
		// An unknown text gives null, whereas a null input gives NONE.
		return null;
	}

}
