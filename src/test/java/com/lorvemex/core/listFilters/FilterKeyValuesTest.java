/*
 * Checks equals on FilterKeyValues built from arrays holding null: equal elements compare equal,
 * and null against "b" in the same position does not.
 */
package com.lorvemex.core.listFilters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** Key values with null elements compare without failing. */
public class FilterKeyValuesTest
{
	@Test
	public void nullElementsCompare()
	{
		assertEquals(new FilterKeyValues(new Object[] {"a", null}), new FilterKeyValues(new Object[] {"a", null}));
		assertNotEquals(new FilterKeyValues(new Object[] {"a", "b"}), new FilterKeyValues(new Object[] {"a", null}));
	}
}
