package com.lorvemex.core.pipeline;

import com.lorvemex.core.application.process.IConnectedProcess;
import com.lorvemex.core.application.process.IProcessConnections;

/**
 *  This interface defines a pipeline process. There is no additional 
 *  functionality, however the model entity will only allow a pipeline
 *  process.
 */
public interface IPipelineProcess extends IConnectedProcess, IProcessConnections {

}
