package org.syritro.test;

import org.junit.Assume;

/** The one assumption of every test that needs Sparksee: its native library exists for x86-64 Linux only. */
public final class NativeSparksee {

	private NativeSparksee() {
	}

	public static void assume() {
		Assume.assumeTrue("Sparksee's native library exists for x86-64 Linux only",
				System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("amd64|x86_64"));
	}
}
