/*
 * Defines a search facet over a group hierarchy. It names a root group, a maximum depth and the
 * groups currently selected, and can be written to and read from XML. JAXB writes the inherited
 * facet properties first, then the root, the depth and the selections, in that order. The static
 * constants let this type be identified by its qualified XML name and by its process data type
 * name. The selections list starts empty and is changed in place through its getter.
 */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.utilities.ListUtils;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchGroupHierarchyFacet", namespace = "http://www.lorvemex.com/core", propOrder = {"rootGroupKey", "maxDepth", "selections"})
@XmlRootElement(name = "searchGroupHierarchyFacet", namespace = "http://www.lorvemex.com/core")
public class SearchGroupHierarchyFacet extends SearchFacet<IGroupKey> implements ISearchGroupHierarchyFacet
{
	public final static String ENTITY_NAME = "searchGroupHierarchyFacet";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "http://www.lorvemex.com/core");
	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.search.SearchGroupHierarchyFacet";
	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISearchGroupHierarchyFacet.class);
	private static final long serialVersionUID = 1L;
	// Written as the element rootGroupId, with GroupKey named as the concrete class that JAXB
	// creates when reading.
	@XmlElement(name = "rootGroupId", type = GroupKey.class)
	private IGroupKey rootGroupKey;
	// Starts at 1, and the setter stores any int without checking its range.
	private int maxDepth = 1;


	// All selections sit inside a single selections wrapper element, and each entry is bound
	// through GroupKey's own element declaration.
	@XmlElementWrapper(name = "selections")
	@XmlElementRefs
	(
			{
					@XmlElementRef(type = GroupKey.class)
			}
	)
	private List<IGroupKey> selections = ListUtils.newArrayList();

	public SearchGroupHierarchyFacet() {}

	@Override
	public IGroupKey getRootGroupKey() {
		return rootGroupKey;
	}

	@Override
	public void setRootGroupKey(IGroupKey rootId) {
		this.rootGroupKey = rootId;
	}

	@Override
	public int getMaxDepth() {
		return maxDepth;
	}

	@Override
	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	@Override
	public List<IGroupKey> getSelections() { 
		// Returns the live list, so callers add or remove selections in place.
		return selections;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
