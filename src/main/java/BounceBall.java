import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * class BounceBall
 *
 * Class implementing a simple ball-like object that moves around,
 * bouncing off the walls, and bouncing into other balls.
 *
 */
public final class BounceBall {

	/**
	 * The gravity value used to determine the next position of the ball
	 * along the y-axis.
	 */
	private static final double kGravity = 70.0D;

	/**
	 * The primary ball colour.
	 */
	private final Color mColour;

	/**
	 * The darker colour used to paint the outline of the ball.
	 */
	private final Color mDimColour;

	/**
	 * The brighter colour used to paint a reflection in the ball.
	 */
	private final Color mBrightColour;

	/**
	 * The ball radius.
	 */
	private final int mRadius;

	/**
	 * The ball radius stored as a double, for use in floating point calculations.
	 */
	private final double mDRadius;

	/**
	 * The last time the position of the ball was recalculated.
	 */
	private long mLastUpdate;

	/**
	 * The speed of the ball along the X axis.
	 */
	private double mXSpeed;

	/**
	 * The speed of the ball along the Y axis.
	 */
	private double mYSpeed;

	/**
	 * The X coordinate.
	 */
	private double mXCoordinate;

	/**
	 * The Y coordinate.
	 */
	private double mYCoordinate;

	/**
	 * Used during recalculations to hold the new X coordinate of the ball, after it has been
	 * moved based on the current speed and the time since the last recalculation.
	 */
	private double mNewX;

	/**
	 * Used during recalculations to hold the new Y coordinate of the ball, after it has been
	 * moved based on the current speed and the time since the last recalculation.
	 */
	private double mNewY;

	/**
	 * Constructor used by the main class to create a new ball instance.
	 *
	 * @param colour The ball colour.
	 * @param initialX The initial ball X position expressed as a fraction of the whole "playing field" width.
	 * @param initialXSpeed The initial X direction ball speed.
	 * @param initialY The initial ball height, also expressed as a fraction of the height of the "playing field".
	 * @param radius The ball radius.
	 * @param windowSize The size of the canvas that we are drawing the ball on.
	 */
	public BounceBall(Color colour, double initialX, double initialXSpeed, double initialY, int radius, Dimension windowSize) {

		int canvasWidth = windowSize.width;
		int canvasHeight = windowSize.height;

		// Calculate the drawable ball dimensions...
		double drawableWidth = (canvasWidth - (2 * radius));
		// Both sizes leave room for one diameter. A 640 wide canvas with radius 6 gives 628.
		double drawableHeight = (canvasHeight - (2 * radius));

		// Set the radius.
		mRadius = radius;
		mDRadius = radius;

		// Setup the colours.
		mColour = colour;
		mDimColour = colour.darker();
		mBrightColour = Color.white;

		// Setup the X axis parameters.
		mXSpeed = initialXSpeed;
		// The X fraction is held within 0..1 so the ball starts inside the drawable width.
		if (initialX < 0.0D) {
			initialX = 0.0D;
		}
		else if (initialX > 1.0D) {
			initialX = 1.0D;
		}
		mXCoordinate = mNewX = (drawableWidth * initialX);

		// Setup the Y axis parameters.
		double drawableInitialY = (drawableHeight * initialY);
		// Y grows upward here and paintMe() flips it. The start height is a random point below the
		// chosen height, and the Y speed is then set from v = sqrt(2 g h): a drop of 100 with
		// gravity 70 gives sqrt(14000), about 118.3, negated because the ball is falling.
		mYCoordinate = mNewY = (drawableInitialY * Math.random());

		// Calculate an initial speed along the Y axis matching a fall from the
		// initial height down to the initial position.
		mYSpeed = -Math.sqrt((2.0D * (BounceBall.kGravity * (drawableInitialY - mYCoordinate))));

		// Set the time when the ball was last moved, to current time.
		mLastUpdate = System.currentTimeMillis();
	}

	/**
	 * Called during the recalculate phase by the main animation.
	 * @param drawableWidth The width of the drawable area of the canvas.
	 * @param drawableHeight The height of the drawable area of the canvas.
	 */
	public void recalc(int drawableWidth, int drawableHeight, long now) {

		// Get the elapsed time, since the last call to this method...
		long elapsed = (now - mLastUpdate);

		// Calculate the maximum X and Y coordinate positions.
		double maxX = (drawableWidth - mDRadius);
		// Walls sit one radius in from each edge, so the limits are the full size passed in minus
		// the radius.
		double maxY = (drawableHeight - mDRadius);

		// Set the time of the last update.
		mLastUpdate = now;

		// Make sure the object hasn't been away from the window too long.
		if (elapsed > 1000L) {
			// Each step is capped at one second, so a long stall moves a ball at most one second's
			// worth.
			elapsed = 1000L;
		}

		// Make the elapsed into seconds...
		double elapsedDouble = (elapsed / 1000.0D);

		// Calculate the new x coordinate of the ball.
		mNewX = (mXCoordinate + (elapsedDouble * mXSpeed));

		// Did we hit the left wall?
		if (mNewX <= mDRadius) {
			// The ball is set 0.01 inside the wall, so the strict check above does not catch it
			// again on the next step. Its old position goes there too, so that no collision moves
			// it back past a wall, as when the window has shrunk.
			mXCoordinate = mNewX = (mDRadius + .01D);
			mXSpeed = -mXSpeed;
		}

		// Did we hit the right wall?
		else if (mNewX >= maxX) {
			mXCoordinate = mNewX = (maxX - .01D);
			mXSpeed = -mXSpeed;
		}

		// Calculate the new Y coordinate of the ball.
		double origYSpeed = mYSpeed;
		// Averaging the old and new speed gives the exact distance under constant gravity. From
		// rest over 0.02 s the speed becomes -1.4 and the ball drops 0.02 * (0 - 1.4) / 2 = 0.014.
		mYSpeed -= (BounceBall.kGravity * elapsedDouble);
		mNewY = (mYCoordinate + ((elapsedDouble * (origYSpeed + mYSpeed)) / 2.0D));

		// Did we hit the bottom wall?
		if (mNewY <= mDRadius) {
			// Small Y is the bottom because Y is measured upward.
			mYCoordinate = mNewY = (mDRadius + .01D);
			mYSpeed = -mYSpeed;
		}

		// Did we hit the top wall?
		else if (mNewY >= maxY) {
			mYCoordinate = mNewY = (maxY - .01D);
			mYSpeed = -mYSpeed;
		}
	}

	/**
	 * Gets the squared distance between this ball and another ball, using the new position
	 * of this ball, and the new position of the 'other' ball as the distance end points.
	 * @param other The other ball.
	 * @return The distance between this ball and the other ball, squared, so there is no need
	 * to perfom the sqrt() calculations in this method.
	 */
	private double getNewDistWithSquared(BounceBall other) {
		// Squared distances are compared against squared radii so no sqrt is needed for the common
		// no-hit case.
		double xDiff = (other.mNewX - mNewX);
		double yDiff = (other.mNewY - mNewY);
		return ((xDiff * xDiff) + (yDiff * yDiff));
	}

	/**
	 * Gets the squared distance between this ball and another ball, using the old position
	 * of this ball, and the old position of the 'other' ball as the distance end points.
	 * @param other The other ball.
	 * @return The distance between this ball and the other ball, squared, so there is no need
	 * to perfom the sqrt() calculations in this method.
	 */
	private double getOldDistWithSquared(BounceBall other) {
		double xDiff = (other.mXCoordinate - mXCoordinate);
		double yDiff = (other.mYCoordinate - mYCoordinate);
		return ((xDiff * xDiff) + (yDiff * yDiff));
	}

	/**
	 * Calculates the distance between the old position of this ball and the new position of
	 * the 'other' ball, without performing the sqrt() operation.
	 * @param other The other ball.
	 * @return The distance between this ball and the 'other' ball, squared, without performing
	 * the expensive sqrt() operation to get the "real" distance.
	 */
	private double getOldNewDistSquared(BounceBall other) {
		double xDiff = (other.mNewX - mXCoordinate);
		double yDiff = (other.mNewY - mYCoordinate);
		return ((xDiff * xDiff) + (yDiff * yDiff));
	}

	/**
	 * Determines if the movement direction of this ball along the X axis is (close to) the same
	 * as the movement direction of the 'other' ball.
	 * @param other The other ball.
	 * @return True if both balls are moving in the same direction along the X axis, false if not.
	 */
	private boolean aboutSameDirection(BounceBall other) {
		if (((mXSpeed * other.mXSpeed) + (mXSpeed * other.mXSpeed)) < 0.0D) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Scales the new movement position for this ball so that the new movement is
	 * is a fraction of the distance between the old position and the new position.
	 * @param amount The fraction of the distance to use to reset the new position.
	 */
	private void scaleCurrentMove(double amount) {
		// An amount of 0 keeps the new position and 1 returns to the old one; 0.25 moves a quarter
		// of the way back.
		double origFactor = (1.0D - amount);
		mNewX = ((origFactor * mNewX) + (amount * mXCoordinate));
		mNewY = ((origFactor * mNewY) + (amount * mYCoordinate));
	}

	/**
	 * Gets the current speed (used during calculations during collision handling).
	 * @return sqrt((mXSpeed * mXSpeed) + (mYSpeed * mYSpeed)), in other words, the speed.
	 */
	private double getSpeed() {
		return (Math.sqrt((mXSpeed * mXSpeed) + (mYSpeed * mYSpeed)));
	}

	/**
	 * Checks if this ball collides with another ball. We use a very simple and easy to calculate
	 * algorithm to determine if a collision happened or not, and if one did happen - what the
	 * end effect (in terms of speed and direction) was on the balls. By using this simple algorithm
	 * we both make the balls behave sort of realistic and at the same time reduce the computational
	 * overhead a whole lot.
	 *
	 * @param other The ball that may have hit this ball.
	 *
	 * @return True if the two objects collided, false if not.
	 */
	public boolean checkCollisionWith(BounceBall other) {

		// The balls touch when their centres are the sum of the radii apart. Radii 6 and 8 give
		// 14, squared 196.
		double origRadius = (other.mDRadius + mDRadius);
		double origSquare = (origRadius * origRadius);

		// Get the squared distance between the two balls using the new positions. The new
		// distance will be required below...
		double newSquare = getNewDistWithSquared(other);
		// A distance exactly equal to the touch distance counts as a collision.
		if (newSquare > origSquare) {
			return false;
		}

		// Get the old distance between the two balls using the old positions and the new
		// distance calculated above...
		double origDistance = Math.sqrt(getOldDistWithSquared(other));
		// The fraction is (touch - new) / (old - new). With touch 14, new 10 and old 18 it is 4 /
		// 8 = 0.5, so both balls go halfway back.
		double newDistance = Math.sqrt(newSquare);

		// Calculate the distance fraction we need to "move back" the two balls so they are resting up to each other...
		// Balls that came no closer stay where they are, and none goes back past its old position.
		double distanceFraction = 0.0D;
		if (origDistance > newDistance) {
			distanceFraction = Math.min(1.0D, ((Math.sqrt(origSquare) - newDistance) / (origDistance - newDistance)));
		}

		// Scale the current move on both objects with the calculated fraction, so that the objects
		// has moved "back" as much as they are supposed to move BEFORE they hit each other.
		scaleCurrentMove(distanceFraction);
		other.scaleCurrentMove(distanceFraction);

		// Get the new difference.
		double xDiff = (other.mNewX - mNewX);
		double yDiff = (other.mNewY - mNewY);

		// .. and in turn get the new distance between the positions (later referred to as "distance").
		newDistance = Math.sqrt(getNewDistWithSquared(other));
		// Balls on the very same spot have no line between them to exchange speed along.
		if (newDistance == 0.0D) {
			return false;
		}

		// Get the x and y from this object to the other object relative to the distance between the two.
		xDiff /= newDistance;
		// xDiff and yDiff now form a unit vector from this ball toward the other.
		yDiff /= newDistance;

		// Also get the normal speed values for both objects.
		double mySpeed = getSpeed();
		double otherSpeed = other.getSpeed();

		// Get the factor describing each objects speed along the line between the two objects.
		double myFact = (((mXSpeed * xDiff) + (mYSpeed * yDiff)) / mySpeed);
		// Each factor is the cosine between a ball's velocity and the line toward the other ball.
		double otherFact = (((other.mXSpeed * -xDiff) + (other.mYSpeed * -yDiff)) / otherSpeed);

		// Check for direction swap.
		int swap = 0;
		if (!(myFact < 0.0D)) {
			swap = (swap | 1);
		}
		if (!(otherFact < 0.0D)) {
			swap = (swap | 2);
		}
		// Balls that both move away from each other already keep their speeds.
		if (swap == 0) {
			return false;
		}

		// Process me: the part of my speed along the line between the balls.
		double currentFactor = myFact;
		// Factor times speed is the velocity component along the line between centres.
		currentFactor *= mySpeed;

		// Transfer my speed along the x axis to the other ball.
		double tmpVal = (currentFactor * xDiff);
		// Velocity along the line is exchanged and the perpendicular part is kept, as in an
		// elastic hit of equal masses. Both factors were taken before any speed changed, so the
		// second transfer uses the other ball's original component.
		other.mXSpeed += tmpVal;
		mXSpeed -= tmpVal;

		// Transfer my speed along the y axis to the other ball.
		tmpVal = (currentFactor * yDiff);
		other.mYSpeed += tmpVal;
		mYSpeed -= tmpVal;

		// Process the other: the part of its speed along the line between the balls.
		currentFactor = otherFact;
		currentFactor *= otherSpeed;

		// Transfer the others speed along the x axis to this ball.
		tmpVal = (currentFactor * -xDiff);
		mXSpeed += tmpVal;
		other.mXSpeed -= tmpVal;

		// Transfer the others speed along the y axis to this ball.
		tmpVal = (currentFactor * -yDiff);
		mYSpeed += tmpVal;
		other.mYSpeed -= tmpVal;

		// Every path past the early returns reports a collision.
		return true;
	}

	/**
	 * Updates the current positional values based on what was calculated during the recalculate phaze.
	 */
	public void updateValues() {
		// The commit must come only after every pair check involving this ball, since those checks
		// read both old and new positions.
		mXCoordinate = mNewX;
		mYCoordinate = mNewY;
	}

	/**
	 * Paints the ball on the current position using the present colours.
	 *
	 * @param gfx The gfx context to use to paint the ball on.
	 * @param drawableWidth The width of the drawable area.
	 * @param drawableHeight The height of the drawable area.
	 */
	public void paintMe(Graphics gfx, int drawableWidth, int drawableHeight) {

		// Get the coordinate where to paint the ball.
		int xCoord = ((int)mXCoordinate - mRadius);
		// Screen Y grows downward, so the height is flipped. With height 480 and Y 10 the centre
		// is at 470, and the radius is subtracted for the top-left corner.
		int yCoord = ((int)(drawableHeight - mYCoordinate) - mRadius);

		// Paint the darker colour shadow.
		gfx.setColor(mDimColour);
		gfx.fillOval(xCoord, yCoord, (2 * mRadius), (2 * mRadius));

		// Paint the ball itself.
		gfx.setColor(mColour);
		// The inner oval is offset by 2 and has half the outer diameter.
		gfx.fillOval(xCoord + 2, yCoord + 2, mRadius, mRadius);

		// Paint the brighter colour shadow.
		gfx.setColor(mBrightColour);
		// The highlight sits two thirds of a radius in from the top-left corner.
		xCoord += ((mRadius * 2) / 3);
		yCoord += ((mRadius * 2) / 3);
		gfx.drawLine(xCoord, yCoord, xCoord + 1, yCoord);
		gfx.drawLine(xCoord, yCoord + 1, xCoord + 1, yCoord + 1);
	}
}
