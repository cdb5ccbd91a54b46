package com.lorvemex.core.bpel1_1.process;

import com.lorvemex.core.bpel.process.IBPELCatchAll;
import com.lorvemex.core.bpel.process.IBPELFaultHandler;

/**
 * BPEL 1.1 FaultHandlers element.
 *
 */
public interface IBPELFaultHandlers1_1 extends IBPELFaultHandler {
    
    /**
     * @return CatchAll element associated with the faultHandlers.
     */
    IBPELCatchAll getCatchAll();

    /**
     * @param catchAll CatchAll element associated with the faultHandlers.
     */
    void setCatchAll(IBPELCatchAll catchAll);
}
