package com.lorvemex.core.jaxb;

import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is a means of satisfying the requirements of {@link IJAXBUtil} by holding and calling
 * those conversion methods on objects.
 *
 */
public class JAXBFriendlyObjectAdapter extends XmlAdapter<Object, Object> {

    /**
     * This delegates the conversion of the inner object to {@link XMLSerializerUtil#convertToJAXBFriendlyObject(Object)}
     */
	@Override
	public Object marshal(Object obj) throws Exception {
        // Both directions cast the shared utility instance to IJAXBUtil; a ClassCastException
        // follows if it does not implement it.
        return ((IJAXBUtil)XMLSerializerUtil.getInstance()).convertToJAXBFriendlyObject(obj);
	}

    /**
     * This delegates the conversion of the inner object to {@link XMLDeserializerUtil#convertFromJAXBFriendlyObject(Object)}
     */
	@Override
	public Object unmarshal(Object obj) throws Exception {
        return ((IJAXBUtil)XMLDeserializerUtil.getInstance()).convertFromJAXBFriendlyObject(obj);
	}

}
