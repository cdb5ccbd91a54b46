package com.lorvemex.core.os.command;

/**
 * Inherits the Linux ps, kill and shutdown handling unchanged.
 */
public class MacOSXCommandExecutor extends LinuxOSCommandExecutor implements IOSCommandExecutor
{
  // Does not need any different handling to Linux.
}
