/*
 * A privilege identifier with an Integer level, which, being boxed, can be null.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IPrivilegeValue extends IPrivilegeIdentifier {

   public void setPrivilegeLevel(Integer privilegeLevel) throws PropertyValidationException;

   public Integer getPrivilegeLevel();
}
