/*
 * Makes an activity the target of the link named by linkName.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELTarget extends IBPELEntity {

	public final static String LINK_NAME_PROPERTY = "linkName";

	public String getLinkName();

	public void setLinkName(String value);
}
