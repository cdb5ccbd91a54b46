package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.servers.IServer;

/**
* The public interface to the Working Copy Registry.
*/
public interface IWorkingCopyRegistryServer extends IServer<IWorkingCopyRegistryEntryKey,IWorkingCopyRegistryEntry>
{
}
