package com.lorvemex.core.pipeline;

import com.lorvemex.core.application.process.SingleIOApplicationProcess;

/**
 *  This class implements a process which has a single input
 *  and a single output. All pipeline processes should extend this.
 */
public abstract class SingleIOPipelineProcess extends SingleIOApplicationProcess implements IPipelineProcess {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 1L;
	
}
