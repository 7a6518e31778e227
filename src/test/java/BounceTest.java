import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * class BounceTest
 *
 * Tests of the jobs Bounce is run for: as an application, resized, and hosted as an applet,
 * with the canvas and updater rules they rest on.
 */
public final class BounceTest {

	/**
	 * The frame a test opened, disposed after it.
	 */
	private Frame mFrame;

	/**
	 * The applet a test started, stopped after it.
	 */
	private Bounce mBounce;

	/**
	 * The first exception that ended a thread during a test, such as the updater or the AWT
	 * event thread.
	 */
	private final AtomicReference<Throwable> mUncaught = new AtomicReference<>();

	/**
	 * Records any exception that ends a thread, so a test fails on it.
	 */
	@Before
	public void setUp() {
		Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> mUncaught.compareAndSet(null, exception));
	}

	/**
	 * Stops the animation, closes the window a test left open, and fails on an exception that
	 * ended a thread.
	 */
	@After
	public void tearDown() throws Throwable {
		if (mBounce != null) {
			mBounce.stop();
		}
		if (mFrame != null) {
			mFrame.dispose();
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (mUncaught.get() != null) {
			throw mUncaught.get();
		}
	}

	/**
	 * Entry point of the child JVM in testApplicationAnimatesAndEndsOnClose: starts the program
	 * through Bounce.main, then closes its window as a user would. Exits 2 when the balls did not
	 * move, 3 when closing the window did not end the program.
	 * @param argv Command line arguments, handed on to Bounce.main.
	 */
	public static void main(String argv[]) throws Exception {
		Bounce.main(argv);
		Frame frame = Frame.getFrames()[0];
		if (!animates(canvasOf((Bounce)frame.getComponent(0)))) {
			System.exit(2);
		}
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		System.exit(3);
	}

	/**
	 * Job 1: started as users start it, the window animates the balls, and closing it ends the
	 * program.
	 */
	@Test
	public void testApplicationAnimatesAndEndsOnClose() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "BounceTest")
			.inheritIO().start();
		assertTrue("the program did not end", child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
	}

	/**
	 * Job 2: after a resize the buffer is rebuilt at the new size and the balls go on moving.
	 */
	@Test
	public void testResizeRebuildsBufferAndAnimates() throws Exception {
		mFrame = new Frame("Bounce");
		mBounce = new Bounce(mFrame);
		mBounce.init();
		mBounce.start();
		BounceCanvas canvas = canvasOf(mBounce);
		assertTrue(animates(canvas));

		mFrame.setSize(400, 300);
		mFrame.validate();
		assertTrue(animates(canvas));
		Dimension size = canvas.getSize();
		assertTrue((size.width <= 400) && (size.height <= 300));
		Image image = (Image)field(canvas, "mImage");
		assertEquals(size, new Dimension(image.getWidth(null), image.getHeight(null)));
	}

	/**
	 * Job 3: a host creates the applet with no window, and start(), stop() and start() again
	 * animate, halt and resume the balls; a page resized while stopped is painted at its new size.
	 */
	@Test
	public void testAppletStartStopStart() throws Exception {
		BounceCanvas canvas = startHosted();
		assertTrue(animates(canvas));

		mBounce.stop();
		Thread.sleep(100);
		mFrame.setSize(500, 400);
		mFrame.validate();
		assertFalse(animates(canvas));

		mBounce.start();
		assertTrue(animates(canvas));
	}

	/**
	 * A host's stop() that comes while the updater is painting a frame leaves no thread failing.
	 */
	@Test
	public void testAppletStopDuringPaint() throws Exception {
		assertTrue(animates(startHosted()));
		for (int i = 0; i < 200; i++) {
			mBounce.stop();
			mBounce.start();
			Thread.sleep(i % 5);
		}
	}

	/**
	 * Before the first paint has created the balls, a recalc leaves them alone.
	 */
	@Test
	public void testCanvasRecalcBeforeFirstPaintDoesNothing() {
		BounceCanvas canvas = new BounceCanvas(3);
		canvas.recalc();
		assertNull(canvas.mBalls[0]);
	}

	/**
	 * An updater's thread ends once its run status is set to false.
	 */
	@Test
	public void testUpdaterStopsOnRunStatusFalse() throws Exception {
		BounceUpdater updater = new BounceUpdater(Bounce.kFPS, new BounceCanvas(1));
		updater.setRunStatus(true);
		Thread thread = new Thread(updater);
		thread.start();
		Thread.sleep(100);
		assertTrue(thread.isAlive());
		updater.setRunStatus(false);
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	/**
	 * Does a host's part: the applet, made with no window, shown in a frame, then init() and
	 * start().
	 * @return The canvas the applet draws its balls in.
	 */
	private BounceCanvas startHosted() {
		mFrame = new Frame("Host");
		mBounce = new Bounce();
		mFrame.add(mBounce);
		mFrame.setSize(640, 480);
		mFrame.setVisible(true);
		mBounce.init();
		mBounce.start();
		return canvasOf(mBounce);
	}

	/**
	 * Waits for the canvas's first paint to create its balls, then compares two pictures of it
	 * taken 200 ms apart.
	 * @param canvas The canvas to watch.
	 * @return True if the picture changed.
	 */
	private static boolean animates(BounceCanvas canvas) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while ((canvas.mBalls[0] == null) && (System.currentTimeMillis() < deadline)) {
			Thread.sleep(20);
		}
		assertTrue("no balls were created", canvas.mBalls[0] != null);
		int[] before = picture(canvas);
		Thread.sleep(200);
		int[] after = picture(canvas);
		return !Arrays.equals(before, after);
	}

	/**
	 * Paints the canvas, as the updater does, into an image of its size.
	 * @param canvas The canvas to paint.
	 * @return The pixels painted.
	 */
	private static int[] picture(BounceCanvas canvas) {
		Dimension size = canvas.getSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics gfx = image.getGraphics();
		canvas.paint(gfx);
		gfx.dispose();
		return image.getRGB(0, 0, size.width, size.height, null, 0, size.width);
	}

	/**
	 * @param bounce The applet.
	 * @return The canvas the applet draws its balls in.
	 */
	private static BounceCanvas canvasOf(Bounce bounce) {
		return (BounceCanvas)bounce.getComponent(0);
	}

	/**
	 * Reads a private field, as the classes hold their state in them.
	 * @param owner The object holding the field.
	 * @param name The field name.
	 * @return The field's value.
	 */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
