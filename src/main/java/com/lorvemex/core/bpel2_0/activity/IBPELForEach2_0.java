package com.lorvemex.core.bpel2_0.activity;

/**
 * forEach activity, which runs its scope for counter values from the start expression to the final
 * expression.
 */
public interface IBPELForEach2_0 extends IBPELActivity2_0 {
	/**
	 * @return the start counter value
	 */
	public IBPELExpression2_0 getStartCounterValue();

	/**
	 * @param startCounterValue the start counter value to set
	 */
	public void setStartCounterValue(IBPELExpression2_0 startCounterValue);

	/**
	 * @return the final counter value
	 */
	public IBPELExpression2_0 getFinalCounterValue();

	/**
	 * @param finalCounterValue the final counter value to set
	 */
	public void setFinalCounterValue(IBPELExpression2_0 finalCounterValue);

	/**
	 * @return the completion condition
	 */
	public IBPELCompletionCondition2_0 getCompletionCondition();

	/**
	 * @param completionCondition the completion condition to set
	 */
	public void setCompletionCondition(IBPELCompletionCondition2_0 completionCondition);

	/**
	 * @return the scope
	 */
	public IBPELScope2_0 getScope();

	/**
	 * @param scope the scope to set
	 */
	public void setScope(IBPELScope2_0 scope);

	/**
	 * @return the counter name
	 */
	public String getCounterName();

	/**
	 * @param counterName the counter name to set
	 */
	public void setCounterName(String counterName);

	/**
	 * @return the parallel
	 */
	public Boolean isParallel();

	/**
	 * @param parallel the parallel to set
	 */
	public void setParallel(Boolean parallel);
}
