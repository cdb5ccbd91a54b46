package com.lorvemex.core.index.facet;

import java.util.Objects;

/**
 * Identifies a facet by its name; keys with equal names are equal.
 */
public class SearchFacetKey implements ISearchFacetKey {
	private final String name;

	public SearchFacetKey(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Matches any ISearchFacetKey with the same name, whatever its class. Two null names are
		// equal.
		return (o instanceof ISearchFacetKey) && Objects.equals(name, ((ISearchFacetKey) o).getName());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
