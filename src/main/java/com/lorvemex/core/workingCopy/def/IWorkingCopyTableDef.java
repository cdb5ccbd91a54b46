package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Definition of a working copy table: a name and a principal entity def at the root of a tree of
 * associated entity defs.
 */
public interface IWorkingCopyTableDef extends IEntity {

	public void setTableName(String tableName) throws PropertyValidationException;

	public String getTableName();

	public void setPrincipalEntityDef(IWorkingCopyEntityDef principleEntityDef) throws PropertyValidationException;

	public IWorkingCopyEntityDef getPrincipalEntityDef();

	/**
	 * Gets every entity def in the tree, starting with the principal one.
	 */
	public List<IWorkingCopyEntityDef> getAllEntityDefs();
	
	/**
     * Find the entity def with matching entity name
     * @param entityName
     * @return the matching entity def, or null if none matches
     */
    public IWorkingCopyEntityDef findWorkingCopyEntityDef(QName entityName);

}
