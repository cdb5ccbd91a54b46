/*
 * No-argument callback registered on IProcessDescriptor through addListener and removeListener.
 */
package com.lorvemex.core.bpel.packaging;

public interface IProcessDescriptorListener
{
    public void descriptorUpdated();
}
