/*
 * Describes a 2.0 assign activity as an ordered list of copy or extension operations plus a
 * validate flag.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELAssign;
import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

public interface IBPELAssign2_0 extends IBPELAssign, IBPELActivity2_0 {
	/**
	 * These string constants name the validate flag and the operation list when they are referred
	 * to as properties.
	 */
	public static final String VALIDATE_PROPERTY =
		"validate";
	public static final String COPY_OR_EXTENSION_ASSIGN_OPERATION_PROPERTY =
		"copyOrExtensionAssignOperation";

	/**
	 * Elements are typed by the generic extensible-element interface, so copy operations and
	 * extension assign operations can share one list.
	 */
	public List<IBPELExtensibleElements> getCopyOrExtensionAssignOperation();

	public boolean isValidate();
	public void setValidate(Boolean validate);
}
