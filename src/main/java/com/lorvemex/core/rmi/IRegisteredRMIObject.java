/*
 * Remote contract exposing a bound object's instance identifier to RMI clients.
 */
package com.lorvemex.core.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRegisteredRMIObject extends Remote {

	String getInstanceId() throws RemoteException;

}
