package com.lorvemex.core.bpel2_0.activity;

import javax.xml.namespace.QName;

/**
 * Event handler message, which carries its own scope and may name the message by type or by
 * element.
 */
public interface IBPELOnEvent2_0 extends IBPELOnMsgCommon2_0 {
	// The scope that is the target of this event.
	public IBPELScope2_0 getScope();
	public void setScope(IBPELScope2_0 scope);

	// Message type name for type-based events.
	public QName getMessageType();
	public void setMessageType(QName messageType);

	// Element name for element-based events.
	public QName getElement();
	public void setElement(QName element);
}
