package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;

/**
 * An element added through the iterator of a filtered list is visible where it was added.
 */
class FilteredListTest
{
	@Test
	void iteratorAddAtTheEndShowsTheNewElement()
	{
		List<String> primary = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		BitSet visible = new BitSet();
		// Bits 0 and 1 are set: "a" and "b" are visible, "c" is hidden.
		visible.set(0, 2);
		List<String> list = FilteredList.newList(primary, visible);
		ListIterator<String> it = list.listIterator();
		it.next();
		it.next();
		// Added after the last visible element; "d" must show there while "c" stays hidden.
		it.add("d");
		assertEquals(Arrays.asList("a", "b", "d"), list);
	}
}
