import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * class BounceBallTest
 *
 * Job 4: the ball physics, gravity, wall bounces and ball-to-ball collisions, and the drawing
 * of a ball.
 */
public final class BounceBallTest {

	/**
	 * Tolerance for comparing coordinates and speeds.
	 */
	private static final double kDelta = 1e-9;

	/**
	 * One step moves X at its speed and Y under constant gravity; a step is capped at one second.
	 */
	@Test
	public void testRecalcGravityStepAndOneSecondCap() throws Exception {
		BounceBall ball = ball(100, 200, 10, 0, 6);
		step(ball, 20);
		assertEquals(100.2, get(ball, "mXCoordinate"), kDelta);
		assertEquals(200 - 0.014, get(ball, "mYCoordinate"), kDelta);
		assertEquals(-1.4, get(ball, "mYSpeed"), kDelta);

		ball = ball(100, 200, 10, 0, 6);
		step(ball, 5000);
		assertEquals(110, get(ball, "mXCoordinate"), kDelta);
		assertEquals(165, get(ball, "mYCoordinate"), kDelta);
		assertEquals(-70, get(ball, "mYSpeed"), kDelta);
	}

	/**
	 * A ball that would pass a wall, one radius in from each edge, is set just inside it and
	 * turned back, also when the window shrank and left it past two walls on another ball's spot.
	 */
	@Test
	public void testRecalcBouncesOffEachWall() throws Exception {
		BounceBall left = ball(10.5, 200, -100, 0, 10);
		step(left, 20);
		assertEquals(10.01, get(left, "mXCoordinate"), kDelta);
		assertEquals(100, get(left, "mXSpeed"), kDelta);

		BounceBall right = ball(629.5, 200, 100, 0, 10);
		step(right, 20);
		assertEquals(629.99, get(right, "mXCoordinate"), kDelta);
		assertEquals(-100, get(right, "mXSpeed"), kDelta);

		BounceBall bottom = ball(300, 10.5, 0, -100, 10);
		step(bottom, 20);
		assertEquals(10.01, get(bottom, "mYCoordinate"), kDelta);
		assertEquals(101.4, get(bottom, "mYSpeed"), kDelta);

		BounceBall top = ball(300, 469.5, 0, 100, 10);
		step(top, 20);
		assertEquals(469.99, get(top, "mYCoordinate"), kDelta);
		assertEquals(-98.6, get(top, "mYSpeed"), kDelta);

		BounceBall first = ball(600, 400, 10, 0, 10);
		BounceBall second = ball(610, 410, 20, 0, 10);
		long now = (Long)BounceTest.field(first, "mLastUpdate") + 20;
		first.recalc(400, 300, now);
		second.recalc(400, 300, now);
		second.checkCollisionWith(first);
		first.updateValues();
		second.updateValues();
		assertTrue((get(first, "mXCoordinate") < 390) && (get(first, "mYCoordinate") < 290));
		assertTrue((get(second, "mXCoordinate") < 390) && (get(second, "mYCoordinate") < 290));
		assertEquals(-20, get(second, "mXSpeed"), kDelta);
	}

	/**
	 * Balls apart do not collide and are left alone; balls that overlap are moved back to the
	 * touching distance, swap the speed along the line between them and keep the rest. Overlapping
	 * balls that came no closer are not moved back, and those moving apart keep their speeds.
	 */
	@Test
	public void testCheckCollisionWith() throws Exception {
		BounceBall mine = ball(100, 100, 10, 5, 10);
		BounceBall other = ball(300, 100, -20, 3, 10);
		assertFalse(mine.checkCollisionWith(other));
		assertEquals(100, get(mine, "mNewX"), kDelta);
		assertEquals(300, get(other, "mNewX"), kDelta);
		assertEquals(10, get(mine, "mXSpeed"), kDelta);
		assertEquals(-20, get(other, "mXSpeed"), kDelta);

		mine = ball(80, 100, 10, 5, 10);
		set(mine, "mNewX", 95);
		other = ball(120, 100, -20, 3, 10);
		set(other, "mNewX", 105);
		assertTrue(mine.checkCollisionWith(other));
		assertEquals(90, get(mine, "mNewX"), kDelta);
		assertEquals(110, get(other, "mNewX"), kDelta);
		assertEquals(-20, get(mine, "mXSpeed"), kDelta);
		assertEquals(5, get(mine, "mYSpeed"), kDelta);
		assertEquals(10, get(other, "mXSpeed"), kDelta);
		assertEquals(3, get(other, "mYSpeed"), kDelta);

		mine = ball(100, 100, 50, 0, 10);
		set(mine, "mNewX", 101);
		other = ball(110, 100, 50, 0, 10);
		set(other, "mNewX", 111);
		assertTrue(mine.checkCollisionWith(other));
		assertEquals(101, get(mine, "mNewX"), kDelta);
		assertEquals(111, get(other, "mNewX"), kDelta);

		mine = ball(96, 100, -10, 0, 10);
		set(mine, "mNewX", 95);
		other = ball(104, 100, 20, 0, 10);
		set(other, "mNewX", 105);
		assertFalse(mine.checkCollisionWith(other));
		assertEquals(-10, get(mine, "mXSpeed"), kDelta);
		assertEquals(20, get(other, "mXSpeed"), kDelta);
	}

	/**
	 * Y is measured upward: a ball low in Y is drawn near the bottom of the area.
	 */
	@Test
	public void testPaintMeFlipsY() throws Exception {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics gfx = image.getGraphics();
		ball(100, 20, 0, 0, 9).paintMe(gfx, 640, 480);
		gfx.dispose();
		assertNotEquals(Color.black.getRGB(), image.getRGB(100, 460));
		assertEquals(Color.black.getRGB(), image.getRGB(100, 20));
	}

	/**
	 * Creates a ball on a 640x480 canvas and places it, as recalc and updateValues would.
	 * @param x The X coordinate, old and new.
	 * @param y The Y coordinate, old and new.
	 * @param xSpeed The speed along the X axis.
	 * @param ySpeed The speed along the Y axis.
	 * @param radius The ball radius.
	 * @return The ball.
	 */
	private static BounceBall ball(double x, double y, double xSpeed, double ySpeed, int radius) throws Exception {
		BounceBall ball = new BounceBall(Color.red, 0.5, xSpeed, 0.5, radius, new Dimension(640, 480));
		set(ball, "mXCoordinate", x);
		set(ball, "mNewX", x);
		set(ball, "mYCoordinate", y);
		set(ball, "mNewY", y);
		set(ball, "mYSpeed", ySpeed);
		return ball;
	}

	/**
	 * Moves a ball on a 640x480 canvas as the canvas does, by a recalc and an updateValues.
	 * @param ball The ball.
	 * @param millis The time elapsed since its last update.
	 */
	private static void step(BounceBall ball, long millis) throws Exception {
		ball.recalc(640, 480, (Long)BounceTest.field(ball, "mLastUpdate") + millis);
		ball.updateValues();
	}

	/**
	 * @param ball The ball.
	 * @param name The name of a double field.
	 * @return The field's value.
	 */
	private static double get(BounceBall ball, String name) throws Exception {
		return (Double)BounceTest.field(ball, name);
	}

	/**
	 * @param ball The ball.
	 * @param name The name of a double field.
	 * @param value The value to set.
	 */
	private static void set(BounceBall ball, String name, double value) throws Exception {
		Field field = BounceBall.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setDouble(ball, value);
	}
}
