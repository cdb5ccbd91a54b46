/*
 * Holds the service reference that IPartnerLink returns from getPartnerRole.
 */
package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.bpel.serviceRef.IServiceReference;

/**
 * 
 * @uml.stereotype label="node"
 */
public interface IPartnerRole
{
    public IServiceReference getServiceRef();

    public void setServiceRef(IServiceReference partnerRole);
}
