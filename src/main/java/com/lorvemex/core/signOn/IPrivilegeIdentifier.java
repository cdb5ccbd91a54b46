/*
 * Identifies a privilege by an id and a type; both setters may reject a value with
 * PropertyValidationException.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IPrivilegeIdentifier {

   public void setPrivilegeId(String privilegeId) throws PropertyValidationException;

   public String getPrivilegeId();

   public void setPrivilegeType(String privilegeType) throws PropertyValidationException;

   public String getPrivilegeType();
}
