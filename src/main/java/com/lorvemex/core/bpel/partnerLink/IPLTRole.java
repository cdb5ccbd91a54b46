/*
 * Named role bound to one port type, collected by IPartnerLinkType.
 */
package com.lorvemex.core.bpel.partnerLink;

public interface IPLTRole
{
	public String getName( );
	public void setName( String appName );
	public IPLTPortType getPortType( );
	public void setPortType( IPLTPortType portType );
}
