package com.lorvemex.core.utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Static helpers to find, start, restart and inspect the RMI registry on the configured port using
 * the socket factory chosen at class load.
 */
public class RegistryFunctions
{
	// The RMI.ServerHost setting when given, else every interface.
	private static final String LOCALHOST 						= StringUtils.notEmpty(PropertyRegistry.getCoreConfigs().getRmiServerHost()) ? PropertyRegistry.getCoreConfigs().getRmiServerHost() : "0.0.0.0";

	private static Logger logger = Logger.getLogger(RegistryFunctions.class.getName());
	
	// Registry created by this class
	private static Registry createdRegistry = null;
	private static LorvemexRMISocketFactory lorvemexSocketFactory;
	/**
	 * Static Constructor
	 */
	static
	{
		initLorvemexSocketFactory();
	}

	/**
	 * Chooses once per JVM between the configured-ports factory and the localhost factory, and
	 * sets java.rmi.server.useLocalHostname to match.
	 */
	public static void initLorvemexSocketFactory()
	{
		logger.log(Logger.LOG_DEBUG,String.format(
			"UseServerServicePorts:  %s; ServerServicePorts: %s; ServerServicePortAllocationTimeout: %s",
			PropertyRegistry.getRmiUseServerServicePorts(), 
			PropertyRegistry.getRmiServerServicePorts(),
			PropertyRegistry.getRmiServerServicePortAllocationTimeout()));
		// Use the configured server service ports
		if (PropertyRegistry.getRmiUseServerServicePorts()) 
		{
			lorvemexSocketFactory = new LorvemexRMISocketFactory();
			registerRMISocketFactory(lorvemexSocketFactory);
			System.setProperty("java.rmi.server.useLocalHostname", "false");
		}
		else
		{
			System.setProperty("java.rmi.server.useLocalHostname", "true");
		}
	}

	// ========================================================
	// CHECK REGISTRY
	// ========================================================


	public static void checkRMIRegistry()
	{
		// The result is discarded; this only ensures a registry on the configured port is running.
		checkRMIRegistry(null);
	}
	
	/**
	 * Check if RMI Registry (ServerLoader) is running and if not start it. 
	 * @return valid Registry or null
	 */
	public static Registry checkRMIRegistry(Registry registry)
	{
		if (testRMIRegistry(registry))
		{
			return registry;
		}
		else
		{
			registry = startRMIRegistry();
			if (testRMIRegistry(registry))
			{
				return registry;
			}
		}
		return null;
	}

	/**
	 * Check if RMI Registry (ServerLoader) is running on the given port and if not start it.
	 * @return valid Registry or null
	 */
	public static Registry checkRMIRegistry(int rmiServerPort)
	{
		Registry registry = getRMIRegistry(rmiServerPort);
		
		if (registry == null || !testRMIRegistry(registry))
		{
			registry = startRMIRegistry(rmiServerPort);
		}
		
		if (testRMIRegistry(registry))
		{
			return registry;
		}
		return null;
	}

	/**
	 * Test if Registry is operational
	 * @param registry
	 * @return result
	 */
	public static boolean testRMIRegistry(Registry registry)
	{
		boolean result = false;
		
		if (registry != null)
		{
			try 
			{
				registry.lookup("");
				result = true;
			} 
			catch (AccessException e) 
			{
				result = false;
			} 
			catch (RemoteException e) 
			{
				result = false;
			}
			catch (NotBoundException e) 
			{
				// OK no binding found with that name so Registry is operational
				result = true;
			}
		}		
		return result;
	}
	
	// ========================================================
	// GET REGISTRY
	// ========================================================

	/**
	 * 
	 * @return registry on the configured port or null
	 */
	public static Registry getRMIRegistry()
	{		
		return getRMIRegistry(PropertyRegistry.getRmiServerPort());
	}

	/**
	 * 
	 * @param rmiServerPort
	 * @return Registry or null
	 */
	public static Registry getRMIRegistry(int rmiServerPort)
	{
		Registry registry;
		try 
		{
			if (PropertyRegistry.getRmiUseServerServicePorts())
			{
				registry = LocateRegistry.getRegistry(LOCALHOST, rmiServerPort, lorvemexSocketFactory);					
			} 
			else 
			{
				registry = LocateRegistry.getRegistry(LOCALHOST, rmiServerPort, new LocalHostRMIServerSocketFactory());
			}
			
			if (!testRMIRegistry(registry))
			{
				// RMI not running!
				return null;	
			} 
			else
			{
				logger.log(Logger.LOG_DEBUG, "startRmiRegistry(): Found RMI Server listening on port "+rmiServerPort);                        					
			}
		} 
		catch (AccessException e) 
		{
			return null;
		} 
		catch (RemoteException e) 
		{
			return null;
		}
		return registry;
	}

	// ========================================================
	// START REGISTRY
	// ========================================================

	public static Registry startRMIRegistry()
	{
		return startRMIRegistry(PropertyRegistry.getRmiServerPort());
	}

	/**
	 * If creation fails because the port or object id is already in use, another registry is
	 * assumed running there and a stub for it is returned.
	 */
	public static Registry startRMIRegistry(int rmiServerPort)
	{
		Registry registry = getRMIRegistry(rmiServerPort);

		if (registry == null) 
		{
			try
			{
				// Start a NEW Registry for the RMI Server in the JVM
				if (PropertyRegistry.getRmiUseServerServicePorts())
				{	
					createdRegistry = LocateRegistry.createRegistry(rmiServerPort, lorvemexSocketFactory, lorvemexSocketFactory);
				}
				else
				{
					createdRegistry = LocateRegistry.createRegistry(rmiServerPort, new LocalHostRMIServerSocketFactory(), new LocalHostRMIServerSocketFactory());
				}
				registry = createdRegistry;
				System.out.println("Started RMI Server on port "+rmiServerPort);
				logger.log(Logger.LOG_DEBUG, "startRmiRegistry(): Started RMI Server on port "+rmiServerPort);
				
			} catch (RemoteException re)
			{
				// Matches on the exception message text, so a reworded message would be treated as
				// a real failure and give null.
				if (re.getMessage().indexOf("Port already in use") == -1 && re.getMessage().indexOf("ObjID already in use") == -1)
				{
					registry = null;
					logger.log(Logger.LOG_ERROR, "Error creating RMI Server on port "+rmiServerPort, re);
				}
				else
				{
					logger.log(Logger.LOG_DEBUG, "startRmiRegistry(): RMI Server is already running", re);
					try 
					{
						if (PropertyRegistry.getRmiUseServerServicePorts())
						{	
							logger.log(Logger.LOG_DEBUG, "Searching for Defined Running RMI Server on port "+rmiServerPort);
							registry = LocateRegistry.getRegistry(LOCALHOST, rmiServerPort, lorvemexSocketFactory);
							logger.log(Logger.LOG_DEBUG, "Found Defined Running RMI Server on port "+rmiServerPort);
						}
						else
						{
							registry = LocateRegistry.getRegistry(LOCALHOST, rmiServerPort, new LocalHostRMIServerSocketFactory());					
						}
					} 
					catch (RemoteException re2) 
					{
						registry = null;
					}	
				}
			}
		}		
		return registry;
	}

	/**
	 * The global RMI socket factory can be set only once per JVM; a later call keeps the existing
	 * one and just logs.
	 */
	private static void registerRMISocketFactory(RMISocketFactory socketFactory) 
	{
		if (RMISocketFactory.getSocketFactory() == null) 
		{
			try 
			{
				RMISocketFactory.setSocketFactory(socketFactory);
				logger.log(Logger.LOG_INFORMATION, String.format("Setting custom RMI Socket Factory - %s",socketFactory.getClass().getName()));
			} 
			catch (IOException e) 
			{
				logger.log(Logger.LOG_ERROR, "IOException thrown while trying to set the defined RMI Socket Factory.", e);
			}
		}
		else
		{
			logger.log(Logger.LOG_ERROR, "RMI Socket Factory already set.");
		}
	}

	// ========================================================
	// RESTART REGISTRY
	// ========================================================

	/** 
	 * Method used to restart registry
	 */	
	public static Registry restartRegistry()
	{
		logger.log(Logger.LOG_DEBUG, "Restarting Registry...");
		Registry registry = createdRegistry;
		if(registry != null)
		{			
			logger.log(Logger.LOG_DEBUG, "Unexporting existing registry...");
			try 
			{
				//shutdown registry and all existing connections.
				UnicastRemoteObject.unexportObject(registry, true);
				logger.log(Logger.LOG_DEBUG, "Successfully unexported existing registry");
			} 
			catch (NoSuchObjectException e) 
			{
				logger.log(Logger.LOG_DEBUG, "Failed to unexported existing registry",e);
			}			
		}		
		return startRMIRegistry();
	}

	/**
	 * Show Registry Entries from Property displaying port
	 */
	public static void showRegistryEntries()
	{
		Registry registry = null;
		try 
		{
			registry = LocateRegistry.getRegistry(PropertyRegistry.getRmiServerPort());
			if (registry != null)
			{
				String [] names = registry.list();
				System.out.println("\nRegistryFunctions.showRegistryEntries() RMI Server listening on port "+PropertyRegistry.getRmiServerPort());
				System.out.println("Objects in Registry ("+names.length+") ...");
				for(int i = 0; i < names.length; i++) 
				{
					System.out.println(" "+(i+1)+": '"+names[i]+"'");
				}
			}
			else
			{
				System.out.println("RegistryFunctions.showRegistryEntries() Error locating registry ");
			}
		} 
		catch (RemoteException re) 
		{
			System.out.println("RegistryFunctions.showRegistryEntries() Error locating registry "+re);
		}
		catch (Throwable t) 
		{
			System.out.println("RegistryFunctions.showRegistryEntries() Unexpected Error locating registry "+t);			
		}		
	}

	/**
	 * Unexport all objects bound in the registry on the Property port
	 */
	public static void clearRegistryEntries()
	{
		Registry registry = null;
		try 
		{
			registry = LocateRegistry.getRegistry(PropertyRegistry.getRmiServerPort());
			if (registry != null)
			{
				String [] names = registry.list();				
				System.out.println("\nRegistryFunctions.clearRegistryEntries() RMI Server listening on port "+PropertyRegistry.getRmiServerPort());

				// Collections are requested before and after unexporting so released remote
				// objects can be reclaimed.
				Runtime.getRuntime().gc();
				for(int i = 0; i < names.length; i++) 
				{
					System.out.println("Removing RMI Object : '"+names[i]+"'");
					// A failed lookup is not caught per name; it ends the loop through the outer
					// handlers and skips the remaining names.
					Remote obj = registry.lookup(names[i]);
					registry.unbind(names[i]);
					try
					{
						//unexport the object and close its connections.
						UnicastRemoteObject.unexportObject(obj, true);
					}
					catch (Throwable t)
					{
						// Error releasing
						System.out.println("RegistryFunctions.clearRegistryEntries() Unbound but could not unexport '"+names[i]+"' "+t);
					}
				}
				Runtime.getRuntime().gc(); 
			}
			else
			{
				System.out.println("RegistryFunctions.clearRegistryEntries() Error locating registry ");
			}
		} 
		catch (RemoteException re) 
		{
			System.out.println("RegistryFunctions.clearRegistryEntries() Error locating registry "+re);
		}
		catch (Throwable t) 
		{
			System.out.println("RegistryFunctions.clearRegistryEntries() Unexpected Error locating registry "+t);			
		}		
	}
	
	/**
	 * Quick Main.
	 * @param args
	 */
	public static void main(String[] args) 
	{
		// "-c" shows the entries continuously
		boolean continuous  = false;
		if (args.length >= 1)
		{
			if (args[0].equalsIgnoreCase("-c"))
			{
				continuous = true;
			}
		}
		
		if (continuous)
		{
			// show continuously with 5 sec wait
			do
			{
				showRegistryEntries();
				try 
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException ie)
				{
					// ignore
				}
			}
			while (continuous);
		}
		else
		{
			showRegistryEntries();
		}
	}
	
	/**
	 * Server and client sockets both use LOCALHOST with a backlog of 10 for the server socket; the
	 * host given to createSocket is ignored.
	 */
	public static class LocalHostRMIServerSocketFactory implements RMIServerSocketFactory, RMIClientSocketFactory 
	{
		/**
	     * Creates a server socket that accepts connections on the specified port.
	     */
		public ServerSocket createServerSocket(int port) throws IOException 
		{
			InetSocketAddress is = new InetSocketAddress(LOCALHOST, port);
			return new ServerSocket(port, 10, is.getAddress());
		}

		/**
	     * Creates a client socket connected to the local address and specified port.
	     */
		public Socket createSocket(String host, int port) throws IOException 
		{
			return new Socket(LOCALHOST, port);
		}
		
		/**
	     * Returns a hash code value for this socket factory. In this case,
	     * any instance will be as good as any other, so simply return the
	     * hash code for the address string.
	     */
		public int hashCode()
		{
			return LOCALHOST.hashCode();
		}
	
		/**
	     * Returns true iff o is an instance of
	     * LocalHostRMIServerSocketFactory.
	     */
		public boolean equals(Object obj) 
		{
			if (obj == this) 
			{
				return true;
			}
			else if (obj != null && getClass() == obj.getClass()) 
			{
				return true;
			}
			else 
			{
				return false;
			}
	    }
	}	
}
