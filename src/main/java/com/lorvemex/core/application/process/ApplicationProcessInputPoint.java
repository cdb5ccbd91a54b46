/*
 * Marks a named connection point as an input through the input-point interface; name handling
 * comes from the base class.
 */
package com.lorvemex.core.application.process;

public class ApplicationProcessInputPoint extends ApplicationProcessConnectionPoint implements
        IApplicationProcessInputPoint {

   public ApplicationProcessInputPoint( String connectionPointName ) {
       super( connectionPointName );
   }
    
}
