/*
 * The two process kinds a process privilege is tagged with through setProcessType.
 */
package com.lorvemex.coreUI.processPrivilege;

public enum ProcessType {
	AP,
	BP;
}
