/*
 * Outcome of a sign-on attempt: a result code, a string naming the user source, and the user.
 * Values are set only in the constructor, and nothing here stops the user from being null.
 */
package com.lorvemex.core.signOn;

public class SignOnResponse {

   public enum Result {
	   SUCCESS, FAIL, PIN_REQUIRED, INVALID_USER, INVALID_PIN, USER_DISABLED, OUTSIDE_ACCESS_TIME, CARD_SIGNON_ONLY, PASSWORD_EXPIRED
   }

   private Result result;

   private String userSource;

   private ISignedOnUser user;

   public SignOnResponse(Result result, String userSource, ISignedOnUser user) {
      this.result = result;
      this.userSource = userSource;
      this.user = user;
   }

   public Result getResult() {
      return this.result;
   }

   public String getUserSource() {
      return this.userSource;
   }

   public ISignedOnUser getUser() {
      return this.user;
   }
}
