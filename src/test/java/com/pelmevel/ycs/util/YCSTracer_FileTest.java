/*
 * Checks that YCSTracer_File writes each traced call as one tab-separated line to a
 * YCS_Alert_*.log file under the configured log directory. It also checks that a tracer built with
 * a small ycs.log.size.maxallowed continues in a second file named with a "_2" suffix. The shared
 * instance is loaded once for the class. The rolling test builds its own tracer, so it does not
 * disturb the shared file.
 */
package com.pelmevel.ycs.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelmevel.ycs.core.YCSSystem;

class YCSTracer_FileTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void loadTheTracer() {
		// Set before the tracer's class loads: its shared loggers read the directory once.
		YCSSystem.setProperty("ycs.log.directory", dir.toString());
		YCSTracer_File.getInstance();
	}

	static File[] logs(Path in) {
		File[] logs = in.toFile().listFiles((d, name) -> name.startsWith("YCS_Alert_") && name.endsWith(".log"));
		// Sorting by name length puts a log before its "_2" successor, which is two characters
		// longer.
		Arrays.sort(logs, (a, b) -> Integer.compare(a.getName().length(), b.getName().length()));
		return logs;
	}

	@Test
	void tracedCallsAreWrittenToTheLogFileUnderTheLogDirectory() throws Exception {
		YCSTracer_File tracer = YCSTracer_File.getInstance();
		tracer.trace("ctx1", "Cls.ints", 7, 8);
		tracer.trace("ctx2", "Cls.doubles", "obj", 1.5, 2.25);
		tracer.trace("ctx3", "Cls.chars", 'x', 'y');
		// The expected text shows that the newline inside "a\nb" is written as a space and that
		// null is written as "null".
		tracer.trace("ctx4", "Cls.objects", "a\nb", Integer.valueOf(3), null);
		tracer.trace("ctx5", "Cls.withInt", "p1", "p2", "p3", "p4", 9, "p5", "p6", "p7");
		tracer.trace("ctx6", "Cls.fourteen", "o1", "o2", "o3", "o4", "o5", "o6", "o7", "o8", "o9", "o10", "o11",
				"o12", "o13", "o14");

		File[] logs = logs(dir);
		// All six calls go through the shared instance, so they must land in a single file.
		assertEquals(1, logs.length);
		assertEquals("Context:ctx1 @Cls.ints\t7\t8\n"
				+ "Context:ctx2 @Cls.doubles\tobj\t1.5\t2.25\n"
				+ "Context:ctx3 @Cls.chars\tx\ty\n"
				+ "Context:ctx4 @Cls.objects\ta b\t3\tnull\n"
				+ "Context:ctx5 @Cls.withInt\tp1\tp2\tp3\tp4\t9\tp5\tp6\tp7\n"
				+ "Context:ctx6 @Cls.fourteen\to1\to2\to3\to4\to5\to6\to7\to8\to9\to10\to11\to12\to13\to14\n",
				Files.readString(logs[0].toPath()));
	}

	@Test
	void pastTheMaximumSizeTheLogGoesOnInANewFile(@TempDir Path rollDir) throws Exception {
		String directory = YCSSystem.getProperty("ycs.log.directory"), size = YCSSystem.getProperty("ycs.log.size.maxallowed");
		YCSSystem.setProperty("ycs.log.directory", rollDir.toString());
		YCSSystem.setProperty("ycs.log.size.maxallowed", "30");
		// The properties are changed only around this constructor and then restored. This works
		// because the new tracer reads the directory and size limit when it is built, while other
		// tests keep the shared directory.
		YCSTracer_File tracer = new YCSTracer_File();
		YCSSystem.setProperty("ycs.log.directory", directory);
		YCSSystem.setProperty("ycs.log.size.maxallowed", size);
		tracer.trace("ctx1", "Cls.first", 1);
		tracer.trace("ctx2", "Cls.second", 2);

		File[] logs = logs(rollDir);
		assertEquals(2, logs.length);
		assertEquals(logs[0].getName().replace(".log", "_2.log"), logs[1].getName());
		// The expected split shows the roll falling inside a call. The first line is 26
		// characters, under the limit of 30. The second call's context and method are still
		// written to the first file, which reaches 51 characters, and only its value goes to the
		// _2 file.
		assertEquals("Context:ctx1 @Cls.first\t1\nContext:ctx2 @Cls.second\t", Files.readString(logs[0].toPath()));
		assertEquals("2\n", Files.readString(logs[1].toPath()));
	}
}
