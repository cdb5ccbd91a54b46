package com.lorvemex.core.entities;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An Error (to enable its use with the JAXB threading system of ErrorListener) used during the 
 * data level validation of properties.
 */
@SuppressWarnings("nls")
public class PropertyValidationException extends Error
{
    /**  <code>serialVersionUID</code> default serial version for the current version of this class */
    private static final long   serialVersionUID = 1L;

    /** New value for the property */
    private Object              newValue         = null;

    /** The property name for this Exception */
    private String              propertyName     = null;

    /** The error code for this Exception */
    private String              errorCode        = null;

    /** The base message to be used for this Exception - default to VALIDATOR message package default */
    private String              messageBase      = "com.lorvemex.core.resources.ValidationErrorMessages";

    /**
     * Key of the message in the messageBase bundle. When it is null, toString adds no message
     * text.
     */
    private String              messageKey       = null;

    /**
     * MessageFormat arguments applied to the bundle text; when null, the text is used unformatted.
     */
    private String[]            messageData      = null;

    /**
     * Constructor<br/><br/>
     *
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageKey
     *            The message key in the base message resource bundle.
     */
    public PropertyValidationException(
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageKey )
    {
        // With no messageBase argument, the default validation bundle is kept.
        this.errorCode = errorCode;
        this.messageKey = messageKey;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param cause
     *            The causing exception to be wrapped.
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageKey
     *            The message key in the base message resource bundle.
     */
    public PropertyValidationException(
        final Exception cause,
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageKey )
    {
        // Keeps the cause so the original stack trace is preserved.
        super( cause );
        this.errorCode = errorCode;
        this.messageKey = messageKey;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageBase
     *            The base for message loading.
     * @param messageKey
     *            The message key in the base message resource bundle.
     */
    public PropertyValidationException(
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageBase,
        final String messageKey )
    {
        this.errorCode = errorCode;
        // Overrides the default bundle. A null value here makes the bundle lookup in toString
        // fail, so the raw key is printed instead.
        this.messageBase = messageBase;
        this.messageKey = messageKey;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageKey
     *            The message key in the base message resource bundle.
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public PropertyValidationException(
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageKey,
        final String[] messageData )
    {
        this.errorCode = errorCode;
        this.messageKey = messageKey;
        // The data is stored as given, not copied, so later changes to the array show up in the
        // message.
        this.messageData = messageData;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    /**
     * Constructor<br/><br/>
     * 
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageBase
     *            The base for message loading.
     * @param messageKey
     *            The message key in the base message resource bundle.
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public PropertyValidationException(
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageBase,
        final String messageKey,
        final String[] messageData )
    {
        // The full form, with no cause; every field is set explicitly.
        this.errorCode = errorCode;
        this.messageBase = messageBase;
        this.messageKey = messageKey;
        this.messageData = messageData;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param errorCode
     *            The error code
     * @param messageKey
     *            The message key in the base message resource bundle.
     */
    public PropertyValidationException(
        final String errorCode,
        final String messageKey )
    {
        // No property name or value is recorded, so toString omits both.
        this.errorCode = errorCode;
        this.messageKey = messageKey;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param errorCode
     *            The error code
     * @param messageBase
     *            The base for message loading.
     * @param messageKey
     *            The message key in the base message resource bundle.
     */
    public PropertyValidationException(
        final String errorCode,
        final String messageBase,
        final String messageKey )
    {
        // Error code and key with a custom bundle, and no property details.
        this.errorCode = errorCode;
        this.messageBase = messageBase;
        this.messageKey = messageKey;
    }

    /**
     * Wraps an existing throwable<br/><br/>
     *
     * @param t
     *            The throwable to be wrapped
     */
    public PropertyValidationException(
        final Throwable t )
    {
        // Takes the cause's message as both the error code and the message key. If that message is
        // null, getErrorCode returns an empty string and toString prints no message.
        super( t );
        this.errorCode = t.getMessage();
        messageKey = t.getMessage();
    }

    /**
     * Constructor<br/><br/>
     *
     * @param errorCode
     *            The error code
     * @param messageKey
     *            The message key in the base message resource bundle.
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public PropertyValidationException(
        final String errorCode,
        final String messageKey,
        final String messageData[] )
    {
        // Error code and key with substitution data, using the default bundle.
        this.errorCode = errorCode;
        this.messageKey = messageKey;
        this.messageData = messageData;
    }

    /**
     * Constructor<br/><br/>
     *
     * @param t
     *            The causing/wrapped error
     * @param propertyName
     *            The name of the property.
     * @param newValue
     *            The new value of ther property
     * @param errorCode
     *            The error code
     * @param messageBase
     *            The base name for message resource bundles loading
     * @param messageKey
     *            The message key in the base message resource bundle.
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public PropertyValidationException(
        final Throwable t,
        final String propertyName,
        final Object newValue,
        final String errorCode,
        final String messageBase,
        final String messageKey,
        final String messageData[] )
    {
        // Keeps the wrapped cause and sets every field.
        super( t );
        this.errorCode = errorCode;
        this.messageBase = messageBase;
        this.messageKey = messageKey;
        this.messageData = messageData;
        this.propertyName = propertyName;
        this.newValue = newValue;
    }


    /**
     * Set the value of the property name property<br/><br/>
     *
     * @param propertyName
     *            the new value.
     */
    public void setPropertyName(
        final String propertyName)
    {
        this.propertyName = propertyName;
    }

    /**
     * Get the value of the property name property.<br/><br/>
     *
     * @return the property name property value (null if the default value is being used)
     */
    public String getPropertyName()
    {
        return propertyName;
    }

    /**
     * Set the value of the new value property<br/><br/>
     *
     * @param newValue
     *            the new value.
     */
    public void setNewValue(
        final Object newValue )
    {
        this.newValue = newValue;
    }

    /**
     * Get the value of the new value property<br/><br/>
     *
     * @return The new value property value (null if the default value is being used)
     */
    public Object getNewValue()
    {
        return newValue;
    }

    /**
     * Set the error code property value<br/><br/>
     *
     * @param errorCode
     *            the new value.
     */
    public void setErrorCode(
        final String errorCode )
    {
        this.errorCode = errorCode;
    }

    /**
     * Get the error code property<br/><br/>
     *
     * @return The error code property value, or an empty string if none is set
     */
    public String getErrorCode()
    {
        // Never returns null: a missing code comes back as an empty string. toString reads the
        // field directly instead, so it leaves a null code out.
        return errorCode != null ? errorCode : "";
    }

    /**
     * Get the value of the message data property<br/><br/>
     *
     * @return Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public String[] getMessageData()
    {
        // Returns the stored array itself, not a copy.
        return messageData;
    }

    /**
     * Set the value of the messageData property<br/><br/>
     *
     * @param messageData
     *            Array to contain substitution parameters for the resource bundle text. The default is null.
     */
    public void setMessageData(
        final String[] messageData )
    {
        this.messageData = messageData;
    }

    /**
     * Get the value of the messageBase property<br/><br/>
     *
     * @return The message base property value (default value is the validation error messages bundle)
     */
    public String getMessageBase()
    {
        // Returns the default validation bundle unless a constructor or the setter replaced it.
        return messageBase;
    }

    /**
     * Set the value of the messageBase property<br/><br/>
     *
     * @param messageBase
     *            the new value.
     */
    public void setMessageBase(
        final String messageBase )
    {
        this.messageBase = messageBase;
    }

    /**
     * Get the value of the messageKey property<br/><br/>
     *
     * @return The message key property value (default value is null)
     */
    public String getMessageKey()
    {
        return messageKey;
    }

    /**
     * Set the value of the messageKey property<br/><br/>
     *
     * @param messageKey
     *            the new value.
     */
    public void setMessageKey(
        final String messageKey )
    {
        this.messageKey = messageKey;
    }

    /**
     * Builds text such as "PropertyValidationException: 'qty'='-1' CODE 'text'". Each part is
     * added only when its field is set.
     */
    @Override
    public String toString()
    {
        // Starts with the fully qualified class name, so subclasses report their own name.
        final StringBuffer ret = new StringBuffer( getClass().getName() );
        String message;

        ret.append( ": " );

        if (propertyName != null)
            ret.append( '\'' ).append( propertyName ).append( '\'' );
        if (newValue != null)
            ret.append( "='" ).append( newValue ).append( '\'' );
        if (errorCode != null)
            ret.append( ' ' ).append( errorCode );
        // The message is resolved only when there is a key.
        if (messageKey != null)
        {
            try
            {
                // Uses the default locale and the default class loader lookup for the bundle.
                final ResourceBundle bundle = ResourceBundle.getBundle( messageBase );

                message = bundle.getString( messageKey );

                // ResourceBundle.getString throws an exception rather than returning null for a
                // missing key, so the catch below handles that case.
                if (message != null)
                {
                    // For example, bundle text "must be {0}" with data {"5"} gives "must be 5".
                    if (messageData != null)
                        message = MessageFormat.format( message, (Object[])messageData );
                }
                else
                {
                    message = messageKey;
                }
            }
            catch (final Throwable t)
            {
                // Any failure, such as a missing bundle or key or a format error, falls back to
                // the raw key, so toString itself never throws from here.
                message = messageKey;
            }
            ret.append( " '" ).append( message ).append( "'" );
        }

        return ret.toString();
    }
}
