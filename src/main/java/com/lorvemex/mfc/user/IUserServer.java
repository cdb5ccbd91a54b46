package com.lorvemex.mfc.user;

import com.lorvemex.core.servers.IServer;

/**
 * The server of the user entities.
 */
public interface IUserServer extends IServer<IUserKey, IUser>
{
}
