/*
 * Defines integer codes for template errors and maps each code to a message key of the same name.
 */
package com.lorvemex.core.template;

public class TemplateErrorCodes {

    public static final int INVALID = 0;
    public static final int NOT_A_TEMPLATE = 1;
    public static final int CANT_TEMPLATE_A_TEMPLATE = 2;
    public static final int CANT_USE_TEMPLATED_AS_TEMPLATE = 3;
    public static final int EXCEPTION_GETTING_VALUE = 4;

    /**
     * Every path assigns the key, so the empty initial value is never returned. Codes outside 1 to
     * 4, such as 7 or -1, map to INVALID, as does INVALID itself.
     */
    public static String getMessageKey(final int errorCode) {
        String messageKey = "";
        switch (errorCode) {
            case NOT_A_TEMPLATE:
                messageKey = "NOT_A_TEMPLATE";
                break;
            case CANT_TEMPLATE_A_TEMPLATE:
                messageKey = "CANT_TEMPLATE_A_TEMPLATE";
                break;
            case CANT_USE_TEMPLATED_AS_TEMPLATE:
                messageKey = "CANT_USE_TEMPLATED_AS_TEMPLATE";
                break;
            case EXCEPTION_GETTING_VALUE:
                messageKey = "EXCEPTION_GETTING_VALUE";
                break;
            case INVALID:
                // fall through
            default:
                messageKey = "INVALID";
        }

        return messageKey;
    }
}
