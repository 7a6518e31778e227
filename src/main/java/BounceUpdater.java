import java.awt.Graphics;

/**
 * class BounceUpdater
 *
 * The class that manages updating the animaion. The painting is done inside the paint()
 * method of the canvas, while this class drives the paint/recalc cycle from a
 * separate thread.
 *
 */
final class BounceUpdater implements Runnable {

    /**
     * The number of milli seconds to wait between updates.
     */
    private final long mDelay;

    /**
     * The component that needs to be repainted regularly.
     */
    private final BounceCanvas mComponent;

    /**
     * Status flag used to determine if we should stop running or not.
     */
    private volatile boolean mRunning;


    /**
     * Constructor used to create instance of BounceUpdater.
     *
     * @param updatesPerSecond Update speed in frames per second.
     * @param component Component that is resposible for doing the actual paint/recalc/paint/recalc/...
     */
    public BounceUpdater(long updatesPerSecond, BounceCanvas component) {
        // Integer division: 50 gives 20 ms, any rate above 1000 gives 0, and a rate of 0 throws
        // ArithmeticException.
        mDelay = (1000 / updatesPerSecond);
        mComponent = component;
    }

    /**
     * @param running Flag used to determine how long we should run to continue updating our canvas.
     */
    public synchronized void setRunStatus(boolean running) {
        mRunning = running;
    }

    /**
     * Main method run by the runnable background thread.
     */
    public void run() {

        long before;
        // The flag is read once per frame, so setRunStatus(false) takes effect after the current
        // frame finishes.
        while (mRunning) {

            before = System.currentTimeMillis();

            Graphics gfx = mComponent.getGraphics();
            mComponent.paint(gfx);
            // Each frame's context is released once drawn; there is none while the canvas is not
            // displayable.
            if (gfx != null) {
                gfx.dispose();
            }

            mComponent.recalc();

            // Time spent painting and recalculating is subtracted. A 20 ms frame that took 7 ms
            // sleeps 13 ms.
            long sleepTime = ((before + mDelay) - System.currentTimeMillis());

            // When less than 10 ms remain, the thread only yields instead of sleeping.
            if (sleepTime >= 10) {
                try {
                    // An interrupt only cuts the sleep short, and the loop goes on.
                    Thread.sleep(sleepTime);
                }
                catch (InterruptedException interruptedException) {
                    // Nothing to do here.
                }
            }
            else {
                Thread.yield();
            }
        }

    }


}
