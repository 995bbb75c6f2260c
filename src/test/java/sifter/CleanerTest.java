/*
 * Tests Cleaner.main, which takes a root directory and optional path segments naming one file
 * below it. It rewrites .json files in place as indented JSON, leaves other files and unparsable
 * JSON unchanged, and prints an error for a missing path. Each test builds files in a fresh
 * temporary folder, runs main, then compares the file contents.
 */
package sifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CleanerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The input is compact and uses CRLF line endings. The expected output uses LF, two-space
	 * indentation and a space after each colon, and keeps <&> unescaped.
	 */
	private static final String IN = "{\"a\":\"<&>\",\r\n\"b\":{\"c\":1}}";
	private static final String OUT = "{\n  \"a\": \"<&>\",\n  \"b\": {\n    \"c\": 1\n  }\n}";

	private File write(String name, String text) throws IOException {
		File file = new File(tmp.getRoot(), name);
		// Creates the parent directories so nested names like "a/b/deep.json" can be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	@Test
	public void cleansJsonInWholeTreeOnly() throws IOException {
		File top = write("top.json", IN);
		File deep = write("a/b/deep.json", IN);
		File text = write("a/notes.txt", IN);
		File broken = write("a/broken.json", "{\"a\":");
		Cleaner.main(new String[] {tmp.getRoot().getPath()});
		// /proc/self/fd lists this process's open descriptors, and only exists on Linux. If no
		// descriptor resolves into the temp folder, Cleaner left no file open.
		for(File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().startsWith(tmp.getRoot().getPath()));
		}
		assertEquals(OUT, read(top));
		assertEquals(OUT, read(deep));
		assertEquals(IN, read(text));
		assertEquals("{\"a\":", read(broken));
	}

	@Test
	public void cleansOneFileNamedBySegments() throws IOException {
		File one = write("a/b/one.json", IN);
		File other = write("a/b/other.json", IN);
		Cleaner.main(new String[] {tmp.getRoot().getPath(), "a", "b", "one.json"});
		assertEquals(OUT, read(one));
		assertEquals(IN, read(other));
	}

	@Test
	public void reportsMissingPath() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Autoflush puts the message in the buffer before the comparison. The finally block
		// restores stderr even if main throws.
		System.setErr(new PrintStream(out, true));
		try {
			Cleaner.main(new String[] {tmp.getRoot().getPath(), "none"});
		} finally {
			System.setErr(err);
		}
		assertEquals("No File or directory: " + new File(tmp.getRoot(), "none") + System.lineSeparator(), out.toString());
	}
}
