package com.lorvemex.core.entities;

/**
 * Interface to be implemented by all classes needing to augment error handling
 * 
 */
public interface IBrokenRule
{

    /**
     * Set the error code property value<br/><br/>
     *
     * @param errorCode
     *            the new value.
     */
    public abstract void setErrorCode(
        String errorCode );

    /**
     * Get the error code property<br/><br/>
     *
     * @return The error code property value (default value is null)
     */
    public abstract String getErrorCode();

    /**
     * Set the value of the messageBase property<br/><br/>
     *
     * @param messageBase
     *            the new value.
     */
    public abstract void setMessageBase(
        String messageBase );

    /**
     * Get the value of the messageBase property<br/><br/>
     *
     * @return The message base property value (default value is null)
     */
    public abstract String getMessageBase();

    /**
     * Set the value of the messageKey property<br/><br/>
     *
     * @param messageKey
     *            the new value.
     */
    public abstract void setMessageKey(
        String messageKey );

    /**
     * Get the value of the messageKey property<br/><br/>
     *
     * @return The message key property value (default value is null)
     */
    public abstract String getMessageKey();

    /**
     * Set the value of the message data property<br/><br/>
     *
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     *
     */
    public abstract void setMessageData(
        String[] messageData );

    /**
     * Get the array for substitution parameters for the resource bundle text<br/><br/>
     *
     * @return The message data property value (default value is null)
     */
    public abstract String[] getMessageData();

    /**
     * Get the field that the broken rule is associated with.
     * 
     * @return The field that the broken has been associated with
     */
    public abstract String getField();

    /**
     * Set the field that the broken rule is associated with.
     * 
     * @param field
     *            The field that the broken rule is associated with
     */
    public abstract void setField(
        String field);

    /**
     * Get the field context that the broken rule is associated with. This would typically
     * indicate that this is the child field that is broken. This makes the broken rule
     * more specific.
     * 
     * @return The broken rule field context
     */
    public abstract String getFieldContext();

    /**
     * Set the field context that the broken rule is associated with. This would typically
     * indicate that this is the child field that is broken. This makes the broken rule
     * more specific.
     * 
     * @param fieldContext
     *            The broken rule field context
     */
    public abstract void setFieldContext(
        String fieldContext);

    /**
     * Set the broken message text
     * 
     * @param messageText
     *            The broken message text
     */
    public abstract void setMessageText(
        String messageText);

    /**
     * Get the broken message text
     * 
     * @return The broken message text
     */
    public abstract String getMessageText();
}
