package com.lorvemex.core.ant;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.helper.ProjectHelperImpl;

/** 
 * Encapsulates functionality to run a build on a given build file.
 */
public class FileBasedBuild implements IAntBuild
{
    /* user defined properties */
    private Properties properties = new Properties();

    /* the build file */
    private File buildFile;
    
    /* the name of the target to execute. */
    private String target;
    
    /** 
     * sets a user defined property
     * @param name the property name
     * @param value the property value
     */
    public void setProperty( String name, String value )
    {
        // A later call with the same name replaces the earlier value.
        properties.put( name, value );
    }
    
    /** 
     * sets the build file 
     * @param aBuildFile
     */
    public void setBuildFile( File aBuildFile ) 
    {
        // A null or missing file makes run() return without doing anything or reporting it.
        buildFile = aBuildFile;
    }
    
    /** 
     *  sets the target to run 
     *  @param aTarget the name of the target to run.
     **/
    public void setTarget( String aTarget )
    {
         // Null selects the project's default target when run() is called.
         target = aTarget;
    }
        
    /**
     * runs ant for the current build object -- user properties 
     * and parameters should be set before calling run().
     * 
     * if no target is specified -- runs the project's default target
     */     
    @Override
    public void run( Project project )
    {
        /* do we have a valid build file */
        if ( buildFile != null && buildFile.exists() )
        {
            /* set the ant file property */
            project.setUserProperty( "ant.file" , buildFile.getAbsolutePath() );
            /* set any user properties */
            for ( Enumeration<?> propNames = properties.propertyNames(); propNames.hasMoreElements(); )
            {
                // Only String keys and values are ever added by setProperty, so this cast holds.
                String propName = (String)propNames.nextElement();
                // User properties take precedence over property definitions in the build file, so
                // these values win over the script's own.
                project.setUserProperty( propName, properties.getProperty( propName ) );
            }
            /* initialise the project */
            project.init();
            /* get a handle on the helper */
            ProjectHelper helper = new ProjectHelperImpl();
            // Registered under this reference name so tasks that look up the project helper, such
            // as import, can find it.
            project.addReference( "ant.projectHelper" , helper );
            /* parse the build file */
            helper.parse( project , buildFile ); 
            /* if no target -- get default */
            if ( target == null ) project.executeTarget( project.getDefaultTarget() ); 
            else project.executeTarget( target );
        }
    }
        
        
}
