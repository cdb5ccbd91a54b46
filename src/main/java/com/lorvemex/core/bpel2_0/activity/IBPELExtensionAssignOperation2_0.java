/*
 * Marks an extension assign operation, which fits the assign operation list because it is an
 * extensible element.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELExtensionAssignOperation2_0 extends IBPEL2ExtensibleElements {
}
