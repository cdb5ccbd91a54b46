/*
 * Sign-on failure carrying a code and a description through XMLException, with an optional cause.
 * The public constants are string codes for the code parameter.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.XMLException;

public class SignOnManagerException extends XMLException {

   /**
    * Fixed serial version used by Java serialization.
    */
   private static final long serialVersionUID = 1L;

   public static final String PRIVILEGES_NOT_FOUND = "PrivilegesNotFound";

   public static final String ERROR_LOADING_PRIVILEGES = "ErrorLoadingPrivileges";

   public static final String INVALID_MONIKER_TYPE = "InvalidMonikerType";

   public static final String INVALID_ENTITY_TYPE = "InvalidEntityType";

   public static final String INVALID_SIGNON_TOKEN = "InvalidSignOnToken";

   public static final String UNEXPECTED_EXCEPTION = "UnexpectedException";

   public static final String CONFIGURATION_ERROR = "ConfigurationError";

   public static final String UNSUPPORTED_OPERATION = "UnsupportedOperation";

   public SignOnManagerException(String code, String description) {
      super(code, description);
   }

   /**
    * Keeps the causing throwable attached alongside the code and description.
    */
   public SignOnManagerException(Throwable throwable, String code, String description) {
      super(throwable, code, description);
   }

}
