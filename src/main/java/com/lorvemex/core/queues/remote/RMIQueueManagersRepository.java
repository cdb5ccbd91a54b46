/*
 * RMI repository of queue managers, reached at the URL made from QueueRepository, that answers
 * each queue request by asking its managers in order. getRepository(boolean) looks up the local
 * copy, probes it, unbinds a dead binding and can build a new one. getRepository(String) fetches
 * the copy on another host. Each fan-out method walks the managers by index, drops any manager
 * whose call throws RemoteException, and keeps the last QueueException to throw when no manager
 * gives an answer. The manager list and its accessors come from RMIManagersRepository.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.NamingLookup;
import com.lorvemex.core.managers.remote.RMIManagersRepository;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;
import com.lorvemex.core.services.remote.RMIServiceManagersRepository;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.RegistryFunctions;

import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;

public class RMIQueueManagersRepository extends RMIManagersRepository<IRemoteQueueManager>
														implements IRemoteQueueManagersRepository{

	static final long serialVersionUID = -1;
    private static final String QUEUE_REPOSITORY_NAME = "QueueRepository";
    /**
     * Built once when the class loads, from the RMI port configured at that moment.
     */
    private static String localRepositoryURL = "rmi://localhost:" + PropertyRegistry.getRmiServerPort() + "/" + QUEUE_REPOSITORY_NAME;
	private static Logger logger = Logger.getLogger(RMIServiceManagersRepository.class.getName());
    
    /**
     * A singleton pattern method for getting queue repositories. 
     * This is to help ensure that the repository is a singleton as far as any given JVM is concerned 
     */
    public static IRemoteQueueManagersRepository getRepository(boolean makeNew) throws ManagerException{
        RegistryFunctions.checkRMIRegistry();
        IRemoteQueueManagersRepository r = null;
        try{
            r = (IRemoteQueueManagersRepository)NamingLookup.lookup(localRepositoryURL);
            if(r != null){
                //Test the repository.
                try{
                    // Probe call: a stub whose exported object is gone fails here, and r is set to
                    // null so that the binding is removed below.
                    r.getRepositoryID();
                }catch(Exception e){
                	r = null;
                }
            }
            if(r == null){
                // Frees the name so that a new repository can be bound under it.
                Naming.unbind(localRepositoryURL);
                r = null;
            }
        }catch(NotBoundException e){//Do nothing - this is normal.
        }catch(Throwable t){
        	// Any failure other than NotBoundException is logged, and the binding is removed while
        	// ignoring errors, leaving r null.
        	logger.log(Logger.LOG_ERROR, "Error getting the Queue Managers Repository.", t);
            try{
                Naming.unbind(localRepositoryURL);
            }catch(Throwable t2){}
        }

        // For example, on a JVM whose registry has no binding, lookup throws NotBoundException, r
        // stays null, and makeNew decides between building a repository and throwing
        // ManagerException.
        if(r == null){
            if(makeNew){
                try{
                	System.out.println("RMIQueueManagersRepository:Making new repository...");
                    r = new RMIQueueManagersRepository();
                    System.out.println("RMIQueueManagersRepository:...made new repository.");
                }catch(RemoteException re){
                    // The constructor's RemoteException is wrapped, so callers handle only
                    // ManagerException.
                    throw new ManagerException(re, "CouldNotMakeRepository", "Could not make the repository");
                }
            }else{
                throw new ManagerException("CouldNotGetRepository", "Could not get the repository");
            }
        }
        return r;
    }
    
    public static IRemoteQueueManagersRepository getRepository(String hostName) throws ManagerException{
        RegistryFunctions.checkRMIRegistry();
        IRemoteQueueManagersRepository rm = null;
        // Uses the local configured port for the remote host too, so both must share it.
        String repositoryURL = "rmi://" + hostName + ":" + PropertyRegistry.getRmiServerPort() + "/" + QUEUE_REPOSITORY_NAME;
        try{
            rm = (IRemoteQueueManagersRepository)Naming.lookup(repositoryURL);
            if(rm == null) throw new QueueException("CouldNotGetRepository", "Could not get repository");
        }catch(Exception e){
            // Unlike the local variant, this does no probe and no creation; any failure,
            // NotBoundException included, becomes ManagerException.
            throw new ManagerException(e, "CouldNotGetRepository", "Could not get repository");        
        }
        return rm;
    }
	
	public RMIQueueManagersRepository() throws RemoteException{
		super();
	}
	
	public void close() throws ManagerException, RemoteException{
		// Stops each manager and removes it. Because removal shifts later entries down, i steps
		// back after each removal; the catch for index errors stops
		// the loop when entries run out.
		for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager g = getManagerAt(i);
				try{
					g.stop();
					removeManager(i);
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);
				}
				// Runs after each manager whether or not stop failed, so i stays at 0 and the loop
				// ends when the list is empty; with 3 managers it removes slot 0 three times.
				i--;
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
		}
		// Called only once every manager has been stopped and removed.
		super.close();
	}

	/**
	 * Stops at the first manager that reports true; a QueueException is held, so if A throws and B
	 * reports true, the result is true.
	 */
	public boolean testQueue(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException{
        QueueException qE = null;
    	for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager m = getManagerAt(i);
				try{
					boolean result = m.testQueue(queueName);
	                if(result) return true;
				}catch(QueueException e){
					qE = e;
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);
					// Removal shifts the next manager into slot i, so stepping back makes the loop
					// visit it.
					i--;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				// If the list shrinks between the size check and getManagerAt, the index error
				// ends the walk instead of escaping.
				break;
			}
		}
    	if(qE != null)throw qE;
    	return false;
	}

	/**
	 * Asks every manager instead of stopping early; after all have been tried, the last
	 * QueueException is thrown even if other managers destroyed the queue.
	 */
	public void destroyQueue(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException{
		QueueException qE = null;
    	for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager m = getManagerAt(i);
				try{
					m.destroyQueue(queueName);
				}catch(QueueException e){
					qE = e;
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);;
					i--;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
		}
    	if(qE != null)throw qE;
	}

	public IRemoteQueueWriter getQueueWriter(String queueName, String callingManagerID) throws ManagerException,
        QueueNotFoundException, QueueException, RemoteException{
    	// Only the writer and reader lookups check whether the repository is dead.
    	if(getDead()) throw new ManagerException("RepositoryNotActive", "This repository is not active");
    	IRemoteQueueWriter r = null;
    	QueueException qE = null;
    	for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager m = getManagerAt(i);
				try{
					r = m.getQueueWriter(queueName);
					// The first non-null writer ends the walk; later managers are not asked.
					if(r != null) break;
				}catch(QueueNotFoundException e){
					//Don't throw unless they all do.
				}catch(QueueException e){
					qE = e;
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);
					i--;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
		}
    	// Returns null when no manager has the queue and every failure was QueueNotFoundException;
    	// for example, if A throws QueueNotFoundException, B throws QueueException X and C returns
    	// null, X is thrown.
    	if(r == null && qE != null) throw qE;
    	return r;
    }

	public IRemoteQueueReader getQueueReader(String queueName, String callingManagerID) throws ManagerException,
		QueueException, RemoteException {
		if(getDead()) throw new ManagerException("RepositoryNotActive", "This repository is not active");
        IRemoteQueueReader r = null;
        QueueException qE = null;
    	for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager m = getManagerAt(i);
				try{
					r = m.getQueueReader(queueName);
					// The same first-found rule as getQueueWriter.
					if(r != null) break;
				}catch(QueueNotFoundException e){
					//Don't throw unless they all do.
				}catch(QueueException e){
					qE = e;
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);
					i--;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
		}
    	// As for writers: null when the queue is absent everywhere, and the last other
    	// QueueException only when nothing was found.
    	if(r == null && qE != null) throw qE;
    	return r;
	}
	
	/**
	 * Joins the names from each reachable manager in manager order and keeps duplicates: A giving
	 * q1, q2 and B giving q2 yields q1, q2, q2.
	 */
	public QueueName[] getQueueNames(String callingManagerID) throws ManagerException, QueueException, RemoteException{
    	ArrayList<QueueName> l = new ArrayList<QueueName>();
    	QueueException qe = null;
    	for(int i=0; i<getManagersSize(); i++){
			try{
				IRemoteQueueManager m = getManagerAt(i);
				try{
					QueueName[] r = m.getQueueNames();
					for(int j=0; j<r.length; j++){
						l.add(r[j]);
					}
				}catch(QueueException e){
					qe = e;
				}catch(java.rmi.RemoteException e){
					//This manager should be removed.
					removeManager(i);
					i--;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
		}
    	// One QueueException from any manager makes the whole call throw, and the names already
    	// gathered are discarded.
    	if(qe != null)throw qe;
    	return l.toArray(new QueueName[l.size()]);
	}

    protected String getLocalRepositoryURL(){
        return localRepositoryURL;
    }
}
