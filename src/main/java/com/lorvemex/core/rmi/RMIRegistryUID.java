/*
 * Serializable Remote type whose public uid is set from StringUtils.getVMID on construction and
 * travels with serialization.
 */
package com.lorvemex.core.rmi;

import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.rmi.Remote;

public class RMIRegistryUID implements Remote, Serializable {

	private static final long serialVersionUID = 1L;

	public String uid = null;

	public RMIRegistryUID() {
		this.uid = StringUtils.getVMID();
	}
}
