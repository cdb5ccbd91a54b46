package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 *
 * The base class for all customer sign on managers. This base class is used
 * for creating an instance of the customer sign on manager by calling
 * CustomerSignOnManager.createCustomerSignOnManager().
 *
 */
public abstract class CustomerSignOnManager implements ICustomerSignOnManager
{

  // Declare attributes.
  private static Logger logger =
      Logger.getLogger(CustomerSignOnManager.class.getName());


  /**
   * Creates an instance of the CustomerSignOnManager from the class obtained
   * from the configuration.
   *
   * @return ICustomerSignOnManager, the instance of a customer sign on manager
   */
  public static ICustomerSignOnManager createCustomerSignOnManager()
  {
    // The class name comes from configuration; see the overload below for what happens when
    // creation fails.
    return createCustomerSignOnManager(PropertyRegistry.getCustomerSignOnManager());
  }

  /**
   * Creates an instance of the CustomerSignOnManager from the class with the
   * given name.
   *
   * @param className : the class name of the implementation required
   * @return ICustomerSignOnManager, the instance of a customer sign on manager,
   *         or null if it could not be created
   */
  public static ICustomerSignOnManager createCustomerSignOnManager(
      String className)
  {
    ICustomerSignOnManager customerSignOnManager = null;

    // Now create the instance.
    try {
      logger.log(Logger.LOG_DEBUG, "Creating customer sign on manager for class " +
              className);

      // The cast is unchecked, so a configured class that does not implement
      // ICustomerSignOnManager throws ClassCastException, which is not caught here.
      customerSignOnManager = (ICustomerSignOnManager) ClassFactory.
          createInstance(className);
    } catch (InstantiationException | IllegalAccessException |
            ClassNotFoundException e) {
      logger.log(Logger.LOG_ERROR,
              "Unexpected exception when creating the Customer Sign On Manager.",
              e);
      // Callers must handle a null return; failure is reported only through the log.
      customerSignOnManager = null;
    }

    return customerSignOnManager;
  }
}
