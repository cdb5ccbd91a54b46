/*
 * Named partner link type; addRole stores roles and getRoles lists them.
 */
package com.lorvemex.core.bpel.partnerLink;

import java.util.List;

public interface IPartnerLinkType
{
	public String getName();
	public void setName( String appName );
	public void addRole( IPLTRole appRole );
	public List<IPLTRole> getRoles();
}
