/*
 * Makes a selection list filter whose entries are loaded on demand by a subclass. getList only
 * forwards to the abstract loadList. configure layers a clickToPopulate flag on top of whatever
 * the superclass reads from the same configuration map.
 */
package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClickToPopulateListFilter")
@XmlRootElement(name = "ClickToPopulateListFilter")
public abstract class ClickToPopulateListFilter extends SelectionListFilter implements IClickToPopulateListFilter {

	public static final String FILTER_NAME = "ClickToPopulateListFilter";
	private static final long serialVersionUID = 1L;

	public static final String CLICK_TO_POPULATE = "lorvemex.coreUI.ListClickToPopulate";

	private boolean clickToPopulate = false;

	public ClickToPopulateListFilter() {
		super();
	}

	public ClickToPopulateListFilter(String id) {
		super(id);
	}

	public boolean getClickToPopulate() {
		return clickToPopulate;
	}

	public void setClickToPopulate(boolean clickToPopulate) {
		this.clickToPopulate = clickToPopulate;
	}

	/**
	 * Filters and locale are passed straight through, and any ListFilterException from the
	 * subclass propagates unchanged.
	 */
	public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException {
		return loadList(filters, locale);
	}

	protected abstract List<?> loadList(List<IListFilter> filters, Locale locale) throws ListFilterException;

	@Override
	public void configure(Map<String, Object> data) {
		// The superclass reads its own keys first; this override only adds the click-to-populate
		// key.
		super.configure(data);

		if (data.containsKey(CLICK_TO_POPULATE)) {
			// The map value is cast to Boolean and unboxed. A non-Boolean value throws
			// ClassCastException, and a null value throws NullPointerException.
			this.setClickToPopulate((Boolean) data.get(CLICK_TO_POPULATE));
		}
	}

}
