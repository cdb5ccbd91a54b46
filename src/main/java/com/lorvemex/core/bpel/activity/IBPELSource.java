/*
 * Makes an activity the source of the link named by linkName; transitionCondition has a key but no
 * accessor.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELSource extends IBPELEntity {

	public final static String LINK_NAME_PROPERTY = "linkName";
	public final static String TRANSITION_CONDITION_PROPERTY = "transitionCondition";

	public String getLinkName();

	public void setLinkName(String value);
}
