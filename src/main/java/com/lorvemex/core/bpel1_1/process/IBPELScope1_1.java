package com.lorvemex.core.bpel1_1.process;

import com.lorvemex.core.bpel.process.IBPELCompensationHandler;
import com.lorvemex.core.bpel.process.IBPELEventHandlers;
import com.lorvemex.core.bpel.process.IBPELScope;
import com.lorvemex.core.bpel1_1.activity.IBPELActivity1_1;

/**
 * BPEL 1.1 Scope configuration interface.
 *
 */
public interface IBPELScope1_1 extends IBPELScope, IBPELActivity1_1 {

	/**
	 * Property name for the serializable variable access flag of a scope.
	 */
	String VARIABLE_ACCESS_SERIALIZABLE_PROPERTY = "variableAccessSerializable";

	/**
	 * Element and tag names for the child containers of a scope.
	 */
	String FAULTHANDLERS_ELEMENT = "faultHandlers";
	String VARIABLES_TAG = "variables";
	String EVENTHANDLERS_TAG = "eventHandlers";
	String CORRELATIONSETS_TAG = "correlationSets";
	
    /**
     * @return the faultHandler that is registered to the Scope.
     */
    IBPELFaultHandlers1_1 getFaultHandlers();

    /**
     * Sets the faultHandler registered to the Scope. It is typed to the 1.1 faultHandlers, which
     * add a catchAll element.
     */
    void setFaultHandlers(IBPELFaultHandlers1_1 faultHandlers);

    /**
     * Returns the compensationHandler that is registered to the Scope.
     */
    IBPELCompensationHandler getCompensationHandler();

    /**
     * @param compensationHandler the compensationHandler that is registered to the Scope.
     */
    void setCompensationHandler(IBPELCompensationHandler compensationHandler);

    /**
     * Returns the eventHandlers that are registered to the Scope.
     */
    IBPELEventHandlers getEventHandlers();

    /**
     * @param eventHandlers the list of eventHandlers that is registered to the Scope.
     */
    void setEventHandlers(IBPELEventHandlers eventHandlers);
    
    /**
     * @return <tt>true</tt> if the variable access is serializable, otherwise <tt>false</tt>.
     */
    boolean isVariableAccessSerializable();
    
    /**
     * @param variableAccessSerializable if set to <tt>true</tt> the variable access is serializable, otherwise <tt>false</tt>.
     */
    void setVariableAccessSerializable(Boolean variableAccessSerializable);
}
