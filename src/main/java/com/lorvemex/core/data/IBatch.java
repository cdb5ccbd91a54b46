/*
 * Entity type whose content is a list of other entities.
 */
package com.lorvemex.core.data;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IBatch extends IEntity {

	public List<IEntity> getContents();

}
