/*
 * Holds the service reference that IPartnerLink returns from getMyRole.
 */
package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.bpel.serviceRef.IServiceReference;

/**
 * 
 * @uml.stereotype label="node"
 */
public interface IMyRole
{
    public IServiceReference getServiceRef();

    public void setServiceRef(IServiceReference myRole);
}
