package com.lorvemex.core.database.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An offset past the end of the list shows the last page.
 */
class PagedListWrapperTest
{
	@Test
	void offsetPastTheEndShowsTheLastFullPage()
	{
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < 20; i++)
		{
			rows.add(i);
		}
		PagedListWrapper<Integer> paged = new PagedListWrapper<Integer>(rows, 10);
		// Offset 30 is past 20 rows; the view falls back to rows 10 to 19, page 2 counting from 1.
		paged.setCurrentRowOffset(30);
		assertEquals(10, paged.size());
		assertEquals(2, paged.getCurrentPage());
	}
}
