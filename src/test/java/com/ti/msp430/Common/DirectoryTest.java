package com.ti.msp430.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class DirectoryTest {

	@Test
	public void copyListAndDeleteTree() throws Exception {
		File src = Files.createTempDirectory("dirsrc").toFile();
		Files.write(new File(src, "a.c").toPath(), "int a;".getBytes());
		new File(src, "sub/deeper").mkdirs();
		Files.write(new File(src, "sub/deeper/b.h").toPath(), "#define B".getBytes());
		File dst = new File(Files.createTempDirectory("dirdst").toFile(), "copy");

		Directory.copy(src, dst);
		ArrayList<File> files = new ArrayList<File>();
		Directory.listFiles(dst, files);
		assertEquals(2, files.size());
		assertEquals("#define B", new String(Files.readAllBytes(new File(dst, "sub/deeper/b.h").toPath())));

		File single = new File(dst, "a.c.bak");
		Directory.copy(new File(src, "a.c"), single);
		assertEquals("int a;", new String(Files.readAllBytes(single.toPath())));

		Directory.delete(src);
		Directory.delete(dst.getParentFile());
		assertFalse(src.exists());
		assertFalse(dst.exists());
		Directory.delete(dst);	// missing: no error
	}
}
