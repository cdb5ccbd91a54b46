/*
 * Holds one privilege type string with a getter and a setter.
 */
package com.lorvemex.core.signOn;

public interface IPrivilegeContext {

	public void setPrivilegeType(String privilegeType);

	public String getPrivilegeType();
}
