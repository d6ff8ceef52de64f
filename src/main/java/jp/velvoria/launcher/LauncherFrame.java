/*
 * Builds a fixed-size Swing launcher window whose font, version number and changelog are all
 * downloaded from the base address in FILES, then starts a separate JVM for the game when the
 * button is pressed. main queues the constructor on the event thread, and initialize sets fontUrl
 * before the four add*Panel methods run, because each of them opens that URL again. Clicking
 * Launch moves work to a new thread that downloads and unpacks the archives into the working
 * directory, starts the child process and echoes its output until the process closes it.
 */
package jp.velvoria.launcher;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class LauncherFrame {

	/**
	 * Read once at class load from the launcher.files system property; file names are appended
	 * with plain concatenation, so the value must end with a slash.
	 */
	static String FILES = System.getProperty("launcher.files", "https://launcher-files.example/");
	public JFrame frame;
	private URL fontUrl;
	private MotionPanel topPanel;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel bottomPanel;
	private JPanel middlePanel;
	private JTextArea consoleOutput;
	private JScrollPane sp;
	String stage = "Launch";
	/**
	 * Static and written only by addTopPanel, so it keeps its default 0.0 until a non-empty
	 * version file has been read.
	 */
	public static double latest_version;
	int w = 900;
	int h = 500;

	public LauncherFrame() {
		initialize();
	}

	public static void main(String[] args) {
		// Building the frame inside invokeLater keeps all Swing construction on the event dispatch
		// thread.
		EventQueue.invokeLater(LauncherFrame::new);
	}

	private void initialize() {
		try {
			fontUrl = new URL(FILES + "default.ttf");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		frame = new JFrame("Neko Launcher");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(100, 100, w, h);
		frame.setUndecorated(false); // true erases borders
		frame.setResizable(false);
		// Passing null centres the window on screen, which replaces the 100,100 position set by
		// setBounds above.
		frame.setLocationRelativeTo(null); // place window in middle
		// With no layout manager, every panel and child is placed only by its setBounds pixels.
		// Overlapping panels stack by insertion order: the earliest added is painted on top, so
		// the middle panel added last sits underneath.
		frame.setLayout(null);

		addTopPanel();
		addLeftPanel();
		addBottomPanel();
		addMiddlePanel();
		frame.setVisible(true);

	}

	public void addTopPanel() {
		topPanel = new MotionPanel(frame);
		topPanel.setBounds(180, 0, w, 57);
		topPanel.setBackground(new Color(200, 200, 200));
		topPanel.setLayout(null);
		topPanel.repaint();
		Font myFont = null;
		// The font is fetched anew for each panel. If the download or parse fails, myFont stays
		// null and the label falls back to the font it inherits.
		try (InputStream in = fontUrl.openStream()) {
			myFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(Font.BOLD, 35f);
		} catch (FontFormatException | IOException e) {
			e.printStackTrace();
		}
		URL versionUrl = null;
		try {
			versionUrl = new URL(FILES + "ver.json");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(versionUrl.openStream()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Reading stops at end of stream or at the first line equal to quit in any case, and
			// each kept line gets a newline appended.
			while (br != null && (line = br.readLine()) != null && !line.equalsIgnoreCase("quit")) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		}
		IOUtils.closeQuietly(br);

		String text = sb.toString();
		if (!text.isEmpty()) {
			// The whole text is parsed as one number, and Double.valueOf trims the trailing
			// newline, so a body of 1.2 followed by a newline gives 1.2. More than one kept line
			// makes the parse throw NumberFormatException.
			latest_version = Double.valueOf(text);
		}

		JLabel nameLabel = new JLabel();
		// The version suffix appears only when the file produced text, so an unreachable file
		// shows just the base name.
		nameLabel.setText(text.isEmpty() ? "Neko Client" : "Neko Client " + latest_version);
		nameLabel.setForeground(new Color(60, 60, 60));
		nameLabel.setFont(myFont);
		nameLabel.setBounds(15, 0, 700, 57);
		topPanel.add(nameLabel);
		frame.getContentPane().add(topPanel);

	}

	public void addLeftPanel() {
		leftPanel = new JPanel();
		leftPanel.setBounds(0, 0, 180, h);
		leftPanel.setBackground(new Color(90, 90, 90));
		leftPanel.setLayout(null);
		leftPanel.repaint();

		Font myFont = null;
		try (InputStream in = fontUrl.openStream()) {
			myFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(Font.BOLD, 24f);
		} catch (FontFormatException | IOException e) {
			e.printStackTrace();
		}
		JLabel titleLabel = new JLabel();
		titleLabel.setText("Changelog");
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setFont(myFont);
		titleLabel.setBounds(10, 2, 199, 40);
		leftPanel.add(titleLabel);

		// A second plain 17-point copy of the font is loaded for the changelog body, replacing the
		// bold one already given to the title.
		try (InputStream in = fontUrl.openStream()) {
			myFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(Font.PLAIN, 17f);
		} catch (FontFormatException | IOException e) {
			e.printStackTrace();
		}

		URL changelogUrl = null;
		try {
			changelogUrl = new URL(FILES + "updatelog.txt");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(changelogUrl.openStream()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			while (br != null && (line = br.readLine()) != null && !line.equalsIgnoreCase("quit")) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		IOUtils.closeQuietly(br);

		String text = sb.toString();
		JTextArea ta = new JTextArea(text);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		JLabel lb = new JLabel();
		ta.setFont(myFont);
		// Copying a JLabel's border, colours and opacity makes the text area look like a label.
		// Because a JLabel is not opaque by default, the panel's dark grey shows through, and the
		// later setForeground turns the text white.
		ta.setBorder((lb.getBorder()));
		ta.setBackground(new Color(lb.getBackground().getRGB(), true));
		ta.setForeground(new Color(lb.getForeground().getRGB(), true));
		ta.setOpaque(lb.isOpaque());
		ta.setForeground(Color.WHITE);
		ta.setFont(myFont);
		// The area is 199 pixels wide inside a 180-pixel panel, so its right edge is clipped.
		ta.setBounds(10, 35, 199, 460);
		ta.setDragEnabled(false);
		leftPanel.add(ta);
		frame.getContentPane().add(leftPanel);
	}

	public void addBottomPanel() {
		bottomPanel = new JPanel();
		bottomPanel.setBounds(0, 375, w, 100);
		bottomPanel.setLayout(null);
		bottomPanel.repaint();
		bottomPanel.setBackground(new Color(200, 200, 200));

		Font myFont = null;
		try (InputStream in = fontUrl.openStream()) {
			myFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(Font.BOLD, 24f);
		} catch (FontFormatException | IOException e) {
			e.printStackTrace();
		}
		JButton launchButton = new JButton();
		launchButton.setFont(myFont);
		launchButton.setText("Launch");
		launchButton.setBounds(625, 3, 238, 62);
		launchButton.setBackground(Color.WHITE);
		launchButton.setForeground(new Color(60, 60, 60));
		launchButton.setBorderPainted(false);
		launchButton.setFocusPainted(false);
		launchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// launch blocks on downloads and on the child's output, so it runs off the event
				// thread to keep the window responsive. Each click starts another independent
				// thread.
				new Thread(() -> launch()).start();
			}

		});
		bottomPanel.add(launchButton);
		frame.getContentPane().add(bottomPanel);

	}

	public void addMiddlePanel() {
		middlePanel = new JPanel();
		middlePanel.setBounds(180, 57, w, 443);
		middlePanel.setBackground(new Color(200, 200, 200));
		middlePanel.setLayout(null);
		middlePanel.repaint();
		frame.add(middlePanel);
	}

	/*
	 * 
	 * Launch Methods and related.
	 * 
	 */
	private static void launch() {
		File minecraftDirectory = new File(OSHelper.getOS().getMc());
		File minecraftAssets = new File(
				minecraftDirectory.toString() + File.separator + "assets");
		File natives = new File(System.getProperty("user.dir") + File.separator
				+ "natives.zip");
		File libraries = new File(System.getProperty("user.dir") + File.separator
				+ "libraries.zip");
		File jar = new File(
				System.getProperty("user.dir") + File.separator + "Neko.jar");
		System.out.println("Files are named...");
		try {
			// The two archives are downloaded on every launch, while the jar is downloaded only if
			// it is not already present.
			FileUtils.copyURLToFile(new URL(FILES + "natives.zip"), natives);
			FileUtils.copyURLToFile(new URL(FILES + "libraries.zip"), libraries);
			if (!jar.exists()) {
				FileUtils.copyURLToFile(new URL(FILES + "Neko.jar"), jar);
			}
			System.out.println("Downloaded all files successfully!");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each archive is deleted only after its unzip returns. Download and unzip failures are
		// printed and the method carries on to start the process anyway.
		UnzipUtil unzipper = new UnzipUtil();
		try {
			System.out.println("Unzipping...");
			unzipper.unzip(natives.toString(), System.getProperty("user.dir")
					+ File.separator + "natives");
			natives.delete();
			unzipper.unzip(libraries.toString(), System.getProperty("user.dir")
					+ File.separator + "libraries");
			libraries.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			System.out.println("Starting process...");
			// The classpath joins the libraries directory wildcard and the jar with the platform
			// path separator, and native libraries are loaded from the natives directory unpacked
			// above. The heap starts at 1024 MB with a 2049 MB ceiling.
			Process process = new ProcessBuilder(new String[] { "java", "-Xms1024M", "-Xmx2049M", "-Djava.library.path=" + System.getProperty("user.dir")
							+ File.separator + "natives", "-cp", System.getProperty("user.dir") + File.separator
							+ "libraries" + File.separator + "*" + File.pathSeparator + jar.toString(),
							"net.minecraft.client.main.Main", "--width", "854", "--height", "480", "--username", "LocalPlayer",
							"--version", "1.8.9", "--gameDir", minecraftDirectory.toString(), "--assetsDir", minecraftAssets.toString(),
							"--assetIndex", "1.8.9", "--uuid", "N/A", "--accessToken", "YOUR_ACCESS_TOKEN", "--usertype", "mojang" }).redirectErrorStream(true).start();
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String s = null;
			// redirectErrorStream merges stderr into this stream, so the loop receives all output
			// and ends only when the child closes it, normally when it exits.
			while ((s = stdInput.readLine()) != null) {
				System.out.println(s);
			}
			// With the streams merged, this reader hits end of stream at once and prints nothing.
			while ((s = stdError.readLine()) != null) {
				System.out.println(s);
			}
			stdInput.close();
			stdError.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
