/*
 * Declares a version value that can be ordered against other versions, serialized to XML, set or
 * read as a string, and incremented.
 */
package com.lorvemex.core;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface IVersion extends Comparable<IVersion>, IXMLSerializable
{
	void setVersionString(String versionString);

	String getVersionString();

	void incrementVersion();
}
