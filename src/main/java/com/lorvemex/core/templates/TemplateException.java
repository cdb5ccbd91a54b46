/*
 * A checked exception carrying an integer error code and a message key, plus an optional message
 * base, optional string arguments and an optional cause. No text is passed to Exception, so the
 * detail lives only in these fields. toString builds its text from the code, key and arguments
 * rather than from getMessage.
 */
package com.lorvemex.core.templates;

public class TemplateException extends Exception {

    private int errorCode = 0;
    /**
     * Constructors without a message base parameter keep this default, and the others replace it.
     */
    private String messageBase = "com.lorvemex.core.resources.TemplateErrorMessages";
    private String messageKey = null;
    private String[] messageData = null;

    public TemplateException(int inErrorCode, String inMessageKey) {
            super();
            this.errorCode = inErrorCode;
            this.messageKey = inMessageKey;
    }

    public TemplateException(int inErrorCode, String inMessageKey,
                    Throwable inThrowable) {
            super(inThrowable);
            this.errorCode = inErrorCode;
            this.messageKey = inMessageKey;
    }

    /**
     * Two strings after the code bind here, not to the varargs form at the constructor taking
     * inMessageData. For example, new TemplateException(1, "a", "b") sets base "a" and key "b" and
     * leaves messageData null.
     */
    public TemplateException(int inErrorCode, String inMessageBase, String inMessageKey) {
            super();
            this.errorCode = inErrorCode;
            this.messageBase = inMessageBase;
            this.messageKey = inMessageKey;
    }

    public TemplateException(int inErrorCode, String inMessageBase, String inMessageKey,
                    Throwable inThrowable) {
            super(inThrowable);
            this.errorCode = inErrorCode;
            this.messageBase = inMessageBase;
            this.messageKey = inMessageKey;
    }

    public TemplateException(int inErrorCode, String inMessageKey,
                    String... inMessageData) {
            super();
            this.errorCode = inErrorCode;
            this.messageKey = inMessageKey;
            this.messageData = inMessageData;
    }

    public TemplateException(int inErrorCode, String inMessageKey, Throwable inThrowable,
                    String... inMessageData) {
            super(inThrowable);
            this.errorCode = inErrorCode;
            this.messageKey = inMessageKey;
            this.messageData = inMessageData;
    }

    public TemplateException(int inErrorCode, String inMessageBase, String inMessageKey,
                    String... inMessageData) {
            super();
            this.errorCode = inErrorCode;
            this.messageBase = inMessageBase;
            this.messageKey = inMessageKey;
            this.messageData = inMessageData;
    }

    public TemplateException(int inErrorCode, String inMessageBase, String inMessageKey,
                    Throwable inThrowable, String... inMessageData) {
            super(inThrowable);
            this.errorCode = inErrorCode;
            this.messageBase = inMessageBase;
            this.messageKey = inMessageKey;
            this.messageData = inMessageData;
    }

    public int getErrorCode() {
            return errorCode;
    }

    /**
     * Returns the stored array itself, which the varargs constructors keep as given, so later
     * changes to it show up in toString.
     */
    public String[] getMessageData() {
            return messageData;
    }

    public String getMessageBase() {
            return messageBase;
    }

    public String getMessageKey() {
            return messageKey;
    }

    /**
     * With code 5, key "k" and data {"a","b"} this gives the runtime class name followed by ":  5:
     * k [a,b]". deleteCharAt removes the trailing comma. The length check skips an empty array,
     * because otherwise the opening bracket would be deleted instead.
     */
    public String toString() {
            StringBuffer theReturn = new StringBuffer(getClass().getName());
            theReturn.append(": ");
            theReturn.append(" ").append(errorCode).append(":");

            if (messageKey != null) {
                    theReturn.append(' ').append(messageKey);
            }

            if (messageData != null && messageData.length > 0) {
                    theReturn.append(" [");
                    for (String message : messageData) {
                            theReturn.append(message + ",");
                    }
                    theReturn.deleteCharAt(theReturn.length() - 1);
                    theReturn.append("]");
            }

            return (theReturn.toString());
    }

}
