package com.lorvemex.core.licence;

/**
 * This is additional qualitative information about the licence
 * 
 * 
 */
public enum LicenceStatus {
	/**
	 * The licence is missing
	 */
	MISSING,
	/**
	 * The licence is invalid
	 */
	INVALID,
	/**
	 * Only 1 subcase at the moment - the licence is expired or will expire
	 * soon. {@link #isValid()} is true in this case
	 */
	WARNING,
	/**
	 * The licence is definitely present, and everything is okay with it
	 */
	VALID;

	/**
	 * @param status
	 * @return The minimum (see natural ordering) of the two input elements.
	 */
	public LicenceStatus min(LicenceStatus status) {
		// Lower ordinal means more serious, in declaration order MISSING < INVALID < WARNING <
		// VALID. On a tie, the argument is returned.
		return ordinal() < status.ordinal() ? this : status;
	}

	/**
	 * @return True iff no further permissions check need to be made regarding
	 *         the licence, except for licence expiry (hence warning status is
	 *         included)
	 */
	public boolean isValid() {
		// WARNING and VALID count as valid. Reordering the constants would change both this method
		// and min.
		return ordinal() >= WARNING.ordinal();
	}
}
