/*
 * Fakes os.name for each platform while user.home is fixed at /home/player, then checks the folder
 * OSHelper picks. The finally block restores both properties for later tests. getOS reads os.name
 * on every call, so changing the property switches its result.
 */
package jp.velvoria.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class OSHelperTest {

	@Test
	public void picksGameFolderForEachOS() {
		String osName = System.getProperty("os.name");
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", "/home/player");
		try {
			System.setProperty("os.name", "Windows 10");
			// The Windows expectation uses the real APPDATA variable, since System.getenv offers
			// no way to set it.
			assertEquals(new File(System.getenv("APPDATA"), ".minecraft").toString(), OSHelper.getOS().getMc());
			System.setProperty("os.name", "Mac OS X");
			assertEquals(new File("/home/player", "Library/Application Support/minecraft").toString(), OSHelper.getOS().getMc());
			System.setProperty("os.name", "Linux");
			assertEquals(new File("/home/player", ".minecraft").toString(), OSHelper.getOS().getMc());
		} finally {
			System.setProperty("os.name", osName);
			System.setProperty("user.home", userHome);
		}
	}

}
