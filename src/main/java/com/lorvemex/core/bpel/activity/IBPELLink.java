/*
 * A named link; IBPELSource and IBPELTarget refer to it through linkName.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELLink extends IBPELEntity {

	public final static String NAME_PROPERTY = "name";

	public String getName();

	public void setName(String value);
}
