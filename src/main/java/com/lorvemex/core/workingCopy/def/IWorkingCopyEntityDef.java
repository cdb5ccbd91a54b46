package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Definition of one entity in a working copy table, forming a tree through associated entities;
 * each child's parent is the def whose associated list holds it.
 */
public interface IWorkingCopyEntityDef extends IEntity {

    /**
     * Sets the working copy table's entity name. This can be a base or sub entity name.
     * 
     * @param workingCopyEntityName
     *            the working copy entity name
     */
    public void setWorkingCopyEntityName(QName workingCopyEntityName) throws PropertyValidationException;

    /**
     * Gets the working copy table's entity name. This can be a base or sub entity name.
     * 
     * @return the working copy entity name
     */
    public QName getWorkingCopyEntityName();

    /**
     * Gets the name of the working copy table's base entity
     * 
     * @return the working copy base entity name
     */
    public QName getWorkingCopyBaseEntityName();

    /**
     * Sets the def whose associated entities contain this one; the column prefix is built from the
     * parent chain, so changing it changes this def's prefix.
     */
    public abstract void setParentEntityDef(IWorkingCopyEntityDef def) throws PropertyValidationException;

    /**
     * Gets the parent of this entity def.
     * 
     * @return The parent IWorkingCopyEntityDef or null if this is the top parent.
     */
    public abstract IWorkingCopyEntityDef getParentEntityDef();

    /**
     * Sets a list of other entities referenced by this IWorkingCopyEntityDef.
     * 
     * @param associatedEntities
     * @throws PropertyValidationException
     */
    public void setAssociatedEntities(List<IWorkingCopyEntityDef> associatedEntities) throws PropertyValidationException;

    /**
     * Gets a list of other entities referenced by this IWorkingCopyEntityDef.
     * 
     * @return a list of associated IWorkingCopyEntityDef objects
     */
    public List<IWorkingCopyEntityDef> getAssociatedEntities();

    /**
     * Sets a list of {@link PropertyJoinProperty} objects.
     * 
     * @param joinProperties
     * @throws PropertyValidationException
     */
    public void setJoinProperties(List<IPropertyJoinProperty> joinProperties) throws PropertyValidationException;

    /**
     * Gets a list of {@link PropertyJoinProperty} objects.
     * 
     * @return a list of {@link PropertyJoinProperty} objects
     */
    public List<IPropertyJoinProperty> getJoinProperties();

    /**
     * Gets the short upper-case prefix for this entity's columns, built from its entity name and
     * its parent's prefix, so that columns of different entities in one table stay distinct.
     */
    public String getColumnPrefix();

    /**
     * Sets the Join Type.
     * 
     * @param type
     *            A {@link JoinType}
     */
    public void setJoinType(JoinType type);

    /**
     * Gets the Join Type.
     * 
     * @return A {@link JoinType}
     */
    public JoinType getJoinType();

    /**
     * Sets whether this "entity" is only used as a filter reference within the list
     * heirarchy. Setting {@link filterOnly} to true will ensure that it is not added
     * as a real join to the table entity originally associated to it. This is useful
     * for entities that are not in the working copy structure.
     * 
     * @param filterOnly
     */
    public void setFilterOnly(boolean filterOnly);

    /**
     * Whether this "entity" is for filtering only.
     * 
     * @return Whether this "entity" is for filtering only.
     */
    public boolean isFilterOnly();

    /**
     * Sets whether the list will be passed manual entity IDs. This indicates that the
     * manual IDs will be used to parameterize the list.
     * 
     * @param manualList
     */
    public void setManualList(boolean manualList);

    /**
     * Whether the list will be passed manual entity IDs. This indicates that the manual
     * IDs are used to parameterize the list.
     * 
     * @return whether the list will be passed manual entity IDs.
     */
    public boolean isManualList();

    /**
     * Indicates whether the original entity, as specified by the ID of the given property,
     * is to be deleted if a new entity is created as a result of the key value entity
     * properties being changed. 
     * 
     * This may occur when a list filtered by the original key value is being edited and the
     * resulting instance contains different key value entity properties.
     * 
     * The default is 'false': The original entity remains unchanged, effectively duplicating data
     * that is common to the non-key value entity properties between the new and original entities.
     * 
     * If true, the original entity will be deleted within the same transaction  */
    public void setDeleteOriginalOnKeyChange(boolean deleteOriginal);
    
    /**
     * @return true if the original entity is to deleted on key change
     */
    public boolean getDeleteOriginalOnKeyChange();

}
