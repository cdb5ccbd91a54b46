/*
 * Adapts one IService to the ServiceMBeanMBean management interface so that a console can read its
 * details and drive its lifecycle. The getters pass straight through to the wrapped service, and
 * getStatus turns the status into its constant name. getCurrentActivityText reduces the activity
 * map to an array of its non-null values. Each control call except onlineService puts the
 * ApplicationClassLoader in place as the context class loader for the duration of the delegated
 * call.
 */
package com.lorvemex.core.services;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of an MBean which allows one or more Services to be switched on and off through JConsole or similar.
 */
public class ServiceMBean implements ServiceMBeanMBean {

  // IVars
  private final IService baseService;
  private static Logger logger = Logger.getLogger(ServiceMBean.class);

  /**
   * Constructor.
   * 
   * @param baseService
   */
  public ServiceMBean(IService baseService) {
    // The same service backs every call, and the field is final, so the bean cannot be pointed at
    // another service.
    this.baseService = baseService;
  } // constructor

  public Map<String, String> getCurrentActivity() throws ServiceException {
    return baseService.getCurrentActivity();
  } // method

  public String[] getCurrentActivityText() throws ServiceException {
    // If the service reports no activity map, the method returns an empty array rather than null.
    if (baseService.getCurrentActivity() != null) {
      // get the current activity elements (threads name and activity)
      Set<Map.Entry<String, String>> values = baseService.getCurrentActivity().entrySet();
      try {
        List<String> activityList = new ArrayList<String>();
        // The output keeps the map's iteration order and drops null entries and null values; for
        // example, {t1=reading, t2=null} gives ["reading"].
        for (Iterator<Map.Entry<String, String>> iter = values.iterator(); iter.hasNext();) {
          Map.Entry<String, String> entry = iter.next();
          if (entry != null && entry.getValue() != null) {
            // add the value to the array to be returned
            activityList.add(entry.getValue());
          } // if
        } // for
          // return
        return activityList.toArray(new String[] {});
      } // try
      catch (Exception e) {
        // Any failure while building the list is logged and the method falls through to the empty
        // array. getName can still throw its ServiceException from here.
        logger.log(Logger.LOG_ERROR, "Failed to list current activity for :" + this.getName(), e);
      } // catch
    } // if
    return new String[] {};
  } // method
  
  public String getName() throws ServiceException {
    return baseService.getName();
  } // method

  public String getServiceID() throws ServiceException {
    return baseService.getServiceID();
  } // method

  public String getStatus() throws ServiceException {
    // The enum's constant name, such as "RUNNING", is returned so that a console can show it as
    // plain text.
    return baseService.getStatus().name();
  } // method

  public String getType() throws ServiceException {
    return baseService.getType();
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#onlineService()
   */
  public boolean onlineService() throws InvalidServiceOperationException, ServiceException {
    // This call has no class-loader swap, unlike the control operations below.
    return baseService.isOnlineService();
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#pause()
   */
  public void pause() throws InvalidServiceOperationException, ServiceException {
    // The loader returned here is held as oldCL so that the finally block can restore it, even
    // when pause throws.
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      baseService.pause();
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#resume()
   */
  public void resume() throws InvalidServiceOperationException, ServiceException {
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      baseService.resume();
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#start()
   */
  public void start() throws InvalidServiceOperationException, ServiceException {
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      baseService.start();
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#start(long)
   */
  public void start(long delayBeforeStart) throws InvalidServiceOperationException, ServiceException {
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      // The delay is passed on unchanged.
      baseService.start(delayBeforeStart);
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#startAutoStart()
   */
  public void startAutoStart() throws InvalidServiceOperationException, ServiceException {
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      baseService.autoStart();
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

  /**
   * @see com.lorvemex.core.services.ServiceMBeanMBean#stop()
   */
  public void stop() throws InvalidServiceOperationException, ServiceException {
    ClassLoader oldCL = ApplicationClassLoader.setContextClassLoader();
    try {
      baseService.stop();
    } finally {
      ApplicationClassLoader.resetContextClassLoader(oldCL);
    }
  } // method

} // class
