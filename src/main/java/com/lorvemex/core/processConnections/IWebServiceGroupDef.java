package com.lorvemex.core.processConnections;

/**
 * IWebServiceGroupDef
 */
public interface IWebServiceGroupDef extends IConnectedProcessDef<IWebServiceGroupMetaData>
{
    // NO ADDITIONAL DATA FOR NOW
}
