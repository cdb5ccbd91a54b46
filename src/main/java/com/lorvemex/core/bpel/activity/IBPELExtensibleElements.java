package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Base for elements that may carry content and attributes from other namespaces.
 */
public interface IBPELExtensibleElements extends IBPELEntity {

	/**
	 * Holds child elements that fall outside the schema.
	 */
	public List<Object> getAny();

	/**
	 * Gets a map that contains attributes that aren't bound to any schema.
	 *
	 * @return
	 *     The map that allows the "other" namespace attributes.
	 */
	public Map<QName, String> getOtherAttributes();
}
