/*
 * Lists the four states a sequence number status can take.
 */
package com.lorvemex.core.sequenceNumber.status;

public enum SequenceNumberStatuses {
  OK, BEHIND, MISSINGS, NO_COMMUNICATION
}
