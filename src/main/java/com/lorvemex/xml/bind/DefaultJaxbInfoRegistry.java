package com.lorvemex.xml.bind;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the class infos of a JAXB context whose classes are described by info rather than loaded.
 */
public class DefaultJaxbInfoRegistry
{
	/**
	 * Infos keep the order in which they were added.
	 */
	private final List<IJaxbClassInfo> infos = new ArrayList<IJaxbClassInfo>();

	/**
	 * @return the live list of infos; callers add to it directly
	 */
	public List<IJaxbClassInfo> getInfos()
	{
		return infos;
	}
}
