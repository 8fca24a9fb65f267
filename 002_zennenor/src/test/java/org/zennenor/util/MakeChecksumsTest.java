/*
 * Runs the MakeChecksums tool in a separate JVM with the test classpath and a temporary working
 * directory. It expects exit code 0 and "checksums computed" in the output, then reads the
 * makecks.xml written there. Both the size and the XOR of ClassRegistry.class that the file
 * records must match the values computed here from the same class resource. value pulls a number
 * out of the XML and readAll drains a stream.
 */
package org.zennenor.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The build tool run as the README says, on the built classes. */
public class MakeChecksumsTest {
	@Test
	public void writesSizeAndXorOfTheCheckedClassFiles() throws Exception {
		File dir = Files.createTempDirectory("cks").toFile();
		// The same java binary and classpath, so the tool sees the built classes; errors are
		// merged into the output read below.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), MakeChecksums.class.getName())
				.directory(dir).redirectErrorStream(true).start();
		// The output is drained before waitFor, so a full pipe cannot block the child process.
		String out = new String(readAll(p.getInputStream()));
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("checksums computed"));
		String xml = new String(Files.readAllBytes(new File(dir, "makecks.xml").toPath()));

		byte[] cls = readAll(ClassRegistry.class.getResourceAsStream("ClassRegistry.class"));
		int xor = 0;
		// Each byte is taken as 0..255, so the XOR also stays within 0..255.
		for (byte b : cls) xor ^= b & 0xff;
		assertEquals(cls.length, value(xml, "sz_org_zennenor_util_ClassRegistry"));
		assertEquals(xor, value(xml, "xor_org_zennenor_util_ClassRegistry"));
		assertTrue(xml.contains("file=\"src/org/zennenor/util/actions/SaveDocument.java\""));
	}

	static long value(String xml, String key) {
		// Matches an attribute such as value="key=123L" and returns the digits of the first match.
		Matcher m = Pattern.compile("value=\"" + key + "=(\\d+)L\"").matcher(xml);
		assertTrue(key, m.find());
		return Long.parseLong(m.group(1));
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}
}
