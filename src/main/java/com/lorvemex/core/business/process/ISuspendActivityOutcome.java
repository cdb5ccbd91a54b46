/*
 * Adds no members to IActivityOutcome; it only gives this kind of outcome a type of its own.
 */
package com.lorvemex.core.business.process;

public interface ISuspendActivityOutcome extends IActivityOutcome {

}
