/*
 * Checks that two process data containers holding the same value under different entry names do
 * not compare as equal by their contents.
 */
package com.lorvemex.core.application.process;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Process data containers compare by their entries. */
class ApplicationProcessDataTest
{
	@Test
	void contentsDifferWhenTheNamesDiffer() throws Exception
	{
		ApplicationProcessData data = new ApplicationProcessData();
		data.setData("count", 5);
		ApplicationProcessData other = new ApplicationProcessData();
		other.setData("total", 5);

		assertFalse(data.contentsEqual(other));
	}
}
