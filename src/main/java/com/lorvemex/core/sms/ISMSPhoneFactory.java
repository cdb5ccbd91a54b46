/*
 * Supplies the ISMSPhone implementation that callers should use.
 */
package com.lorvemex.core.sms;

public interface ISMSPhoneFactory {

	public ISMSPhone getSMSPhone();
}
