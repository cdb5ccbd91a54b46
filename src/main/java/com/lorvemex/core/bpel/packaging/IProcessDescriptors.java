/*
 * Groups process descriptors under a shared group name and version; the members are reached
 * through the list that getProcessDescriptor returns.
 */
package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

/**
 * 
 * @uml.stereotype label="node"
 */
public interface IProcessDescriptors extends IEntity
{
    public List<IProcessDescriptor> getProcessDescriptor();

    public String getProcessGroupName();

    public void setProcessGroupName(String name);

    public String getProcessGroupVersion();

    public void setProcessGroupVersion(String version);
}
