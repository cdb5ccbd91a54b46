/*
 * Generic message contract typed by requester key K, request T and response R, with an
 * expect-response flag and an int attempt count.
 */
package com.lorvemex.core.message;

public interface IRequestResponseMessage<K, T, R> extends IMessage {
	public K getRequesterKey();

	public void setRequesterKey(K requesterKey);

	public T getRequest();

	public void setRequest(T request);

	public R getResponse();

	public void setResponse(R response);

	public boolean getExpectResponse();

	public void setExpectResponse(boolean response);

	public int getAttempts();

	public void setAttempts(int attempts);
}
