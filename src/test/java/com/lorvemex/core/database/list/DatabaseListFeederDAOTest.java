/*
 * Subclasses DatabaseListFeederDAO with empty callbacks, except for rowDataEnd, which counts rows.
 * It then drives processResults with a proxy ResultSet, so the count shows how many rows the
 * feeder handed on before stopping.
 */
package com.lorvemex.core.database.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.ListCriteria;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The feeder hands out no more rows than the criteria's maximum.
 */
class DatabaseListFeederDAOTest
{
	@Test
	void stopsAtTheMaximumNumberOfRows() throws Exception
	{
		// A one-element array lets both the anonymous class and the lambda update the same
		// counter.
		int[] rows = new int[1];
		DatabaseListFeederDAO feeder = new DatabaseListFeederDAO(null)
		{
			@Override
			protected void processRow(ResultSet rs) {}
			@Override
			protected void listStart() {}
			@Override
			protected void listEnd() {}
			@Override
			protected void rowDataStart(IEntityMapping mappings) {}
			@Override
			protected void rowDataEnd() { rows[0]++; }
			@Override
			protected void keyData(IEntityMapping entityMapping, IPropertyMapping mapping, Object value) {}
			@Override
			protected void valueData(IEntityMapping entityMapping, IPropertyMapping mapping, Object value) {}
			@Override
			protected void executionEnd() {}
		};
		ResultSet fiveRows = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> method.getName().equals("next") ? Boolean.valueOf(rows[0] < 5) : null);
		ListCriteria criteria = new ListCriteria();
		criteria.setMaxRows(2);
		feeder.processResults(fiveRows, criteria);
		// maxRows 2 stops the feeder at two rows, although the result set offers five.
		assertEquals(2, rows[0]);
	}
}
