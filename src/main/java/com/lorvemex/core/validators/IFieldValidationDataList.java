/*
 * Combines entity behaviour with a typed list of field validation data.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityList;

public interface IFieldValidationDataList extends IEntity, IEntityList<IFieldValidationData> {
}
