package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlType;

/**
 * The status of a deadline.  A deadline can be:
 *
 * <ul>
 * <li> {@link #LIVE} The deadline is live and has not yet been reached </li>
 * <li> {@link #MISSED} The deadline has been reached and was missed</li>
 * <li> {@link #MISSED_FAILED} The deadline has been reached and could not
 * be handled so is in a failed state</li>
 * <li> {@link #ACHIEVED} The deadline was resolved before it was due</li>
 * <li> {@link #CANCELLED} The deadline was cancelled</li>
 * </ul>
 *
 */
@XmlType(name = "BPActivityDeadlineStatus", namespace = "http://www.lorvemex.com/core")
public enum BPActivityDeadlineStatus {

    /**
     * Serialized by constant name, so renaming a constant breaks stored or exchanged values, and
     * reordering changes ordinal values.
     */
    LIVE, MISSED, MISSED_FAILED, ACHIEVED, CANCELLED;
}
