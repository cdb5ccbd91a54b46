package com.lorvemex.core.rmi;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.RegistryFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base for an object that keeps itself exported and bound in the RMI registry under getRMIURL(). A
 * thread rechecks the binding every TIMER_PERIOD ms. When an object from another JVM already holds
 * the name, this one destroys itself.
 */
public abstract class RegisteredRMIObjectManager implements Remote, Serializable {

  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger(RegisteredRMIObjectManager.class.getName());

  /** The time period in which to check the persistent object */
  protected static final int TIMER_PERIOD = 15000; // 15 seconds

  /** A thread for checking if this object is still registered */
  private static Thread checkThread = null;

  /** Identifier of the JVM this instance is running on */
  private String instanceId = null;

  /** Is the repository in shutdown */
  private boolean inShutdown = false;

  /** Indicates if the object is active */
  private boolean active = false;

  public String getInstanceId() {
    return instanceId;
  }

  /**
   * Standard output, or standard error for errors, is used only when the logger is null.
   */
  protected void log(int priority, String message) {
    if (logger != null) {
      logger.log(priority, message);
    } else {
      if (priority != Logger.LOG_ERROR) {
        System.out.println(message);
      } else {
        System.err.println(message);
      }
    }
  }

  protected void log(int priority, String message, Throwable e) {
    if (logger != null) {
      logger.log(priority, message, e);
    } else {
      if (priority != Logger.LOG_ERROR) {
        System.out.println(message);
        e.printStackTrace(System.out);
      } else {
        System.err.println(message);
        e.printStackTrace();
      }
    }
  }

  /**
   * Constructor
   * 
   * Assigns the instance id of this JVM
   */
  protected RegisteredRMIObjectManager() throws RemoteException {
    // The VM id identifies this JVM. checkRegistered compares it with the id reported by the bound
    // object to decide which one stays.
    instanceId = StringUtils.getVMID();
    log(Logger.LOG_DEBUG, "RegisteredRMIObjectManager():Making a new registered rmi object....");
  }

  /**
   * Method:checkRegistered Checks the object is registered with the RMI registry and registers it if it is not
   */
  protected void checkRegistered() throws ManagerException {
    IRegisteredRMIObject registeredObject;
    String foundInstanceId;

    // make sure the registry is active
    log(Logger.LOG_DEBUG, "RegisteredRMIObjectManager.checkRegistered()");
    RegistryFunctions.checkRMIRegistry();

    // try to look up this object
    registeredObject = null;
    foundInstanceId = null;
    try {
      // A lookup failure other than NotBoundException is only logged and leaves registeredObject
      // null, so the code below goes on to register this object.
      registeredObject = (IRegisteredRMIObject) Naming.lookup(this.getRMIURL());

    } catch (NotBoundException e) {
      // not bound so nothing to do
    } catch (Exception e) {
      log(Logger.LOG_DEBUG, "CheckRegistered())", e);
    }

    if (registeredObject != null) {
      //
      // There is another object with this name out there. See where it is...
      //
      try {
        // ask it what instance it represents
        foundInstanceId = registeredObject.getInstanceId();
        if (foundInstanceId == null) {
          // we can't find out what instance it is so assume it is not valid and remove and also clear the field...
          registeredObject = null;
          try {
            Naming.unbind(this.getRMIURL());
          } catch (Exception re) {
            log(Logger.LOG_DEBUG, "CheckRegistered())", re);
          }
        }
      } catch (Exception e) {
        // failed to find out what instance it is so assume it is not valid and remove and also clear the field...
        registeredObject = null;
        try {
          Naming.unbind(this.getRMIURL());
        } catch (Exception re) {
          log(Logger.LOG_DEBUG, "CheckRegistered())", re);
        }
      }
    }

    // Reached when nothing was bound, and also when a bound object gave no id or could not be
    // asked and was unbound above.
    if (registeredObject == null) {
      log(Logger.LOG_DEBUG, "RegisteredRMIObjectManager.checkRegistered():Registering the object...");
      // we need to register the object
      try {
        //
        // First of all try to unexport any previous stub for this object
        //
        try {
          // exportObject throws if this object is still exported, so any earlier export is removed
          // first.
          UnicastRemoteObject.unexportObject(this, true);
          log(Logger.LOG_DEBUG, "RegisteredRMIObjectManager.checkRegistered():Un-exported existing stub...");
        } catch (java.rmi.NoSuchObjectException e) {
          // There wasn't actually an existing stub so it doesn't matter, continue as normal
        }

        //
        // Next export this implementation object using an anonymous port
        //
        java.rmi.Remote stub = UnicastRemoteObject.exportObject(this, 0);

        //
        // Finally register the RMI exported object with the RMI registry
        //
        Naming.bind(getRMIURL(), stub);

      } catch (AlreadyBoundException abe) {
        // eat the exception but log the message
        logger.log(Logger.LOG_VITAL_INFORMATION, "Could not make object " + this.getRMIURL() + " already exisits");
      } catch (Exception e) {
        throw (new ManagerException(e, "CouldNotMakeRepository", "Could not make object " + this.getRMIURL()));
      }
    } else {
      if (foundInstanceId != null) {
        // The same id means the bound object comes from this JVM, so it is left in place.
        if (!foundInstanceId.equals(this.instanceId)) {
          //
          // There is another object with a different id out there,
          // so kill this one
          //
          log(Logger.LOG_DEBUG, "RegisteredRMIObjectManager.checkRegistered():Already have a object with ID:" + foundInstanceId + " killing this one with ID:" + this.instanceId);
          destroyInstance();
        }
      }
    }

  }

  /**
   * Method: setActive
   * 
   * Make the repository active
   */
  public void setActive() throws ManagerException {
    // Registration runs before active is set and before the timer starts. If it throws, the object
    // stays inactive and no thread or shutdown hook is added.
    this.checkRegistered();
    this.active = true;
    this.startTimer();
    // register for and handle a shutdown
    ShutdownManager.registerShutdownHook(new ShutdownThread());
  }

  public void setInactive() throws ManagerException {
    // Clearing active makes the check loop exit at its next test of the flag, so it stops
    // re-registering the unbound object.
    this.active = false;
    try {
      // unbind this object from the RMI registry
      Naming.unbind(this.getRMIURL());
    } catch (Exception e) {
      throw new ManagerException(e, "InvalidManagerName", "Failed to unbind manager for " + this.getRMIURL());
    }
  }

  protected abstract void destroyInstance();

  /**
   * Method: getRMIURL
   * 
   * @return the RMI URL under which this object is registered
   */
  protected abstract String getRMIURL();

  protected abstract String getRMIMonitorThreadName();

  /**
   * Method: startTimer
   */
  private void startTimer() {
    // checkThread is static. Starting the timer on a second instance replaces the stored
    // reference, and close interrupts whichever thread was stored last.
    checkThread = new CheckThread();
    checkThread.setDaemon(true); // make this a demon thread so if it hangs it does not stop the VM
    checkThread.start();
  }

  /**
   * Method:runInstanceChecks
   * 
   * run any checks needed for this instance
   */
  protected void runInstanceChecks() {
    // nothing to do
  }

  /**
   * Class CheckThread
   * 
   * This thread runs the check process
   */
  public class CheckThread extends Thread {

    public CheckThread() {
      super(getRMIMonitorThreadName());
    }

    /*
     * The main loop for the run
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
      // Each pass checks the binding, runs the subclass checks, then sleeps TIMER_PERIOD (15 s).
      // An interrupt during the sleep ends the thread.
      while (!inShutdown && active) {
        try {
          checkRegistered();
        } catch (ManagerException e) {
          // check for a repository that is not active
          if (StringUtils.compareStrings(e.getErrorCode(), "RepositoryNotActive")) {
            // if it is not active then exit
            log(Logger.LOG_ERROR, "CheckThread().run(). Exiting thread because repository not active.");
            return;
          }
          // log any other error and carry on
          log(Logger.LOG_DEBUG, "CheckThread().run()", e);
        }
        // Runs even when checkRegistered failed with an error other than RepositoryNotActive.
        runInstanceChecks();
        try {
          Thread.sleep(TIMER_PERIOD);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  /**
   * Class ShutdownThread
   * 
   * A thread to do the actual close work
   */
  private class ShutdownThread implements Runnable {
    public void run() {
      try {
        close();
      } catch (Exception e) {
        logger.log(Logger.LOG_ERROR, "Unexpected exception while shutting down RegisteredRMIObjectManager", e);
      }
    }
  }

  /**
   * Method: close
   * 
   * Un-exports this object, stops the check thread and destroys the instance
   */
  public void close() throws ManagerException, RemoteException {
    try {
      // Forced unexport (true) drops the object even if calls are in progress. A failure is only
      // logged, so shutdown still goes on.
      UnicastRemoteObject.unexportObject(this, true);
    } catch (Exception re) {
      log(Logger.LOG_DEBUG, "close())", re);
    }

    //
    // Stop the check thread
    //
    inShutdown = true;
    // Needs setActive to have run first, since only startTimer assigns checkThread.
    checkThread.interrupt();

    //
    // Call the actual destroy method
    //
    destroyInstance();
  }
}
