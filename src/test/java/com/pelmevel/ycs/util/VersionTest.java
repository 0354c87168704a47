/*
 * Checks the manifest dump that Version.main prints for a jar given by path. The test builds a jar
 * whose manifest has three main attributes, captures System.out while main runs, and expects one
 * "Name: value" line per attribute, in the order they were put.
 */
package com.pelmevel.ycs.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionTest {

	@Test
	void printsEveryMainManifestAttributeOfTheJar(@TempDir Path dir) throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.put(Attributes.Name.IMPLEMENTATION_TITLE, "ycs");
		main.put(Attributes.Name.IMPLEMENTATION_VERSION, "9.8.7");
		String jar = dir.resolve("ycs.jar").toString();
		// Closing the stream at once leaves a jar that holds only the manifest, with no entries.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Version.main(new String[] { jar });
		} finally {
			// Restoring in finally keeps a failing main from leaving later tests writing into this
			// buffer.
			System.setOut(stdout);
		}
		// The empty last element makes join end the text with a line separator after the last
		// attribute.
		assertEquals(String.join(System.lineSeparator(), "Manifest-Version: 1.0", "Implementation-Title: ycs",
				"Implementation-Version: 9.8.7", ""), out.toString());
	}
}
