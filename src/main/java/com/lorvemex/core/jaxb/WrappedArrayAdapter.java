/*
 * Maps Object[] to WrappedArray for JAXB and back, leaving all element conversion and typing to
 * WrappedArray's constructor and getArray.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter to be used with the WrappedArray class.
 */
public class WrappedArrayAdapter extends XmlAdapter<WrappedArray, Object[]> {

	@Override
	public WrappedArray marshal(Object[] array) throws Exception {
		return new WrappedArray(array);
	}

	@Override
	public Object[] unmarshal(WrappedArray wrappedArray) throws Exception {
		return wrappedArray.getArray();
	}

}
