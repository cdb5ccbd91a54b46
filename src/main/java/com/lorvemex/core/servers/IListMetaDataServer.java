package com.lorvemex.core.servers;

/**
 * ListMetaDataServer is used to get metadata to describe the result of a global or local list
 * 
 * 
 *
 */
public interface IListMetaDataServer extends IServer<IListMetaDataKey, IListMetaData> {

}
