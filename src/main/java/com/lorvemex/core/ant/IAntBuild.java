package com.lorvemex.core.ant;

import org.apache.tools.ant.Project;

/**
 * Interface representing a specification of an ant build.
 * Classes implementing this interface should encapsulate ant build scripts,
 * the Project in which the build is run will be initialised 
 */
public interface IAntBuild {

    /**
     * runs the specified target for this build object. If the target is null, then 
     * it runs the default target.
     * 
     * @param project the project in which the build is run
     */
    public void run( Project project );
}
