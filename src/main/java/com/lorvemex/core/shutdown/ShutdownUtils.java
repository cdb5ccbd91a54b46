package com.lorvemex.core.shutdown;

import com.lorvemex.core.utilities.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Utilities for managing shutdown related functionality
 */
public class ShutdownUtils {

    // the file extension given to shutdown check files
    public static final String CHECK_FILE_EXTENSION = ".chk";

    // the class logger
    private static Logger logger = Logger.getLogger(ShutdownUtils.class);

    // Private because this is a 'utility' class with only static methods.
    // It should not be instantiated.
    private ShutdownUtils( ) {
    }

    /**
     * Checks for the existence of a file at the given location. Returns false if a file exists, or true if no file exists.
     * Existence of a file should indicate that the correct shutdown of a process has not occurred; if there is no file then
     * a correct shutdown is assumed to have occurred.
     * @param checkFile The file to check for existence
     * @return false if a file exists, or true if no file exists
     */
    public static boolean wasPreviousShutdownExpected( File checkFile ) {

        // default to an expected shutdown unless a check file is found
        boolean expectedShutdown = true;

        // check for correct file name
        checkFile = validateCheckFileName( checkFile );
            
        // if the file exists then the expected shutdown did NOT occur
        if( checkFile.exists( ) ) {
            // The check file is deleted by the hook registered in writeShutdownCheckFile, so a
            // leftover file means that hook did not run.
            logger.log( Logger.LOG_DEBUG, "Check file "+checkFile+" exists. Improper shutdown of application possible." );
            expectedShutdown = false;
        } 
            
        // the check file did not exists, so may or may not have been the expected shutdown (without knowing what happened previously)
        else {
            logger.log( Logger.LOG_DEBUG, "Check file "+checkFile+" does not exist." );
        }

        return expectedShutdown;
    }

    /**
     * Checks for the existence of a file at the given location. Returns false if a file exists, or true if no file exists.
     * Existence of a file should indicate that the correct shutdown of a process has not occurred; if there is no file then
     * a correct shutdown is assumed to have occurred.
     * @param checkPath The path to the directory in which the check file will reside
     * @param checkFileName The name of the check file
     * @return false if a file exists, or true if no file exists
     */
    public static boolean wasPreviousShutdownExpected( String checkPath, String checkFileName ) {
        // The name is passed through validateCheckFileName, so "app" and "app.chk" refer to the
        // same file.
        File checkFile = new File( checkPath, checkFileName );
        return wasPreviousShutdownExpected( checkFile );
    }
 
    /**
     * Writes a check file so that a later check for a shutdown can be performed. If no file exists, it will be
     * created. A hook is also registered to delete the file if shutdown is correct.
     * @param checkFile The name of the check file to write
     * @return true if the check file exists or was created and the hook registered, false otherwise
     */
    public static boolean writeShutdownCheckFile( File checkFile ) {

        // A null file reaches checkFile.exists() and throws NullPointerException.
        checkFile = validateCheckFileName( checkFile );
        
        // let's default that the file was not successfully written and the hook registered
        boolean written = false;

        // create the check file if it does not already exist
        if( !checkFile.exists( ) ) {

            // createDirectories is needed because createNewFile fails when the parent directory is
            // missing.
            try {

                // make sure the path to shutdown files exists
                Files.createDirectories( checkFile.getAbsoluteFile( ).getParentFile( ).toPath( ) );

                // create a new check file
                if( checkFile.createNewFile( ) ) {
                    written = true;
                }

                // let the user know, but continue
                else {
                    logger.log( Logger.LOG_ERROR, "Could not create check file "+checkFile+": any check for improper shutdown will not function as expected" );
                    return written;
                }
            }
            catch( IOException ioException ) {
                logger.log( Logger.LOG_ERROR, "Exception creating check file "+checkFile+": any check for improper shutdown will not function as expected", ioException );
                return written;
            }
        }

        // the check file already exists
        else {
            // A file left over from an improper shutdown is reused, so the hook can still remove
            // it on this run.
            written = true;
        }

        // register the hook to delete the check file
        ShutdownManager.registerShutdownHook( new DeleteShutdownCheckFileRunnable( checkFile ) );

        return written;
    }

    /**
     * Writes a check file so that a later check for a shutdown can be performed. If no file exists, it will be
     * created. A hook is also registered to delete the file if shutdown is correct.
     * @param checkPath The path to the directory in which the check file will reside
     * @param checkFileName The name of the check file
     * @return true if the check file exists or was created and the hook registered, false otherwise
     */
    public static boolean writeShutdownCheckFile( String checkPath, String checkFileName ) {
        File checkFile = new File( checkPath, checkFileName );
        return writeShutdownCheckFile( checkFile );
    }

    /**
     * Checks that a file name has the shutdown check file extension, and adds it if not
     * @param checkFile The file to check
     * @return The file name with the extension
     */
    protected static File validateCheckFileName( File checkFile ) {

        // Null is returned unchanged, and callers then fail on their first use of it.
        if( checkFile == null ) {
            return null;
        }

        // check the file name ends in the extension
        if( checkFile.getName( ).endsWith( CHECK_FILE_EXTENSION ) ) {
            return checkFile;
        }

        // add the extension
        checkFile = new File( checkFile.getParentFile( ), checkFile.getName( )+CHECK_FILE_EXTENSION );

        return checkFile;
    }

    /**
     * Runs as a shutdown hook, so it deletes the check file only when the shutdown runs the
     * registered hooks.
     */
    private static class DeleteShutdownCheckFileRunnable implements Runnable {

        private static Logger logger = Logger.getLogger( DeleteShutdownCheckFileRunnable.class );
        
        private File checkFile;

        public DeleteShutdownCheckFileRunnable( File checkFile ) {
            this.checkFile = checkFile;
        }

        @Override
        public void run( ) {
            try {
                // Files.delete throws if the file is already gone, and the exception is logged,
                // not rethrown.
                Files.delete( this.checkFile.toPath( ) );
            }
            catch( IOException ioException ) {
                logger.log( Logger.LOG_ERROR, "Exception deleting check file "+this.checkFile+": any check for improper shutdown will not function as expected", ioException );
            }
        }
    }
    
}
