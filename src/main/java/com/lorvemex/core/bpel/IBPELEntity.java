package com.lorvemex.core.bpel;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLPrefixAware;

/**
 * A node that also knows its parent and XML prefixes, so prefixed names in attributes can be
 * resolved up the tree.
 */
public interface IBPELEntity extends IEntity, IBPELDOMNode, IXMLPrefixAware {
	/**
	 * Returns the parent of this node within the BPEL DOM tree
	 * @return the Parent node
	 */
	public IBPELEntity getParent();
	
	/**
	 * Sets the parent of this node
	 */
	public void setParent(IBPELEntity parent);

	/**
	 * Resolves a namespace prefix in the scope of this node, as used for QName attribute values.
	 */
	public String lookupUriFromPrefix(String prefix);


	/**
	 * Marks whether this node belongs to a static model.
	 */
	public void setStaticModel(boolean staticModel);

	/**
	 * Configures the hierarchy of this node using the given first and last children.
	 */
	public void configureHierarchy(IBPELEntity oldParent, IBPELEntity first, IBPELEntity last);

	/**
	 * Inserts addedActivity into the hierarchy relative to the two given source activities.
	 */
	public void configureHierarchyInsertChildAfter(IBPELEntity sourceActivity, IBPELEntity sourceActivity2, IBPELEntity addedActivity);

}
