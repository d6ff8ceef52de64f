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
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherFrameTest {

	private static LauncherFrame launcher;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> launcher = new LauncherFrame());
	}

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
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 0, false));
		});
		assertEquals(new Point(before.x + 30, before.y + 20), launcher.frame.getLocation());
	}

	@Test
	public void launchButtonInstallsFilesAndStartsGame() throws Exception {
		File dir = tmp.getRoot();
		String userDir = System.getProperty("user.dir");
		String userHome = System.getProperty("user.home");
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String gameDir;
		System.setProperty("user.dir", dir.toString());
		System.setProperty("user.home", dir.toString());
		System.setOut(new PrintStream(out, true));
		try {
			gameDir = OSHelper.getOS().getMc();
			JButton launch = find(launcher.frame.getContentPane(), JButton.class);
			SwingUtilities.invokeAndWait(launch::doClick);
			long deadline = System.currentTimeMillis() + 60000;
			while (!out.toString().contains("Stand-in game started") && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(stdout);
			System.setProperty("user.dir", userDir);
			System.setProperty("user.home", userHome);
		}
		assertTrue(out.toString(), out.toString().contains("--gameDir " + gameDir + " --assetsDir"));
		assertTrue(new File(dir, "natives/native-a.txt").isFile());
		assertTrue(new File(dir, "libraries/nested/nested.txt").isFile());
		assertFalse(new File(dir, "natives.zip").exists());
		assertFalse(new File(dir, "libraries.zip").exists());
	}

}
