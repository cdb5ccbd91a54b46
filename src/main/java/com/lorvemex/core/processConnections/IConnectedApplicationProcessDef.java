/*
 * Ties the connected-process definition to application process metadata; adds no members.
 */
package com.lorvemex.core.processConnections;

public interface IConnectedApplicationProcessDef
    extends IConnectedProcessDef<IConnectedApplicationProcessMetaData>
{
}
