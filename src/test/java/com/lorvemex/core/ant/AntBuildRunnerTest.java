/*
 * Runs one FileBasedBuild three times, changing only its target between runs, so the user property
 * set once applies to every run. The build file is written into the temporary folder and echoes
 * into files there, so the test reads each target's result straight from disk.
 */
package com.lorvemex.core.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a build file through AntBuildRunner and FileBasedBuild: the default target or the one
 * named, with the user properties set, and a failing target's BuildException passed on.
 */
class AntBuildRunnerTest
{
	@Test
	void runsTheBuildFileTargets(@TempDir Path dir) throws Throwable
	{
		File buildFile = dir.resolve("build.xml").toFile();
		// The project itself sets text to fromFile, yet every echoed file must read fromUser,
		// which shows that the property set on the build wins over the file's own property
		// declaration.
		Files.write(buildFile.toPath(), ("<project default=\"write\" basedir=\".\">"
				+ "<property name=\"text\" value=\"fromFile\"/>"
				+ "<target name=\"write\"><echo file=\"" + dir.resolve("out.txt") + "\" message=\"${text}\"/></target>"
				+ "<target name=\"other\"><echo file=\"" + dir.resolve("other.txt") + "\" message=\"${text}\"/></target>"
				+ "<target name=\"broken\"><fail message=\"stop\"/></target></project>").getBytes(StandardCharsets.UTF_8));

		FileBasedBuild build = new FileBasedBuild();
		build.setBuildFile(buildFile);
		build.setProperty("text", "fromUser");
		// No target is set yet, so the project default, write, runs and creates out.txt.
		new AntBuildRunner(build).runBuild();
		assertEquals("fromUser", Files.readString(dir.resolve("out.txt")));

		build.setTarget("other");
		new AntBuildRunner(build).runBuild();
		assertEquals("fromUser", Files.readString(dir.resolve("other.txt")));

		build.setTarget("broken");
		// The fail task's message becomes the exception message, and a runner built with null also
		// ends in BuildException.
		assertEquals("stop", assertThrows(BuildException.class, () -> new AntBuildRunner(build).runBuild()).getMessage());
		assertThrows(BuildException.class, () -> new AntBuildRunner(null).runBuild());
	}
}
