package com.lorvemex.core.utilities;

/**
 * Logging properties created with an optional application context name.
 */
public class DynamicLoggingProperties extends LoggingProperties implements ILoggingProperties
{

    public DynamicLoggingProperties()
    {
        super(null, false);
    }

    public DynamicLoggingProperties(String applicationContextName)
    {
        super(applicationContextName, false);
    }

}
