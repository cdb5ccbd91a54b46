/*
 * Orders QName values by their toString form, which puts a non-empty namespace URI in braces ahead
 * of the local part; setIgnoreCase switches to a case-insensitive comparison.
 */
package com.lorvemex.core.utilities;

import java.util.Comparator;

import javax.xml.namespace.QName;

public class QNameComparator implements Comparator<QName>
{

	private boolean ignoreCase;
	public int compare(QName o1, QName o2)
	{
		if(ignoreCase)
		{
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
		else
		{
			return o1.toString().compareTo(o2.toString());
		}
	}

	public void setIgnoreCase(boolean val)
	{
		ignoreCase = val;
	}
}
