/*
 * A text-match filter whose every constructor runs the parent constructor and then sets the
 * comparison operator to CONTAINS.
 */
package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContainsTextValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "ContainsTextValueFilter", namespace = "http://www.lorvemex.com/core")
public class ContainsTextValueFilter extends MatchTextValueFilter {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME="ContainsTextValueFilter";

	public ContainsTextValueFilter() {
		super();
		// The operator is assigned after super(...), so it overrides whatever the parent
		// constructor set, and later setters can still change it.
		comparisonOperator = ComparisonOperators.CONTAINS;
	}

	public ContainsTextValueFilter(String id) {
		super(id);
		comparisonOperator = ComparisonOperators.CONTAINS;
	}
	
	public ContainsTextValueFilter(String id, Object value) {
		super(id, value);
		comparisonOperator = ComparisonOperators.CONTAINS;
	}

}
