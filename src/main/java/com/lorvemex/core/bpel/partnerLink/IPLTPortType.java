/*
 * Port type named by a QName, referenced from IPLTRole.getPortType.
 */
package com.lorvemex.core.bpel.partnerLink;

import javax.xml.namespace.QName;

public interface IPLTPortType
{
	public QName getName( );
	public void setName( QName appName );
}
