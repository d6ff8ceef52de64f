/*
 * Moves the parent frame while this panel is dragged: a press stores the grab point, and each drag
 * shifts the frame by the pointer's offset from it.
 */
package jp.velvoria.launcher;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MotionPanel extends JPanel {

	private Point initialClick;

	public MotionPanel(JFrame parent) {
		MouseAdapter mover = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				initialClick = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Event points are relative to the panel, so grabbing at (10,10) and dragging to
				// (40,30) moves the frame 30 right and 20 down.
				parent.setLocation(parent.getX() + e.getX() - initialClick.x, parent.getY() + e.getY() - initialClick.y);
			}

		};
		addMouseListener(mover);
		addMouseMotionListener(mover);
	}

}
