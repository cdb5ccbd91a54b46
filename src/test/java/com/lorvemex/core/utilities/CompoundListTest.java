package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Removing through the iterator of a compound list removes the element it last returned.
 */
class CompoundListTest
{
	@Test
	void removeIfTakesTheLastElementOfTheLowList()
	{
		List<String> low = new ArrayList<String>(Arrays.asList("a", "b"));
		List<String> high = new ArrayList<String>(Arrays.asList("c"));
		List<String> list = CompoundList.newList(low, high);
		// "b" is the last element of the low list, so the removal sits on the boundary; "c" of the
		// high list must stay.
		list.removeIf("b"::equals);
		assertEquals(Arrays.asList("a", "c"), list);
	}
}
