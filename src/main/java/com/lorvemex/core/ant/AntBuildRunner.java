package com.lorvemex.core.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.Project;

/**
 * Ant build runner.
 * 
 * General wrapper for ant and the specific build tasks we want to support.
 * 
 * Sets up appropriate loggers and calls runBuild on ant build objects.
 * Uses AntBuildLogger as the default log.
 */
public class AntBuildRunner
{
    /**
     * Created and initialised once per runner, so every runBuild call reuses the same project and
     * its listeners.
     */
    private Project antProject;
    private IAntBuild antBuild;
    private BuildLogger currentLogger;

    public AntBuildRunner( IAntBuild antBuild ) 
    {
        antProject = new Project();
        antProject.init();
        this.antBuild = antBuild;
        /* 
         * ensure we'll have an lorvemex log. 
         * callers can add any other build logs. 
         * */
        currentLogger = new AntBuildLogger();
        // Registered at construction so a runner with no setBuildLogger call still logs to the
        // lorvemex log.
        antProject.addBuildListener( currentLogger );
    }

    /**
     * sets the logger for the current build.
     * 
     * @param logger
     */
    public void setBuildLogger( BuildLogger logger ) 
    {
        // Replaces rather than adds: the previous logger, including the default AntBuildLogger,
        // stops receiving events.
        if ( currentLogger != null ) antProject.removeBuildListener( currentLogger ); 
        // A null logger is passed straight to the project; the shown code does not check for it.
        antProject.addBuildListener( logger );
        currentLogger = logger;
    }

    /** 
     * runs the specified ant build. For convenience, logs all build exceptions, but throws them too.
     * if we don't have an ant build to run -- throw an exception too.
     */
    public void runBuild() throws BuildException, Throwable
    {
        if ( antBuild == null )
        {
            // Logged through the project first so registered listeners see the reason before the
            // exception leaves.
            antProject.log( "No ant build object specified." );
            throw new BuildException( "No ant build object specified." );
        }
        else 
        {
            try 
            {
                antBuild.run( antProject );
            }
            catch ( BuildException exception )
            {
                // Each failure is logged once and rethrown unchanged, so callers still see the
                // original exception type.
                antProject.log( exception.toString() );
                throw exception;
            }
            catch ( Throwable throwable )
            {
                // Anything that is not a BuildException, including Errors, is logged and rethrown
                // as well.
                antProject.log( throwable.toString() );
                throw throwable;
            }
        }
    }
}
