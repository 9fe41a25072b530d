/*
 * Checks that the remote module loader refuses a serialized answer whose class lies outside the
 * framework's packages. A ReadRecorder is serialized into bytes and passed as the answer stream.
 * The loader must return null, and the recorder's static read flag must stay false, which shows
 * its readObject never ran.
 */
package com.belvefen.gtiles.core.module.loader.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

import foreign.ReadRecorder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class RemoteModuleLoaderTest {

	@Test
	public void anAnswerOfClassesOutsideTheFrameworkIsNotRead() throws Exception {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(answer)) {
			out.writeObject(new ReadRecorder());
		}
		assertNull(new RemoteModuleLoader().loadModules(new ByteArrayInputStream(answer.toByteArray()),
				new RemoteConfig("127.0.0.1", 8081, "/gtilesb")));
		assertFalse(ReadRecorder.read);
	}
}
