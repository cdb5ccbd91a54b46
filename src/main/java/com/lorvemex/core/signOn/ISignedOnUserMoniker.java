/*
 * Reference to a signed-on user that can be rendered as a string.
 */
package com.lorvemex.core.signOn;

public interface ISignedOnUserMoniker {

   public String getMonikerString();
}
