package com.lorvemex.core.signOn;

/**
 * Abstract class for instantiating an implementation of an
 * {@link IPrivilegeManager privilege manager}.
 *
 */
public abstract class PrivilegeManager implements IPrivilegeManager
{
  /**
   * Creates a privilege manager.
   * Currently returns a new instance of {@link SimplePrivilegeManager}.
   *
   * @return a new privilege manager instance.
   */
  public static IPrivilegeManager getInstance()
  {
    // Every call returns a new instance; nothing is cached or shared.
    return new SimplePrivilegeManager();
  }
}
