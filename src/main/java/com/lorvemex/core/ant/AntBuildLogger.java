package com.lorvemex.core.ant;

import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;

/**
 * Extension of DefaultLogger that logs messages to the lorvemex log.
 * 
 * Error messages are logged at level 1000, all other messages at level 300;
 * the lorvemex log decides which of them are output.
 */
public class AntBuildLogger extends DefaultLogger
{
    /**
     * Created on the first printMessage call, not in the constructor, so construction never
     * touches the lorvemex logging system.
     */
    private com.lorvemex.core.utilities.Logger log;

    /** 
     * Default constructor. Uses default log level
     * */
    public AntBuildLogger()
    {
        super();
        // Ant discards messages whose priority is numerically above msgOutputLevel, so this
        // default passes error, warning and info messages on.
        msgOutputLevel = Project.MSG_INFO;
    }
    
    /**
     * The level is an Ant Project.MSG_* priority; only messages at or below it reach printMessage.
     */
    public AntBuildLogger( int messageLoggingLevel )
    {
        super();
        msgOutputLevel = messageLoggingLevel;
    }
    

    /* method will be called by DefaultLogger parent class. */
    protected void printMessage(String message, PrintStream stream, int priority) 
    {
        if ( log == null ) log = com.lorvemex.core.utilities.Logger.getLogger( AntBuildLogger.class.getName() );
        // Only Ant errors map to 1000; warnings, info and debug all go out at 300.
        if ( priority == Project.MSG_ERR ) log.log( com.lorvemex.core.utilities.Logger.LOG_ERROR, message );
        else log.log( com.lorvemex.core.utilities.Logger.LOG_DEBUG, message );  // let the logger decide what to do with it
    }
}
