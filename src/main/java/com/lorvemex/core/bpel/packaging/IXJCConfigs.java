/*
 * Holds binding and schema file name lists for IProcessDescriptor.getXJCConfigs.
 */
package com.lorvemex.core.bpel.packaging;

import java.util.List;

public interface IXJCConfigs
{
    public List<String> getBindingFile();

    public List<String> getSchemaFile();
}
