package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.entities.IEntity;

/**
 * Defines what bpel backup configuration to use.
 * 
 * @uml.stereotype label="node"
 */
public interface IBackupConfiguration extends IEntity
{
    /**
     * Whether backup is switched on for the process this configuration belongs to.
     */
    public boolean getEnabled();

    /**
     * Sets whether backup is switched on for the owning process descriptor.
     */
    public void setEnabled(boolean enabled);
}
