/*
 * Exposes a BPEL document node's child nodes and a string signature for that node.
 */
package com.lorvemex.core.bpel;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IBPELDOMNode extends IEntity {

	public List<IBPELDOMNode> getChildren();

	public String getSignature();
}
