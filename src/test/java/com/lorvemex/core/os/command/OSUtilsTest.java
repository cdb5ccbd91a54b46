package com.lorvemex.core.os.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

/**
 * A shell command run through the factory's executor returns its exit code and all of its output
 * every time, not only when the output readers happen to finish first.
 */
public class OSUtilsTest
{
	@Test
	public void commandReturnsExitCodeAndAllOutput() throws Exception
	{
		assumeTrue(OSUtils.isOperatingSystem(OSUtils.OperatingSystem.LINUX));
		IOSCommandExecutor executor = OSCommandExecutorFactory.getInstance();
		// Repeated 20 times, because output that is lost only when the readers finish late would
		// show on just some runs.
		for (int i = 0; i < 20; i++)
		{
			OSCommandResponse response = OSUtils.executeCommand(executor.getOSCommand("echo out; echo err >&2; exit 3"));
			assertEquals(3, response.getExitCode());
			assertFalse(response.isSuccess());
			// The two streams are kept apart: out appears only in system out and err only in
			// system error.
			assertArrayEquals(new String[] {"out"}, response.getSystemOut());
			assertArrayEquals(new String[] {"err"}, response.getSystemError());
		}
	}
}
