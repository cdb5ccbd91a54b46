/*
 * Describes one upgrade step: the version it applies to, a constituent id string, and the name of
 * the class that performs the upgrade, given as a string.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IUpgradeDetails extends IEntity {

  void setApplicableVersion(IVersion value) throws PropertyValidationException;

  IVersion getApplicableVersion();

  String getApplicableConstituentId();

  void setApplicableConstituentId(String value);

  void setUpgradeClassName(String value) throws PropertyValidationException;

  String getUpgradeClassName();

}
