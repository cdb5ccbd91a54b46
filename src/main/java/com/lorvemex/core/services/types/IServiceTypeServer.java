package com.lorvemex.core.services.types;

import com.lorvemex.core.servers.IServer;

/** 
 * An interface for the server that allows for access to the service type code along with the ID.
 * Administration can be done through a seperate service
 * 
 * @see IEntityServer
 */

public interface IServiceTypeServer extends IServer<IServiceTypeKey,IServiceType>
{    
    /*Filter name to be displayed on the screen*/
    public static final String FILTER_NAME = "Name";
    /*Filter service type*/
    public static final String FILTER_AUTHORISING_USER_ID = "ServiceTypeId";
    
}
