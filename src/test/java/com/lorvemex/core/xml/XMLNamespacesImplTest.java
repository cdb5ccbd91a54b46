package com.lorvemex.core.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * A remapped entity name turns back into its source name, also as the first use of the tables.
 */
class XMLNamespacesImplTest
{
	@Test
	void remapSourceNameOnFirstUse()
	{
		// A fresh instance makes this call the first use of the tables. The core namespace's notes
		// maps back to the bpel namespace.
		assertEquals(QName.valueOf("{http://www.lorvemex.com/core/bpel}notes"),
				new XMLNamespacesImpl().getRemapSourceName(QName.valueOf("{http://www.lorvemex.com/core}notes")));
	}
}
