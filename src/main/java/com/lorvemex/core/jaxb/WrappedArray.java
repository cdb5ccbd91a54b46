/*
 * Carries an object array through XML as a list of converted elements plus the array's component
 * class name, so that a typed array can be rebuilt. The public constructor runs each element
 * through the shared XMLSerializerUtil instance's JAXB-friendly conversion. getArray reverses that
 * conversion and, when a component type was recorded and can be loaded, allocates an array of that
 * type.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.xml.XMLSerializerUtil;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This Object will "wrap" the array.
 * <br><br>
 * Hence the need for this class, which wraps the serialization of arrays.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrappedArray", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedArray", namespace = "http://www.lorvemex.com/core")
public class WrappedArray {
	
	/**
	 * Elements in their converted, marshallable form, in the source array's order.
	 */
	List<Object> arrayObject = new LinkedList<Object>();
	/**
	 * Component class name. It stays null for an Object[] or a null source array, which makes
	 * getArray return a plain Object[].
	 */
	String arrayType;
	
	@SuppressWarnings("unused")
	WrappedArray(){
	}
	
	public WrappedArray(Object[] array){
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				arrayObject.add(((IJAXBUtil) XMLSerializerUtil.getInstance()).convertToJAXBFriendlyObject(array[i]));
			}
			// An Object[] needs no recorded name, because toArray() already yields that type.
			if (array.getClass().getComponentType() != Object.class) {
				arrayType = array.getClass().getComponentType().getName();
			}
		}
	}
	
	public Object[] getArray(){
		List<Object> result = new LinkedList<Object>();
		for (Object object : arrayObject) {
			result.add(((IJAXBUtil) XMLSerializerUtil.getInstance()).convertFromJAXBFriendlyObject(object));
		}
		if (arrayType != null) {
			try {
				// If this class's loader cannot load the name, the exception is swallowed and a
				// plain Object[] is returned. Example: a two-element String[] records
				// "java.lang.String" and comes back as a String[2].
				Class<?> arrayClass = getClass().getClassLoader().loadClass(arrayType);			
				Object[] ary = (Object[]) Array.newInstance(arrayClass, result.size());			  
				return result.toArray(ary);
			} catch (ClassNotFoundException e) {/* just fall through */}
		}
		return result.toArray();
	}

}
