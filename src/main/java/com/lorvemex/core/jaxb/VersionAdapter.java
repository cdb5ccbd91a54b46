package com.lorvemex.core.jaxb;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is the JAXB Adapter for serializing the Version information.
 * 
 */
public class VersionAdapter extends XmlAdapter<String, IVersion> {

	/**
	 * Marshal writes getVersionString(); unmarshal sets the string on the object returned by
	 * Version.getInstance().
	 */
	@Override
	public String marshal(IVersion v) throws Exception {
		return v.getVersionString();
	}

	@Override
	public IVersion unmarshal(String v) throws Exception {
		IVersion retVal = Version.getInstance();
		retVal.setVersionString(v);
		return retVal;
	}

}
