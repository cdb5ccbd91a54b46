/*
 * Marks a named connection point as an output through the output-point interface; name handling
 * comes from the base class.
 */
package com.lorvemex.core.application.process;

public class ApplicationProcessOutputPoint extends ApplicationProcessConnectionPoint implements
        IApplicationProcessOutputPoint {

   public ApplicationProcessOutputPoint( String connectionPointName ) {
       super( connectionPointName );
   }
   
}
