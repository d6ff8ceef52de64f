/*
 * Picks the platform from the lowercased os.name prefix, then builds its game folder: under
 * APPDATA on Windows, under Library/Application Support in the home folder on Mac, and otherwise
 * directly in the home folder.
 */
package jp.velvoria.launcher;

import java.io.File;

public enum OSHelper {
	WINDOWS, MAC, OTHER;

	public static OSHelper getOS() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("windows")) {
			return WINDOWS;
		}
		return os.startsWith("mac") ? MAC : OTHER;
	}

	public String getMc() {
		String home = System.getProperty("user.home");
		switch (this) {
		case WINDOWS:
			return new File(System.getenv("APPDATA"), ".minecraft").toString();
		case MAC:
			return new File(home, "Library/Application Support/minecraft").toString();
		default:
			return new File(home, ".minecraft").toString();
		}
	}

}
