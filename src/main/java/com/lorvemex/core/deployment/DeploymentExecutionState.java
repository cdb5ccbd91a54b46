/*
 * Mutable state carried through one deployment run: the current handler, a retry counter and flag,
 * no-database and forced-deployment flags, a cached datastore availability check, and a
 * name-to-object map that instructions share. DeploymentInstruction clears the availability cache
 * after each instruction, so the first isDatastoreAvailable call in the next instruction checks
 * again.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentHandlerConfig;
import com.lorvemex.core.executor.DefaultExecutionState;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;

import java.util.HashMap;
import java.util.Map;

public class DeploymentExecutionState extends DefaultExecutionState implements IDeploymentExecutionState {

	/**
	 * Counting starts at 1, so the value reads as the attempt number; resetRetryCount returns it
	 * to 1, not 0.
	 */
	private int retryCount = 1;

	private boolean retryAllowed = true;

	private IDeploymentHandlerConfig currentHandlerConfig;

	/**
	 * Cached check result, meaningful only while dsAvailabilityChecked is true.
	 */
	private boolean dsAvailable = false;

	private boolean dsAvailabilityChecked = false;
	
	private boolean noDatabase = false;

	private boolean forceDeployment = false;

	/**
	 * Shared scratch space keyed by name: storing an existing name replaces its value, and an
	 * unknown name reads back as null.
	 */
	private Map<String, Object> stateData = new HashMap<String, Object>();

	public DeploymentExecutionState(IDeploymentHandlerConfig currentHandlerConfig) {
		super();
		this.currentHandlerConfig = currentHandlerConfig;
	}

	public DeploymentExecutionState(IDeploymentHandlerConfig currentHandlerConfig, boolean noDatabase, boolean forceDeployment) {
		this(currentHandlerConfig);
		this.noDatabase = noDatabase;
		this.forceDeployment = forceDeployment;
	}

	public DeploymentExecutionState(IDeploymentHandlerConfig currentHandlerConfig, boolean noDatabase) {
		this(currentHandlerConfig, noDatabase, false);
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void resetRetryCount() {
		retryCount = 1;
	}

	public void increaseRetryCount() {
		retryCount++;
	}

	public boolean getRetryAllowed() {
		return retryAllowed;
	}

	public void setRetryAllowed(boolean retryAllowed) {
		this.retryAllowed = retryAllowed;
	}

	public IDeploymentHandlerConfig getCurrentHandler() {
		return currentHandlerConfig;
	}

	public void setCurrentHandler(IDeploymentHandlerConfig currentHandler) {
		this.currentHandlerConfig = currentHandler;
	}

	public boolean isDatastoreAvailable() {
		
		// With noDatabase set the answer is false without any check, and the cache is left
		// untouched.
		if (noDatabase)
			return false;
			
		// Only the first call after construction or resetDatasourceFlag runs the check; later
		// calls return the cached value.
		if (!dsAvailabilityChecked) {
			dsAvailable = DeploymentArtefactUtils.isDataStoreAvailable("3.3");
			dsAvailabilityChecked = true;
		}
		return dsAvailable;
	}

	public boolean isNoDatabase() {
		return noDatabase;
	}
	
	public boolean isForceDeployment() {
		return forceDeployment;
	}

	/**
	 * Force a re-check of whether or not the datastore is available
	 */
	public void resetDatasourceFlag() {
		dsAvailable = false;
		dsAvailabilityChecked = false;
	}

	public void setStateData(String name, Object data) {

		stateData.put(name, data);

	}

	public Object getStateData(String name) {

		return stateData.get(name);
	}

}
