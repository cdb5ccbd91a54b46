package com.lorvemex.core.localisation;

import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.resources.CoreErrorMessages;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

//! Retrieves and formats messages held in the message resource bundles.
/*! \ingroup localisation */
public class MessageResources
{
    private static Logger logger = Logger.getLogger(MessageResources.class.getName());

    /** Resource Message Property file keys prefixes and/or suffixes. */
    public static final String RESOURCE_FRIENDLY_NAME = "RESOURCE_FRIENDLY_NAME";
    public static final String NAME_SUFFIX = ".Name";

    /** Return a localized message from the supplied code. 
     * Looks the message up via ResourceBundleManager.getBundle(baseName) and getStringResource. */
    public static String getLocalizedMessage(String baseName, String key)
    {
        String message;

        // An empty or null base name or key is not looked up; the caller gets the standard invalid
        // ID text instead of an exception.
        if (StringUtils.isEmpty(baseName) || StringUtils.isEmpty(key))
        {
            logger.log(Logger.LOG_ERROR, "Invalid Message ID - Basename:'" + baseName + "' Key:'" + key + "'");
            message = getInvalidMessageIdError(baseName, key);
        }
        else
        {
            try
            {
                // Only MissingResourceException is turned into the "Message Not Found" text; any
                // other failure from the bundle lookup propagates to the caller.
                message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
            }
            catch (MissingResourceException e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource:" + baseName + " message:" + key, e);
                message = getMessageMissingError(baseName, key);
            }
        }

        return message;
    }

    //! Return a localized message from the supplied code.
    /*!
     * Throw Missing resource exception on missing message.
     */
    public static String getLocalizedMessageWithException(String baseName, String key) throws MissingResourceException
    {
        // Unlike getLocalizedMessage, no empty check is made here, so validation of the base name
        // and key is left to the bundle lookup.
        return ResourceBundleManager.getBundle(baseName).getStringResource(key);
    }

    //! Return a localized message from the supplied code.
    /*!
     * Return null on missing message.
     */
    public static String getLocalizedMessageWithNullDefault(String baseName, String key)
    {
        try
        {
            // Every exception, not only a missing resource, yields null, so callers cannot tell a
            // missing key from a failed bundle load.
            return ResourceBundleManager.getBundle(baseName).getStringResource(key);
        }
        catch (Exception e)
        {
            // ignore this exception
            return null;
        }
    }

    //! Return a localized message from the supplied code for the given locale.
    public static String getLocalizedMessage(String baseName, Locale locale, String key)
    {
        String message;

        if (StringUtils.isEmpty(baseName) || StringUtils.isEmpty(key))
        {
            logger.log(Logger.LOG_ERROR, "Invalid Message ID - Basename:'" + baseName + "' Key:'" + key + "'");
            message = getInvalidMessageIdError(baseName, key);
        }
        else
        {
            try
            {
                // getStringValue returns null rather than throwing, so a key absent from the
                // locale bundle falls through to the default bundle below.
                message = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
                if (message == null)
                {
                    // The default bundle uses getStringResource, so a key missing from both
                    // bundles throws and reaches the catch block.
                    message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
                }
            }
            catch (MissingResourceException e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource - Basename:'" + baseName + "' message:'" + key + "'");
                message = getMessageMissingError(baseName, key);
            }
        }

        return message;
    }

    /**
     * Service method that returns a String in the given Locale or throws MissingResourceException if the key is missing.
     *
     * @param baseName
     * @param locale
     * @param key
     * @return String
     * @throws MissingResourceException
     */
    public static String getLocalizedMessageWithException(String baseName, Locale locale, String key) throws MissingResourceException
    {
        String message = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
        if (message == null)
        {
            message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
        }

        return message;
    }

    //! Return a localized message from the supplied code for the given locale.
    /*!
      * Passes the supplied lookup default flag on to ResourceBundleManager when getting the bundle.
      * <p>
      * Throws MissingResourceException.
     */
    public static String getLocalizedMessageWithException(String baseName, Locale locale, String key, boolean lookupDefault) throws MissingResourceException
    {
        // No fallback to the default bundle happens here; a missing key returns null from
        // getStringValue rather than throwing, despite the declared exception.
        return ResourceBundleManager.getBundle(baseName, locale, lookupDefault).getStringValue(key);
    }

    //! Return a localized message from the supplied code adding the provided data.
    public static String getLocalizedMessage(String baseName, String key, String[] data)
    {
        String message;

        if (StringUtils.isEmpty(baseName) || StringUtils.isEmpty(key))
        {
            logger.log(Logger.LOG_ERROR, "Invalid Message ID - Basename:'" + baseName + "' Key:'" + key + "'");
            message = getInvalidMessageIdError(baseName, key);
        }
        else
        {
            try
            {
                message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
                // MessageFormat treats the resource text as a pattern, so apostrophes in it quote
                // text and {0}, {1} pick items of data by index.
                message = MessageFormat.format(message, (Object[]) data);
            }
            catch (MissingResourceException e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource - Basename:'" + baseName + "' message:'" + key + "'");
                message = getMessageMissingError(baseName, key);
            }
        }

        return message;
    }

    //! Return a localized message from the supplied code adding the provided data.
    public static String getLocalizedMessageWithException(String baseName, String key, String[] data) throws MissingResourceException
    {
        return MessageFormat.format(ResourceBundleManager.getBundle(baseName).getStringResource(key), (Object[]) data);
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessage(String baseName, Locale locale, String key, String[] data)
    {
        String message;

        if (StringUtils.isEmpty(baseName) || StringUtils.isEmpty(key))
        {
            logger.log(Logger.LOG_ERROR, "Invalid Message ID - Basename:'" + baseName + "' Key:'" + key + "'");
            message = getInvalidMessageIdError(baseName, key);
        }
        else
        {
            try
            {
                message = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
                if (message == null)
                {
                    message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
                }
                // Formatting runs after the fallback, so the locale bundle and the default bundle
                // templates are treated alike.
                message = MessageFormat.format(message, (Object[]) data);
            }
            catch (MissingResourceException e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource - Basename:'" + baseName + "' message:'" + key + "'", e);
                message = getMessageMissingError(baseName, key);
            }
        }

        return message;
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessageWithException(String baseName, Locale locale, String key, String[] data) throws MissingResourceException
    {
        String message = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
        if (message == null)
        {
            message = ResourceBundleManager.getBundle(baseName).getStringResource(key);
        }
        message = MessageFormat.format(message, (Object[]) data);

        return message;
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessage(String baseName, Locale locale, String key, Map<String, Object> data)
    {
        // A fresh evaluator per call means the map entries are the only input data the
        // placeholders can see.
        ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
        evaluator.addInputData(data);

        return getLocalizedMessage(baseName, locale, key, evaluator);
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessageWithException(String baseName, Locale locale, String key, Map<String, Object> data)
    {
        ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
        evaluator.addInputData(data);

        return getLocalizedMessageWithException(baseName, locale, key, evaluator);
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessage(String baseName, Locale locale, String key, IApplicationProcessELEvaluator evaluator)
    {
        String message;

        if (StringUtils.isEmpty(baseName) || StringUtils.isEmpty(key))
        {
            logger.log(Logger.LOG_ERROR, "Invalid Message ID - Basename:'" + baseName + "' Key:'" + key + "'");
            message = getInvalidMessageIdError(baseName, key);
        }
        else
        {
            try
            {
                // The key itself may be a variable or expression and is resolved first, so the
                // lookup and any missing message log use the evaluated key.
                key = (String)evaluator.evaluateVariableOrExpression(key, String.class.getName());
                String template = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
                if (template == null)
                {
                    template = ResourceBundleManager.getBundle(baseName).getStringResource(key);
                }
                // Placeholders here are names or expressions in braces, not numeric indices;
                // getMessage converts them to indices before formatting.
                message = getMessage(template, evaluator);
            }
            catch (MissingResourceException e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource - Basename:'" + baseName + "' message:'" + key + "'", e);
                message = getMessageMissingError(baseName, key);
            }
        }

        return message;
    }

    //! Return a localized message from the supplied code for the given locale adding the provided data.
    public static String getLocalizedMessageWithException(String baseName, Locale locale, String key, IApplicationProcessELEvaluator evaluator) throws MissingResourceException
    {
        key = (String)evaluator.evaluateVariableOrExpression(key, String.class.getName());
        String template = ResourceBundleManager.getBundle(baseName, locale).getStringValue(key);
        if (template == null)
        {
            template = ResourceBundleManager.getBundle(baseName).getStringResource(key);
        }
        return getMessage(template, evaluator);
    }

    //! Return a message with the supplied data.
    public static String getMessage(String message, String[] data)
    {
        return MessageFormat.format(message, (Object[]) data);
    }

    //! Return a message with any {variable} or {expression} parts substituted from the supplied data.
    public static String getMessage(String message, Map<String, Object> data)
    {
        IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
        evaluator.addInputData(data);
        return getMessage(message, evaluator);
    }

    //! Return a message with any {variable} or {expression} parts evaluated by the supplied evaluator.
    public static String getMessage(String message, IApplicationProcessELEvaluator evaluator)
    {
        ArrayList<Object> arrayData  = new ArrayList<Object>();
        String substitutedMessage = getStandardTemplate(message, arrayData, evaluator);
        // A null result means the template has no brace sections, so the text is returned
        // unformatted and its apostrophes are left as written.
        if (substitutedMessage != null)
        {
            // The rewritten template holds {0}, {1} and so on, in the same order as arrayData; for
            // example "Hi {name}" becomes "Hi {0}" with the value of name at index 0.
            message = MessageFormat.format(substitutedMessage, arrayData.toArray());
        }
        return message;
    }

    //! Returns the standard "message/template Not Found" message.
    public static String getMessageMissingError(String baseName, String key)
    {
        String errorMessage;
        try
        {
            // Any failure here, including a missing core error bundle, falls back to a fixed
            // English text, so this method never throws.
            errorMessage = MessageFormat.format(ResourceBundleManager.getBundle(CoreErrorMessages.BASE_NAME).getStringResource("Message Not Found"), baseName, key);
        }
        catch (Exception e)
        {
            errorMessage = "Message not found - Basename:" + baseName + " Key:" + key;
        }

        return errorMessage;
    }

    //! Return a localized message for the given locale, trying the message base and then the default message bases.
    public static String getLocalizedMessage(String messageBase, Locale locale, String messageId, String messageText, String defaultMessageBase, String secondDefaultMessageBase)
    {
        return getLocalizedMessage(messageBase, locale, messageId, messageText, defaultMessageBase, secondDefaultMessageBase, null);
    }

    //! Return a localized message for the given locale, trying the message base and then the default message bases.
    /*!
     * The supplied message text is used if present. If an evaluator is supplied the message is then evaluated with it.
     */
    public static String getLocalizedMessage(String messageBase, Locale locale, String messageId, String messageText, String defaultMessageBase, String secondDefaultMessageBase, IApplicationProcessELEvaluator evaluator)
    {
        String message = null;
        String knownBase = null;
        // Non-empty supplied text wins outright and no bundle is consulted, though it is still
        // evaluated below when an evaluator is given.
        if (!StringUtils.isEmpty(messageText))
        {
            message = messageText;
        }
        else if (messageId != null)
        {
            IResourceBundle bundle = null;
            // Lookup order is each base for the requested locale first, then each base's default
            // bundle, so a locale match in any base beats a default match in the primary base.
            if (StringUtils.notEmpty(messageBase))
            {
                // knownBase keeps the first non-empty base tried, so the missing message error
                // names the primary base when it was supplied.
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = messageBase;
                }
                try
                {
                    // A missing bundle or key in one base is swallowed so the search can continue
                    // with the next base.
                    bundle = ResourceBundleManager.getBundle(messageBase, locale);
                    if (bundle != null)
                    {
                        message = bundle.getStringValue(messageId);
                    }
                }
                catch (MissingResourceException e)
                {
                }
            }
            if (message == null && StringUtils.notEmpty(defaultMessageBase))
            {
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = defaultMessageBase;
                }
                try
                {
                    bundle = ResourceBundleManager.getBundle(defaultMessageBase, locale);
                    if (bundle != null)
                    {
                        message = bundle.getStringValue(messageId);
                    }
                }
                catch (MissingResourceException e)
                {
                }
            }
            if (message == null && StringUtils.notEmpty(secondDefaultMessageBase))
            {
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = secondDefaultMessageBase;
                }
                try
                {
                    bundle = ResourceBundleManager.getBundle(secondDefaultMessageBase, locale);
                    if (bundle != null)
                    {
                        if (messageId != null)
                        {
                            message = bundle.getStringValue(messageId);
                        }
                    }
                }
                catch (MissingResourceException e)
                {
                }
            }
            if (message == null && StringUtils.notEmpty(messageBase))
            {
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = messageBase;
                }
                try
                {
                    // These three passes use the bundle without a locale, the same default bundle
                    // the shorter overloads fall back to.
                    bundle = ResourceBundleManager.getBundle(messageBase);
                    if (bundle != null)
                    {
                        message = bundle.getStringValue(messageId);
                    }
                }
                catch (MissingResourceException e)
                {
                }
            }
            if (message == null && StringUtils.notEmpty(defaultMessageBase))
            {
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = defaultMessageBase;
                }
                {
                    try
                    {
                        bundle = ResourceBundleManager.getBundle(defaultMessageBase);
                        if (bundle != null)
                        {
                            message = bundle.getStringValue(messageId);
                        }
                    }
                    catch (MissingResourceException e)
                    {
                    }
                }
            }
            if (message == null && StringUtils.notEmpty(secondDefaultMessageBase))
            {
                if (StringUtils.isEmpty(knownBase))
                {
                    knownBase = secondDefaultMessageBase;
                }
                try
                {
                    bundle = ResourceBundleManager.getBundle(secondDefaultMessageBase);
                    if (bundle != null)
                    {
                        if (messageId != null)
                        {
                            message = bundle.getStringValue(messageId);
                        }
                    }
                }
                catch (MissingResourceException e)
                {
                }
            }
        }

        // A null messageId with empty messageText also reaches here; knownBase is then null and
        // the error text shows a null base.
        if (message == null)
        {
            // Thrown and caught so that the log entry carries a stack trace
            try
            {
                // The exception is created only so the log entry has a stack trace showing which
                // caller asked for the missing message.
                throw (new Exception());
            }
            catch (Exception e)
            {
                logger.log(Logger.LOG_ERROR, "Message not found on resource - Basename:'" + messageBase + "' Default Basename:'" + defaultMessageBase + "' Second Default:'" + secondDefaultMessageBase + "' Message ID:'" + messageId + "' Locale:'" + locale + "'", e);
                message = getMessageMissingError(knownBase, messageId);
            }
        }
        else if (evaluator != null)
        {
            // The evaluator is applied only to found text, never to the missing message error
            // text.
            message = getMessage(message, evaluator);
        }

        return message;
    }

    //! Returns the standard invalid message ID message, from INVALID_MESSAGE_ID in the core error messages.
    protected static String getInvalidMessageIdError(String baseName, String key)
    {
        String errorMessage;
        try
        {
            // Like getMessageMissingError, this never throws; the fixed text is used if the core
            // error bundle cannot supply the message.
            errorMessage = MessageFormat.format(ResourceBundleManager.getBundle(CoreErrorMessages.BASE_NAME).getStringResource("INVALID_MESSAGE_ID"), baseName, key);
        }
        catch (Exception e)
        {
            errorMessage = "Invalid Message ID - Basename:" + baseName + " Key:" + key;
        }

        return errorMessage;
    }

    /** Takes a message/template as parameter and substitutes any parameterised components of the message/template with
     * numbered placeholders, adding the evaluated values to the supplied list. The parameterised sections are defined {somevalue}.
     * The values are evaluated as Variables or Expressions; if a value is null then "" is used.
     * Returns null if the template has no parameterised sections.
    */
    private static String getStandardTemplate(String template, ArrayList<Object> values, IApplicationProcessELEvaluator evaluator)
    {
        String[] variables = StringUtils.getWordsAllowingEnclosedSeparators(template, '{', '}');
        if ((variables != null) && (variables.length > 0))
        {
            for (int i = 0; i < variables.length; i++)
            {
                Object value = null;
                if (variables[i] != null)
                {
                    String variable = ELUtils.createVariableOrELExpression(variables[i]);
                    try
                    {
                        // An evaluation error is logged and the raw section text is used as the
                        // value, so one bad expression does not lose the whole message.
                        value = evaluator.evaluateVariableOrExpression(variable, Object.class.getName());
                    }
                    catch(Throwable t)    //any throwable
                    {
                        value =  variables[i];
                        logger.log(Logger.LOG_WARNING, "Error evaluating expression '" + variables[i] + "' in message '" + template + "'" , t);
                    }
                    if (value == null)
                    {
                        // A null value would print as "null" in MessageFormat, so it is replaced
                        // by an empty string.
                        value = "";
                    }
                    // Only the leftmost occurrence is replaced, so a section repeated in the
                    // template gets a separate index and value for each occurrence.
                    template = StringUtils.findAndReplaceLeftMost(template, "{" + variables[i] + "}", "{" + i + "}");
                    // Values are added only for non-null sections, while the index i counts every
                    // section; after a null section the indices and list positions no longer
                    // match.
                    values.add(value);
                }
            }
            return template;
        }
        else
        {
            return null;
        }
    }
}
