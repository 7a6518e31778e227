import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * class AppletHost
 *
 * An example that plays the applet host's part for Bounce, where no browser runs applets: it
 * creates the applet with no window of its own, shows it in a frame and calls init() and
 * start(), stop() while the frame is iconified and start() when it comes back, and stop()
 * and destroy() when the frame is closed.
 *
 * Run it after the build with: java -cp target/classes examples/AppletHost.java
 */
public final class AppletHost extends WindowAdapter {

	/**
	 * The frame standing in for the page the applet is embedded in.
	 */
	private final Frame mFrame;

	/**
	 * The hosted applet.
	 */
	private final Bounce mApplet;

	/**
	 * Main method that hosts a Bounce applet in a 640x480 frame.
	 * @param argv Command line arguments, not used.
	 */
	public static void main(String argv[]) {
		Frame frame = new Frame("Bounce");
		Bounce applet = new Bounce();
		frame.add(applet, BorderLayout.CENTER);
		frame.setSize(640, 480);
		frame.addWindowListener(new AppletHost(frame, applet));
		frame.setVisible(true);

		applet.init();
		applet.start();
	}

	/**
	 * Constructor used to create the host's listener for the frame holding the applet.
	 * @param frame The frame holding the applet.
	 * @param applet The hosted applet.
	 */
	public AppletHost(Frame frame, Bounce applet) {
		mFrame = frame;
		mApplet = applet;
	}

	/**
	 * Stops the applet while its frame is iconified, as a host does when its page is hidden.
	 */
	public void windowIconified(WindowEvent e) {
		mApplet.stop();
	}

	/**
	 * Starts the applet again when its frame is de-iconified.
	 */
	public void windowDeiconified(WindowEvent e) {
		mApplet.start();
	}

	/**
	 * Stops and destroys the applet when its frame is closed, then disposes the frame, so the
	 * program ends.
	 */
	public void windowClosing(WindowEvent e) {
		mApplet.stop();
		mApplet.destroy();
		mFrame.dispose();
	}
}
