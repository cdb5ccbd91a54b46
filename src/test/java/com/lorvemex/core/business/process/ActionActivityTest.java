/*
 * Creates one of each of five action activity classes and checks that its getEntityDataType
 * returns that same class's ENTITY_DATA_TYPE constant.
 */
package com.lorvemex.core.business.process;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Each action activity reports its own entity data type.
 */
class ActionActivityTest
{
	@Test
	void actionActivitiesReportTheirOwnDataType()
	{
		// assertSame compares references, so a value that is only equal to the constant would not
		// pass.
		assertSame(ActionActivity.ENTITY_DATA_TYPE, new ActionActivity().getEntityDataType());
		assertSame(ConditionalActionActivity.ENTITY_DATA_TYPE, new ConditionalActionActivity().getEntityDataType());
		assertSame(IfActionActivity.ENTITY_DATA_TYPE, new IfActionActivity().getEntityDataType());
		assertSame(EndProcessActivity.ENTITY_DATA_TYPE, new EndProcessActivity().getEntityDataType());
		assertSame(EndProcessInErrorActivity.ENTITY_DATA_TYPE, new EndProcessInErrorActivity().getEntityDataType());
	}
}
