/*
 * End-to-end tests of the page's share and uploadAvatar calls. A second JVM runs
 * stubs/ShopServer.java on a free local port and writes what it receives into a temp folder, which
 * the tests read back. The shop.host property points JshActivity at that server, so it must be set
 * before any activity is created.
 */
package com.renrerio.jshwebviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// the page's two calls, against the shop's stand-in started as the README starts it
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private static Process shop;
	private static File folder;
	private JshActivity m_activity;

	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void startShop() throws Exception {
		int port = freePort();
		folder = Files.createTempDirectory("shop").toFile();
		// Runs the current JDK's java on the source file directly, sending output and errors to
		// shop.log.
		shop = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ShopServer.java",
				Integer.toString(port), folder.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(folder, "shop.log")).start();
		System.setProperty("shop.host", "http://localhost:" + port);
		// Up to 150 connection attempts 200 ms apart (about 30 s); setup ends normally even if
		// none succeeds.
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopShop() {
		shop.destroy();
		System.clearProperty("shop.host");
	}

	// Task holds AsyncTask's one thread until the page has finished
	@Before
	public void finishPage() throws Exception {
		m_activity = Robolectric.setupActivity(JshActivity.class);
		JshActivityTest.finishPage(m_activity);
	}

	@Test
	public void shareReachesShopWithItsValues() throws Exception {
		m_activity.share("5", "9", "2");
		File shares = new File(folder, "shares.txt");
		// share returns before its request is done, so this waits up to about 10 s for shares.txt
		// to be written.
		for (int i = 0; i < 100 && shares.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("share userID=5 saleID=9 shareType=2\n", new String(Files.readAllBytes(shares.toPath()), "UTF-8"));
	}

	@Test
	public void uploadSendsFileBytes() throws Exception {
		// Values wrap past 127 (i = 200 gives -56), so all 256 byte values, CR and LF included,
		// must survive the multipart round trip.
		byte[] picture = new byte[3000];
		for (int i = 0; i < picture.length; i++) {
			picture[i] = (byte) i;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "pics/avatar.jpg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture);

		// The path is relative to external storage, and "1" is the statusCode returned once the
		// file is saved under folder/7.
		assertEquals("1", m_activity.uploadAvatar("7", "pics/avatar.jpg"));
		File[] saved = new File(folder, "7").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
	}

	@Test
	public void uploadOfMissingFileSendsNothing() {
		assertNull(m_activity.uploadAvatar("8", "missing.jpg"));
		assertFalse(new File(folder, "8").exists());
	}

	@Test
	public void uploadWhenShopUnreachableGivesNull() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		String host = System.getProperty("shop.host");
		// Nothing listens on a fresh free port, so the upload cannot connect; finally restores the
		// host for later tests.
		System.setProperty("shop.host", "http://localhost:" + freePort());
		try {
			assertNull(m_activity.uploadAvatar("9", "avatar.jpg"));
		} finally {
			System.setProperty("shop.host", host);
		}
	}
}
