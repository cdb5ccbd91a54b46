package com.lorvemex.core.application.process;

/**
 * Thrown if an operation of a process is passed data 
 * that the process doesn't support
 */
public class InvalidProcessDataException extends ApplicationProcessException{

    private static final long serialVersionUID = 1L;

    public InvalidProcessDataException(){
        super();
    }
    
    /**
     * Builds the base exception with the fixed key "InvalidDataType" and the given name as
     * argument.
     */
    public InvalidProcessDataException( String filterName ){
        super( "InvalidDataType", filterName );
    }

    /**
     * Keeps the cause and uses the same "InvalidDataType" key.
     */
    public InvalidProcessDataException( Exception exception,
                                        String filterDataType ){
        super( exception, "InvalidDataType", filterDataType );
    }
}
