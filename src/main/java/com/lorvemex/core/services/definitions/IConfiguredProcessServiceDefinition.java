/*
 * Extends the timed service definition with five named processes, one for each lifecycle step
 * (init, run, pause, resume and stop), and two polling intervals. It is also a source of
 * application process data expressions.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.application.process.IApplicationProcessDataExpressionSource;

public interface IConfiguredProcessServiceDefinition extends ITimedServiceDefinition, IApplicationProcessDataExpressionSource {

	public void setInitProcess(String initProcess);

	public String getInitProcess();

	public void setRunProcess(String runProcess);

	public String getRunProcess();

	public void setPauseProcess(String pauseProcess);

	public String getPauseProcess();

	public void setResumeProcess(String resumeProcess);

	public String getResumeProcess();

	public void setStopProcess(String stopProcess);

	public String getStopProcess();

	/**
	 * Both intervals are int milliseconds. Unlike the setters inherited from IServiceDefinition,
	 * their setters declare no PropertyValidationException.
	 */
	public void setIdleIntervalMilliseconds(int idleIntervalMilliseconds);

	public int getIdleIntervalMilliseconds();

	public void setActiveIntervalMilliseconds(int activeIntervalMilliseconds);

	public int getActiveIntervalMilliseconds();

}
