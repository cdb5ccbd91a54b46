package com.lorvemex.core.utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * This class extends RMISocketFactory; the server sockets used for Server
 * Services are either created on the requested port, or anonymously selected
 * from the RMI server service ports declared in PropertyRegistry.
 * If no port is available after the timeout period, an IOException is
 * thrown.
 *
 */
public class LorvemexRMISocketFactory extends RMISocketFactory 
{

	public static final String SERVER_SERVICE_PORT_TIMEOUT_MESSAGE =
		"Timeout while attempting to allocate a preferred port to RMI Server Socket.\n " +
		"Either: 1) Increase defined port allocation, 2) increase timeout length, " +
		"or 3) reduce processing times of Remote Method Invocations.";
	/**
	 * The address server sockets bind on: the RMI.ServerHost setting when given, else the wildcard
	 * address, so all interfaces.
	 */
	private static final String LOCALHOST = StringUtils.notEmpty(PropertyRegistry.getCoreConfigs().getRmiServerHost()) ? PropertyRegistry.getCoreConfigs().getRmiServerHost() : "0.0.0.0";
	private static final int DEFAULT_SERVER_PORT_QUEUE_SIZE = 10;
	private static final int UPPER_PORT_LIMIT = 65535;
	private static final int LOWER_PORT_LIMIT = 1025;

	// Initialise list of preferred defined ports for rmi
	private static List<Integer> serverServicePorts;

	private static Logger logger = Logger.getLogger(LorvemexRMISocketFactory.class.getName());

	static
	{
		logger.log(Logger.LOG_DEBUG, "Initialising LorvemexRMISocketFactory");
		serverServicePorts = populateServerServicePorts();
	}
	
	/**
	 * Creates a client socket connected to the specified host and port.
	 */
	public Socket createSocket(String host, int port) throws IOException
	{	
		logger.log(Logger.LOG_DEBUG, String.format("Create Client Socket to host %s and port %d",
				host, port));

		return new Socket(host, port);
	}



	/**
	 * Create a server socket on the requested port, or if zero is passed, on
	 * the first available preferred RMI port, as defined by the RMI server
	 * service ports PropertyRegistry property.
	 * @param port Requested port; if zero, a port is anonymously allocated from
	 * the defined RMI server service ports.
	 * @throws IOException triggered when the socket allocated to a preferred 
	 * server port by the RMI Server port allocation policy cannot be initiated,
	 * or no preferred server port became available within the allocation
	 * timeout defined in the PropertyRegistry
	 */
	public ServerSocket createServerSocket(int port) throws IOException 
	{
		int currentPortIndex = 0;

		logger.log(Logger.LOG_DEBUG, String.format("Create Server Socket to host %s and port %d",
				LOCALHOST, port));

		// Specific port requested, so proceed as per standard RMI process
		if (port != 0)
		{		
			InetSocketAddress is = new InetSocketAddress(LOCALHOST, port);

			return new ServerSocket(port, DEFAULT_SERVER_PORT_QUEUE_SIZE, is.getAddress());
		}

		// If list comes back null, use default
		if (serverServicePorts == null)
		{
			serverServicePorts = populateServerServicePorts();
		}

		// Capture timeout parameters
		long start = System.currentTimeMillis();
		long currentMillis = 0;

		// Until timeout, keep looping to use 1st available port from those defined in the RMI server service ports property
		while (currentMillis < PropertyRegistry.getRmiServerServicePortAllocationTimeout())
		{
			// Loop round allocated ports to find first one that is available
			int defined = serverServicePorts.get(currentPortIndex);

			InetSocketAddress is = new InetSocketAddress(LOCALHOST, defined);

			logger.log(Logger.LOG_DEBUG,String.format("Anonymous RMI port allocation requested. Attempting to resolve " +
					"defined port %s.", is.getPort()));

			if (!is.isUnresolved())
			{
				try
				{
					return new ServerSocket(is.getPort(), DEFAULT_SERVER_PORT_QUEUE_SIZE, is.getAddress());
				}
				catch (SecurityException se)
				{
					logger.log(Logger.LOG_WARNING, String.format("Security Exception thrown while trying to " +
							"connect to port %s.\n Check Access is allowed on specified port.", is.getPort()));
				}
				catch (IllegalArgumentException iae)
				{
					logger.log(Logger.LOG_WARNING, String.format("Specified port %s out of range for Server Socket " +
							"connection.", is.getPort()));
				}
				catch (IOException e)
				{
					// A port in use is logged at low level and the next port is tried.
					logger.log(Logger.LOG_DEBUG, "createServerSocket() Port in use, IOException " + e.getMessage());
				}
			}

			// Go to next port and reset if at end of list
			currentPortIndex++;

			// Wraps to the start so earlier ports freed in the meantime are tried again.
			if (currentPortIndex > serverServicePorts.size() - 1)
			{
				currentPortIndex = 0;
			}

			currentMillis = System.currentTimeMillis() - start;
		}

		throw new IOException(SERVER_SERVICE_PORT_TIMEOUT_MESSAGE);
	}

	/**
	 * Read through the RMI server service ports PropertyRegistry property,
	 * and load list with valid list of ports to be used for servers. This
	 * list can be defined as individual comma separated values, or by using
	 * a hypen to provide a range e.g. set of valid prots. E.g. "1099,2000,4400-5000"
	 * If the property is not populated, or results in an empty list; then
	 * a single default port will be used.
	 * @return A list of valid defined ports (as Integers) that can be used for RMI
	 * server service allocation. e.g. List of 1099,2000,4400,4401,4402,4403 etc.
	 */
	private static List<Integer> populateServerServicePorts()
	{
		// Initialise list to store preferred ports
		List<Integer> ports = new ArrayList<Integer>();

		// Fetch the server service ports property; within PropertyRegistry
		String serverServicePortsProperty = PropertyRegistry.getRmiServerServicePorts();
		
		logger.log(Logger.LOG_DEBUG, "serverServicePortsProperty " + serverServicePortsProperty);
		
		// Make sure the temp reference is not null
		if (serverServicePortsProperty != null)
		{
			// Split this into v comma separations in a temp string[]
			String[] listServerServicePortsProperty = serverServicePortsProperty.split(",");

			// Ensure there are values in the temp string[]
			if (listServerServicePortsProperty.length > 0)
			{
				// Process the temp string[]  properties as entered from .properties file		
				for (String entry : listServerServicePortsProperty)
				{
					// For debugging make sure what is being processed from  this point
					logger.log(Logger.LOG_DEBUG,"Procssing serverServicePortsProperty " + serverServicePortsProperty);
					// Check if this is a straight up port, or a port range
					// If it contains '-' then it's a range
					if(entry.contains("-"))
					{
						try
						{
							// For debugging make sure what is being processed from  this point
							logger.log(Logger.LOG_DEBUG,"Adding RMI Server port range " + entry);

							addRangeToPortList(entry, ports);
						}
						catch (PortNumberOutOfBoundsException pne)
						{
							logger.log(Logger.LOG_WARNING, String.format("Unable to use RMI Server Server Port port range %s. %s",
									entry, pne.getMessage()));
						}
						catch (InvalidPortRangeException ipre)
						{
							logger.log(Logger.LOG_WARNING, String.format("Unable to use RMI Server Server Port port range %s. %s",
									entry, ipre.getMessage()));
						}
					}
					else
					{
						// This is a straight up port entry, so report it
						try
						{
							// For debugging make sure what is being processed from  this point
							logger.log(Logger.LOG_DEBUG,"Adding RMI Server port " + entry);

							addPortToPortList(entry, ports);
						}
						catch (PortNumberOutOfBoundsException pne)
						{
							logger.log(Logger.LOG_WARNING, String.format("Unable to use RMI Server Server Port %s. %s",
									entry, pne.getMessage()));
						}
					}
				}
			}
		}

		// If nothing was set in the global/site properties, revert to default
		if (ports.isEmpty())
		{
			logger.log(Logger.LOG_DEBUG, String.format("RMI Server Socket Factory configured to use only default port %d",
					0));

			ports.add(0);
		}

		return ports;
	}

	/**
	 * Add the ports defined in the specific port range String to the list
	 * of integers passed, provided they are between the LOWER_PORT_LIMIT 
	 * and UPPER_PORT_LIMIT Inclusive. If the first port in the range is higher
	 * than the second they are swapped, e.g. '2000-1500' will result in all the
	 * ports between those given passed back in the list, but with 1500 at the
	 * head and 2000 at the tail.
	 * @param range Port range. Preferred Parameter format "(1025-65535)"
	 * @param portList List of integer port numbers for server service assignment
	 * @throws InvalidPortRangeException triggered when the port range does
	 * not contain a hyphen, or is null, or invalid; such as containing only one entry
	 * @throws PortNumberOutOfBoundsException triggered when either the lower or upper
	 * bounds of the port range or outside the defined optimised 1025 to 65535
	 * ranges.
	 */
	private static void addRangeToPortList(String range, List<Integer> portList) 
	throws PortNumberOutOfBoundsException, InvalidPortRangeException
	{
		// Make sure a range has been passed
		if (StringUtils.isEmpty(range))
		{
			throw new InvalidPortRangeException("Port range is empty");
		}

		// Make sure a range has a hyphen
		if (!range.contains("-"))
		{
			throw new InvalidPortRangeException(String.format("Port range must be delimited by a " +
					"hyphen. Invalid range %s", range));
		}

		// Make sure port range is acually a range (between from and to, inclusive)
		String [] rangeList = range.split("-");
		// Exactly two parts are required, so forms such as "1-2-3" or "-5" are rejected.
		if (rangeList.length != 2)
		{
			throw new InvalidPortRangeException(String.format("Port range must contain only 2 entries. " +
					"Invalid range %s", range));
		}

		// Declare ports in range
		int lower = 0;
		int higher = 0;

		// Make sure both port values in range are ok., i.e. are integers
		try
		{
			lower = Integer.parseInt(rangeList[0]);
			higher = Integer.parseInt(rangeList[1]);

			// Make sure the ports range has higher > lowher
			if (lower > higher)
			{
				lower = Integer.parseInt(rangeList[1]);
				higher = Integer.parseInt(rangeList[0]);
			}
		}
		catch(Exception e)
		{
			throw new InvalidPortRangeException(String.format("Ports in range not valid. " +
					"Invalid range %s", range));
		}

		// Make sure the low port in range is within boundaries
		if (lower < LOWER_PORT_LIMIT || lower > UPPER_PORT_LIMIT)
		{
			throw new PortNumberOutOfBoundsException(String.format ("Lower Port range must " +
					"be between %d and %d", LOWER_PORT_LIMIT, UPPER_PORT_LIMIT));
		}

		// Make sure the upper port in range is within boundaries
		if (higher < LOWER_PORT_LIMIT || higher > UPPER_PORT_LIMIT)
		{
			throw new PortNumberOutOfBoundsException(String.format ("Upper Port range must " +
					"be between %d and %d", LOWER_PORT_LIMIT, UPPER_PORT_LIMIT));
		}

		// Make sure we have a List to pass back ports for adding
		if (portList == null)
		{
			portList = new ArrayList<Integer>();
		}

		// Add the range of ports to this port list
		for (int port = lower; port <= higher; port++)
		{
			// Range ports are added without the duplicate check that single ports get.
			portList.add(port);
		}
	}

	/**
	 * Adds the port number passed to the list provided, if the port number
	 * is between the LOWER_PORT_LIMIT and UPPER_PORT_LIMIT, inclusive.
	 * If the port list is null, a new one will be created and the
	 * port number will be set at the top of the list.
	 * @param strPort one port from the RMI Server Port list
	 * @param portList Integer list containing port numbers that can be used
	 * for specific or anonymous allocations of RMI Server Ports. 
	 * @throws PortNumberOutOfBoundsException triggered when the port number is not
	 * between the LOWER_PORT_LIMIT and UPPER_PORT_LIMIT, inclusive.
	 */
	private static void addPortToPortList(String strPort, List<Integer> portList) 
	throws PortNumberOutOfBoundsException 
	{
		// Declare new integer for port number passed
		int addPort = 0;

		// Ensure port can actually be converted to an integer
		try
		{
			addPort = Integer.parseInt(strPort);
		}
		catch(Exception e)
		{
			// A non-numeric single port is reported as out of bounds.
			throw new PortNumberOutOfBoundsException("Port is not an Integer");
		}

		// Make sure the port is within boundaries
		if (addPort < LOWER_PORT_LIMIT || addPort > UPPER_PORT_LIMIT)
		{
			throw new PortNumberOutOfBoundsException(String.format ("Port number must " +
					"be between %d and %d", LOWER_PORT_LIMIT, UPPER_PORT_LIMIT));
		}

		// Make sure we have a List to pass back ports for adding
		if (portList == null)
		{
			portList = new ArrayList<Integer>();
		}

		// Add the port to the port list, but make sure it's not duplicated
		if (!portList.contains(addPort))
		{
			portList.add(addPort);
		}
	}
}
