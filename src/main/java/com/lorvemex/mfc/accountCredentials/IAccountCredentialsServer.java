package com.lorvemex.mfc.accountCredentials;

import com.lorvemex.core.servers.IServer;

/**
 * The server of the account credentials entities.
 */
public interface IAccountCredentialsServer extends IServer<AccountCredentialsKey, IAccountCredentials>
{
}
