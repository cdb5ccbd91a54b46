/*
 * Groups the declared extensions in one list alongside documentation.
 */
package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

public interface IBPELExtensions2_0 extends IBPEL2ExtensibleElements {
	public List<IBPELExtension2_0> getExtension();
}
