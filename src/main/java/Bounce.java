import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * class Bounce
 *
 * An applet that bounces balls around in a rectangle,
 * bouncing off the walls and any other ball using very simple
 * physics included in the ball logic.
 *
 */
public final class Bounce extends Applet implements WindowListener {

	/**
	 * The default number of frames per second.
	 */
	public static final long kFPS = 50;

	/**
	 * Default number of balls.
	 */
	public static final int kBallCount = 25;
	
	/**
	 * The canvas we are drawing the balls in.
	 */
	private BounceCanvas mCanvas;

	/**
	 * Flag telling whether this applet is running.
	 */
	private boolean mRunning = false;

	/**
	 * Runnable executing the ball animation.
	 */
	private BounceUpdater mUpdater = null;
	
	/**
	 * Main method that allows the applet to be run as an application as well.
	 * @param argv Command line arguments.
	 */
	public static void main(String argv[]) {

		// Create a frame to run in.
		Frame frame = new Frame("Bounce");

		// Create a bounce applet to run inside the frame.
		Bounce bounceApplet = new Bounce(frame);

		// Imitate a normal java applet environment by calling the init and start methods on the applet instance.
		bounceApplet.init();
		bounceApplet.start();

	}

	/**
	 * Override of the init method from the applet class, which gets executed when the applet
	 * gets loaded.
	 */
	public void init() {
	}


	/**
	 * Override of the start method from the applet class, which gets executed after the init method
	 * has been executed. The start method gets executed every time the HTML page the applet is embedded
	 * gets opened or un-iconified.
	 */
	public void start() {
		// A previous updater is told to stop before it is replaced, so its thread leaves its loop
		// at the next check instead of driving the same canvas alongside the new one.
		if (mUpdater != null) {
			mUpdater.setRunStatus(false);
		}
		mCanvas.repaint();
		// The frame delay comes from kFPS: 1000 / 50 gives 20 ms per frame.
		mUpdater = new BounceUpdater(Bounce.kFPS, mCanvas);
		mUpdater.setRunStatus(true);
		(new Thread(mUpdater)).start();

	}

	/**
	 * Override of the stop method from the applet class, which gets executed before the destroy method when the
	 * applet is shutting down, or when the HTML page the applet is embedded in gets iconified or closed.
	 */
	public void stop() {
		// Dropping the reference lets a later start() create a fresh updater. cleanUp() releases
		// the offscreen image, and paint() rebuilds it when next needed.
		if (mUpdater != null) {
			mUpdater.setRunStatus(false);
			mUpdater = null;
		}
		mCanvas.cleanUp();
	}

	/**
	 * Default constructor, creating the applet without a containing window.
	 */
	public Bounce() {
		// A null window skips all frame setup. This is the path taken when the applet is hosted by
		// a browser rather than by main().
		this(null);
	}

	/**
	 * Constuctor used when called from the main() method, allowing us to add window listen to the window
	 * containing the applet.
	 * @param window Window containing the applet, used to add window listen support inside the main() method.
	 */
	public Bounce(Frame window) {
		
		// The canvas exists from construction on, so start() and stop() use it without a null
		// check.
		mCanvas = new BounceCanvas(Bounce.kBallCount);
		setLayout(new BorderLayout());
		add(mCanvas, BorderLayout.CENTER);
		
		if (window != null) {
			window.addWindowListener(this);

			// Add the applet to the window containing it.
			window.add(this, BorderLayout.CENTER);
			// pack() lays out the components first; setSize() then replaces the packed size with a
			// fixed 640 by 480.
			window.pack();
			window.setSize(640, 480);
			window.setLocation(100, 100);
			window.setVisible(true);
		}

	}
	
	/**
	 * Called by the window holding the ball animation applet when the user closes it.
	 */
	public void windowClosing(WindowEvent e) {
		// Ends the whole JVM, which also ends the updater thread. This listener is only registered
		// when a frame was passed in.
		System.exit(0);
	}

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowOpened(WindowEvent e) { }

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowClosed(WindowEvent e) { }

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowActivated(WindowEvent e) { }

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowDeactivated(WindowEvent e) { }

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowIconified(WindowEvent e) { }

	/**
	 * Stub method used to fullfill the implements WindowListener.
	 */
	public void windowDeiconified(WindowEvent e) { }
}
