/*
 * Launches the application's main class in a child JVM with the test's class path and a random
 * port. Its combined output is captured in a temp file. Two runs are checked, one with no key and
 * one with a key given as an argument, and each must exit within three minutes and log the
 * matching message.
 */
package com.garriria.openlegacy;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start command in a process of its own, outside JUnit, where the licence gate is in force:
 * the web server starts, then the program closes.
 */
class LicenceGateTest {

	@TempDir
	Path tempDir;

	@Test
	void closesWithoutLicenceKey() throws Exception {
		assertThat(start()).contains("Tomcat started on port").contains("Missing licence key");
	}

	@Test
	void closesWhenTheKeyIsRefused() throws Exception {
		assertThat(start("--ol.license.key=any-key")).contains("Tomcat started on port").contains("licence key was refused");
	}

	private String start(String... args) throws Exception {
		// java.home makes the child use the running Java. A port of 0 lets the server take any
		// free port, so the runs never clash.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "-cp", System.getProperty("java.class.path"), MainframeTsApiApplication.class.getName(), "--server.port=0"));
		command.addAll(Arrays.asList(args));
		File log = tempDir.resolve("start.log").toFile();
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		boolean closed = process.waitFor(3, TimeUnit.MINUTES);
		// Killing the child whatever the wait returned means a hung child never outlives the test;
		// the assertion below then fails it.
		process.destroyForcibly();
		assertThat(closed).as("the program closed").isTrue();
		return new String(Files.readAllBytes(log.toPath()));
	}
}
