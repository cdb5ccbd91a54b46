/*
 * Defines the exception type for cryptography failures, made of a set of error code strings, their
 * readable messages, and constructors that pass code, message and cause to XMLException. Each
 * message constant is named after its code with an M_ prefix. The constructors add no logic of
 * their own, so how code and message are stored and shown comes entirely from XMLException.
 */
package com.lorvemex.core.cryptography;

import com.lorvemex.core.utilities.XMLException;

public class CryptographyException extends XMLException {

    private static final long   serialVersionUID                      = 1L;

    // Error Codes

    public static final String  ERROR_CODE_NO_KEYS_DEFINED            = "ERROR_CODE_NO_KEYS_DEFINED";
    public static final String  ERROR_CODE_INVALID_PASSWORD           = "ERROR_CODE_INVALID_PASSWORD";
    public static final String  ERROR_CODE_NO_KEY_STORE_FILE          = "ERROR_CODE_NO_KEY_STORE_FILE";
    /**
     * This code and ERROR_CODE_COULD_NOT_BACKUP_TRUST_STORE have no M_ message constant in this
     * class, so whoever throws either one has to supply its own text.
     */
    public static final String  ERROR_CODE_COULD_NOT_BACKUP_KEY_STORE = "ERROR_CODE_COULD_NOT_BACKUP_KEY_STORE";
    public static final String  ERROR_CODE_NO_KEY_STORE_PASSWORD_STORED = "ERROR_CODE_NO_KEY_STORE_PASSWORD_STORED";
    public static final String  ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS   = "ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS";
    public static final String  ERROR_CODE_DATA_TOO_LONG              = "ERROR_CODE_DATA_TOO_LONG";
    public static final String  ERROR_CODE_NO_TRUST_STORE_FILE        = "ERROR_CODE_NO_TRUST_STORE_FILE";
    public static final String  ERROR_CODE_COULD_NOT_BACKUP_TRUST_STORE = "ERROR_CODE_COULD_NOT_BACKUP_TRUST_STORE";
    public static final String  ERROR_CODE_NO_CERTIFICATE_FOR_ALIAS   = "ERROR_CODE_NO_CERTIFICATE_FOR_ALIAS";

    // Error Messages

    public static final String  M_ERROR_CODE_NO_KEYS_DEFINED          = "No keys defined";
    public static final String  M_ERROR_CODE_INVALID_PASSWORD         = "The password was invalid";
    /**
     * The message ends in a colon and a space so the missing file's path can be appended directly,
     * giving the message text followed by the path; the trust store message below works the same
     * way.
     */
    public static final String  M_ERROR_CODE_NO_KEY_STORE_FILE        = "The key store file could not be found: ";
    public static final String  M_ERROR_CODE_NO_KEY_STORE_PASSWORD_STORED  = "No key store password could be found";
    public static final String  M_ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS = "No private key found for the alias";
    public static final String  M_ERROR_CODE_DATA_TOO_LONG            = "The data supplied is too long for the algorithm";
    public static final String  M_ERROR_CODE_NO_TRUST_STORE_FILE      = "The trust store file could not be found: ";
    public static final String  M_ERROR_CODE_NO_CERTIFICATE_FOR_ALIAS = "No certificate found for the alias";

    public CryptographyException() {
        super();
    }

    public CryptographyException(final String code) {
        super(code);
    }

    /**
     * The argument order differs between constructors: this one takes (code, message), the next
     * takes (message, cause), and the last takes (Throwable, code, message). A call with two
     * Strings therefore always reaches this code-first form.
     */
    public CryptographyException(final String code, final String message) {
        super(code, message);
    }

    public CryptographyException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CryptographyException(final Throwable cause) {
        super(cause);
    }

    /**
     * This is the only constructor that sets cause, code and message together, and it puts the
     * cause first.
     */
    public CryptographyException(final Throwable t, final String code, final String message) {
        super(t, code, message);
    }

}
