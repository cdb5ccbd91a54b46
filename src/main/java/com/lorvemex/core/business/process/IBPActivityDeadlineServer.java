/*
 * Server for activity deadlines that declares no operations beyond those of the generic IServer.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.servers.IServer;

public interface IBPActivityDeadlineServer extends IServer<IBPActivityDeadlineKey, IBPActivityDeadline> {
}
