/*
 * Binds the generic IServer to locales, with ILocaleKey as key type and ILocale as entity type; it
 * adds no members of its own.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.servers.IServer;

public interface ILocaleServer extends
IServer<ILocaleKey, ILocale> {

}
