package com.lorvemex.core.message;

/**
 * Interface to mark a message as having times for sending and receiving the
 * message.
 */
public interface ITimedMessage {
	/**
	 * Sets the time that the message was received.
	 *
	 * @param timeReceived
	 */
	public void setTimeReceived(long timeReceived);

	/**
	 * Gets the time that the message was received at.
	 *
	 * @return
	 */
	public long getTimeReceived();

	/**
	 * Sets the time that the message was sent at.
	 *
	 * @param timeSent
	 */
	public void setTimeSent(long timeSent);

	/**
	 * Gets the time that the message was sent at.
	 *
	 * @return
	 */
	public long getTimeSent();
}
