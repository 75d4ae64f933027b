package com.ti.msp430.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StaticInfoTest {

	@After
	public void reset() {
		StaticInfo.setArgs(new String[0]);
		StaticInfo.init();
	}

	@Test
	public void taggedValues() {
		StaticInfo.setArgs(new String[] { "-out", "dir", "-batch" });
		assertEquals("dir", StaticInfo.getTaggedValue("-out"));
		assertEquals("-batch", StaticInfo.getTaggedValue("-batch"));
		assertEquals("", StaticInfo.getTaggedValue("-missing"));
		assertTrue(StaticInfo.isBatch());
		StaticInfo.setArgs(new String[] { "-out", "-batch" });
		assertEquals("-out", StaticInfo.getTaggedValue("-out"));
		StaticInfo.setArgs(new String[0]);
		assertFalse(StaticInfo.isBatch());
	}

	@Test
	public void batchMessagesGoToTheLog() throws Exception {
		File log = new File(Files.createTempDirectory("log").toFile(), "DesignCenter/DesignCenter.log");
		StaticInfo.setArgs(new String[] { "-batch" });
		StaticInfo.init();
		StaticInfo.initLogFile(log.getPath());
		StaticInfo.error(null, "Cannot route", "Routing Error");
		StaticInfo.debug("detail", 4);
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("Routing Error: Cannot route"));
		assertFalse(text.contains("detail"));
	}
}
