/*
 * Drives LauncherFrame through Swing, with one window built once on the event thread serving most
 * tests. The tests find components by type and check the label, the changelog, dragging, and the
 * launch button's files and output. The offline test swaps the static FILES location. The launch
 * tests point user.dir and user.home at a temporary folder and capture standard output, restoring
 * all of these afterwards.
 */
package jp.velvoria.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherFrameTest {

	private static LauncherFrame launcher;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String userDir = System.getProperty("user.dir");
	private final String userHome = System.getProperty("user.home");

	@BeforeClass
	public static void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> launcher = new LauncherFrame());
	}

	/**
	 * This depth-first search returns the first component of the type, testing each component
	 * before its children. It returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T inner = find((Container) c, type);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	@Test
	public void windowShowsVersionAndChangelogFromFileServer() {
		assertEquals(4, launcher.frame.getContentPane().getComponentCount());
		MotionPanel top = find(launcher.frame.getContentPane(), MotionPanel.class);
		JLabel name = find(top, JLabel.class);
		assertEquals("Neko Client 1.3", name.getText());
		assertEquals("DejaVu Sans", name.getFont().getFamily());
		JTextArea changelog = find(launcher.frame.getContentPane(), JTextArea.class);
		assertEquals("Stand-in changelog, served by the file-server stand-in.\n1.3: new launcher window\n1.2: faster downloads\n",
				changelog.getText());
	}

	@Test
	public void windowOpensWithoutVersionAndChangelogWhenServerFails() throws Exception {
		String files = LauncherFrame.FILES;
		// FILES is static, so the new frame sees the missing folder. The finally block restores it
		// even if construction throws, keeping other tests on the working location.
		LauncherFrame.FILES = tmp.getRoot().toURI() + "missing/";
		LauncherFrame[] offline = new LauncherFrame[1];
		try {
			SwingUtilities.invokeAndWait(() -> offline[0] = new LauncherFrame());
		} finally {
			LauncherFrame.FILES = files;
		}
		assertEquals("Neko Client", find(find(offline[0].frame.getContentPane(), MotionPanel.class), JLabel.class).getText());
		assertEquals("", find(offline[0].frame.getContentPane(), JTextArea.class).getText());
		offline[0].frame.dispose();
	}

	@Test
	public void dragOnTopBarMovesWindow() throws Exception {
		MotionPanel top = find(launcher.frame.getContentPane(), MotionPanel.class);
		Point before = launcher.frame.getLocation();
		SwingUtilities.invokeAndWait(() -> {
			// Pressing at (10,10) and dragging to (40,30) in panel coordinates should move the
			// frame by (30,20).
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 0, false));
		});
		assertEquals(new Point(before.x + 30, before.y + 20), launcher.frame.getLocation());
	}

	@After
	public void restoreUserFolders() {
		System.setProperty("user.dir", userDir);
		System.setProperty("user.home", userHome);
	}

	/**
	 * Clicks launch, then polls the captured output every 100 ms until it holds the given text or
	 * 60 seconds pass, and returns everything printed.
	 */
	private String clickLaunch(String until) throws Exception {
		System.setProperty("user.dir", tmp.getRoot().toString());
		System.setProperty("user.home", tmp.getRoot().toString());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes lines printed during the launch reach out while this thread polls.
		System.setOut(new PrintStream(out, true));
		try {
			JButton launch = find(launcher.frame.getContentPane(), JButton.class);
			SwingUtilities.invokeAndWait(launch::doClick);
			long deadline = System.currentTimeMillis() + 60000;
			while (!out.toString().contains(until) && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void launchButtonInstallsFilesAndStartsGame() throws Exception {
		File dir = tmp.getRoot();
		String out = clickLaunch("Stand-in game started");
		// The game folder must equal OSHelper's folder for this platform, computed with user.home
		// already set to the temporary folder.
		assertTrue(out, out.contains("--gameDir " + OSHelper.getOS().getMc() + " --assetsDir"));
		assertTrue(new File(dir, "natives/native-a.txt").isFile());
		assertTrue(new File(dir, "libraries/nested/nested.txt").isFile());
		// The downloaded archives must be gone once they are extracted.
		assertFalse(new File(dir, "natives.zip").exists());
		assertFalse(new File(dir, "libraries.zip").exists());
	}

	@Test
	public void launchKeepsReadingWhileGameWritesMuchToStandardError() throws Exception {
		// Puts the compiled test Main into Neko.jar so that launching floods standard error before
		// printing its final line. Seeing that line shows error output kept being read.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(tmp.newFile("Neko.jar")))) {
			jar.putNextEntry(new ZipEntry("net/minecraft/client/main/Main.class"));
			net.minecraft.client.main.Main.class.getResourceAsStream("Main.class").transferTo(jar);
		}
		String out = clickLaunch("Noisy game finished");
		assertTrue(out.contains("Noisy game log line 9999"));
		assertTrue(out.contains("Noisy game finished"));
	}

}
