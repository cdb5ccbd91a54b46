package com.lorvemex.core.servers;

/**
 * Licence check outcome. UNDEFINED means the licence still has to be evaluated.
 */
enum LicenceState {
    /** No state determined yet */
    UNDEFINED,
    /** Invalid licence has been found. */
    INVALID,
    /** No licence required or required licence matched. */
    VALID
}
