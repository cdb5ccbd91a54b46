package com.lorvemex.core.services.mgmt.bpel;

import com.lorvemex.core.servers.IServer;

/**
 * Interface for the Bpel Runtime Container Server
 */
public interface IBPELRuntimeContainerServer extends IServer<IBPELRuntimeContainerKey, IBPELRuntimeContainer<IBPELRuntimeContainerKey>> {
}
