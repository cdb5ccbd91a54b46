/*
 * Server contract that serves transform entities looked up by transform key.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.servers.IServer;

public interface ITransformServer extends IServer<ITransformKey,ITransform>
{
}
