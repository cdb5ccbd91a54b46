/*
 * Signs on a customer by id, with or without a password, and returns a result code.
 */
package com.lorvemex.core.signOn;

public interface ICustomerSignOnManager {
    public SignOnResponse.Result attemptCustomerSignOn(String customerId);
    public SignOnResponse.Result attemptCustomerSignOn(String customerId, String password);
}
