package jp.velvoria.launcher;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class LauncherFrameTest {

	private static LauncherFrame launcher;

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
	public void dragOnTopBarMovesWindow() throws Exception {
		MotionPanel top = find(launcher.frame.getContentPane(), MotionPanel.class);
		Point before = launcher.frame.getLocation();
		SwingUtilities.invokeAndWait(() -> {
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 30, 0, false));
		});
		assertEquals(new Point(before.x + 30, before.y + 20), launcher.frame.getLocation());
	}

}
