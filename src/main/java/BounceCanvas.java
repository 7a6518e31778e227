import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * class BounceCanvas
 *
 * The canvas used to paint the bouncing balls in.
 */
final class BounceCanvas extends Canvas {

    /**
     * The last calculated size of the window, used to determine if we have to create a new image
     * backup for the paint method.
     */
    private Dimension mWindowSize = null;

    /**
     * The image used to double buffer the visible image in.
     */
    private Image mImage = null;

    /**
     * The graphics class where we paint our double buffered drawings, ready
     * fot the final drawImage() to the visible canvas.
     */
    private Graphics mGfx = null;

    /**
     * Determines if this class has been initialized or not. Gets set when constructed
     * to false, and after the doInit() method has been called from paint(), to true.
     */
    private boolean mInitialized = false;

    /**
     * Number of ball objects that we use.
     */
    public final int mNrOfBalls;

    /**
     * Array containing all balls.
     */
    final BounceBall[] mBalls;


    /**
     * Constructor used by us in the main class to create a canvas that is ready to run a
     * bouncing ball animation.
     *
     * @param nrOfBalls The number of balls we want to use (note that more balls = more overhead).
     */
    public BounceCanvas(int nrOfBalls) {

        // Setup the needed global variables.
        mNrOfBalls = nrOfBalls;
        // The slots stay null until doInit() runs on the first paint; recalc() is guarded by
        // mInitialized until then.
        mBalls = new BounceBall[nrOfBalls];

        mInitialized = false;
    }

    /**
     * Called by the paint method when invoked the first time, as a final way of initializing
     * the ball objects etc used in this calss. The really, really useful stuff gets done here.
     */
    public void doInit(Dimension windowSize) {

        // Balls are spread evenly in X at 0.1 + 0.8 * i / n, which for 25 balls runs from 0.1 to
        // 0.868. Integer division gives radii 6 to 9, and the start height fraction lies in
        // 0.4..1.0.
        for (int i = 0; i < mBalls.length; i++) {

            // Calculate the ball initial speed.
            double xSpeed = (5.0D + (Math.random() * 25.0D));
            // The speed magnitude is 5 to 30, with a random sign.
            if (Math.random() > 0.5D) {
                xSpeed = -xSpeed;
            }

            // Create the ball instance.
            mBalls[i] = new BounceBall(Color.getHSBColor((float)Math.random(), (float)(0.5D + (Math.random() / 2.0D)), (1.0F)),
                0.1D + (0.8D * i / mBalls.length), xSpeed, (Math.random() * 0.6D) + 0.4D, 6 + ((4 * i) / mBalls.length), windowSize);

        }
    }

    /**
     * Override of the standard un-init method, which flushes the image needed by the
     * class to double buffer the animation.
     */
    public synchronized void cleanUp() {

        // Clear the image, and the size it was made for, so that the next paint() makes a new
        // one whatever size it finds. Synchronized like paint(), which may be drawing with them.
        mWindowSize = null;
        Image image = mImage;
        // The graphics context is only disposed together with an image. paint() recreates both
        // when it finds no image.
        if (image != null) {
            mImage = null;
            image.flush();

            if (mGfx != null) {
                mGfx.dispose();
                mGfx = null;
            }
        }
    }

    /**
     * Override of the standard update() method, which calls the paint() method instead of
     * the overriden update() method.
     *
     * @param gfx The graphics context to paint with.
     */
    public void update(Graphics gfx) {
        // Skipping the default background clear avoids flicker, because paint() fills the whole
        // buffer anyway.
        paint(gfx);
    }

    /**
     * Recalculates the positions of the balls etc.
     */
    public synchronized void recalc() {

        // Make sure that we have init:ed.
        if (!mInitialized) {
            // Before the first paint the balls are not yet created.
            return;
        }

        // Get the size of the window.
        Dimension windowSize = getSize();
        if (windowSize == null) {
            return;
        }

        int width = windowSize.width;
        int height = windowSize.height;

        long now = System.currentTimeMillis();

        // Update all balls for their new positions depending on the speed and the
        // elapsed time.
        int ballNdx = mBalls.length;
        // All balls move before any collision test, so each pair is compared using both new
        // positions.
        while (--ballNdx >= 0) {
            mBalls[ballNdx].recalc(width, height, now);
        }

        // Now check for any collisions and / or update the ball positions.
        ballNdx = mBalls.length;
        while (--ballNdx >= 0) {
            int testNdx = ballNdx;
            while (--testNdx >= 0) {
                mBalls[ballNdx].checkCollisionWith(mBalls[testNdx]);
            }
            // Lower indices are committed later, so each pair is tested before either ball of it
            // has its new position committed.
            mBalls[ballNdx].updateValues();
        }
    }

    /**
     * Paints the balls when the paint thread gets signalled from the timer
     * or from the window manager to repaint the window.
     *
     * @param gfx The drawing context to use when drawing the balls.
     */
    public synchronized void paint(Graphics gfx) {

        // Clear the window.
        Dimension windowSize = getSize();
        int width = windowSize.width;
        int height = windowSize.height;

        // A zero size occurs before layout, and createImage() needs a positive size.
        if ((width <= 0) || (height <= 0)) {
            return;
        }

        if (!mInitialized) {
            doInit(windowSize);
            // Balls are placed for the size at the first paint; later resizes do not reposition
            // them.
            mInitialized = true;
        }

        // Should we create a new image based on new measurements?
        if (mWindowSize == null) {
            mWindowSize = windowSize;
        }
        else if ((mWindowSize.width != width) || (mWindowSize.height != height)) {
            // On a resize the buffer is discarded and recreated at the new size below.
            mWindowSize = windowSize;

            mImage.flush();
            mGfx.dispose();
            mImage = null;
            mGfx = null;
        }

        // Crete an the backup image if we don't have one.
        if (mImage == null) {
            mImage = createImage(width, height);
            mGfx = mImage.getGraphics();
            if ((mImage == null) || (mGfx == null)) {
                System.exit(1);
            }
        }

        // We should not erase the canvas here, since the image will flicker that way.

        // Whipe up the offscreen graphics context.
        mGfx.setColor(Color.black);
        mGfx.fillRect(0, 0, width, height);

        // Paint all balls based on their current position etc.
        int ballNdx = mBalls.length;
        while (--ballNdx >= 0) {
            mBalls[ballNdx].paintMe(mGfx, width, height);
        }

        // Paint the balls.
        gfx.drawImage(mImage, 0, 0, this);

    }

}
