/*
 * First-person camera that moves through a block World. Each act call applies vertical motion,
 * then takes a horizontal step chosen by the directions field. Candidate positions are tested
 * against solid blocks near the camera before being committed, and update then rebuilds the
 * matrices. In walk mode gravity, jumping and landing apply and height is held while stepping;
 * otherwise the camera flies along its full view direction. setWorld must be called before
 * setIsWalk, jump or act, since all three query the world. Scratch vectors and the bound box are
 * shared, so act overwrites what getBound returned.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class MCamera extends PerspectiveCamera {
	public static final float width = 0.25f;
	public static final float height = 1.5f;
	private World world;

	public MCamera() {
		super(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		near = 0.01f;
		far = 42f;

		// Turns the default view direction half a turn about the vertical axis, so a new camera
		// faces the opposite way.
		direction.rotate(Vector3.Y, 180);
	}
	public void setWorld(World world) {
		this.world = world;
	}
	private boolean isWalk = true;

	/**
	 * Walk mode is the slower setting: out of water 4 against 6 units per second, in water 2
	 * against 3. changeVInWater uses 1 and 2 in water, so the speed depends on which method ran
	 * last.
	 */
	public void setIsWalk(boolean isWalk) {
		this.isWalk = isWalk;
		if (world.isInWater())
			this.walkSpeed = isWalk ? 2.0f : 3.0f;
		else
			this.walkSpeed = isWalk ? 4.0f : 6.0f;
	}
	public void changeVInWater(){
        if (world.isInWater())
            this.walkSpeed = isWalk ? 1.0f : 2.0f;
        else
            this.walkSpeed = isWalk ? 4.0f : 6.0f;
        }
	
	/**
	 * Current move command, one of the byte constants below; act reads it on every call and it
	 * stays set until another command replaces it.
	 */
	public byte directions = 0;
	public static final byte stop = 0;
	public static final byte up = 1;
	public static final byte bottom = 2;
	public static final byte left = 3;
	public static final byte right = 4;
	private float walkSpeed = 4f;
	/**
	 * Added to position.y once per act call and not scaled by deltaTime, so fall speed follows the
	 * frame rate.
	 */
	private float verticalVelocity = 0;
	private final float gravity = 0.02f;
	private final Vector3 tmpV0 = new Vector3();
	private final Vector3 tmpV1 = new Vector3();

	public void rotateAround(float yawAngle, float pitchAngle) {
		// the byte constant "up" hides the camera's up vector
		tmpV1.set(direction).crs(super.up).y = 0f;

		rotateAround(position, tmpV1.nor(), pitchAngle);
		rotateAround(position, Vector3.Y, -yawAngle);
	}

	public void jump() {
		// A new jump is ignored until isJump is cleared, which happens on landing or once upward
		// motion in water ends. Out of water, 0.25 minus 0.02 per call stays upward for 13 calls
		// (0.25 - 12*0.02 = 0.01, then negative).
		if (!isJump) {
			isJump = true;
			if (world.isInWater())
				verticalVelocity = 0.2f;
			else
				verticalVelocity = 0.25f;
		}
	}

	public void left() {
		directions = left;
	}

	public void right() {
		directions = right;
	}

	public void up() {
		directions = up;
	}

	public void bottom() {
		directions = bottom;
	}

	public void stop() {
		directions = stop;
	}
	public BoundingBox bound = new BoundingBox();
	final float MAX_VY_WATER = -0.005f;
	private final float gravity_water = 0.0005f;
	private boolean isJump = false;

	public BoundingBox getBound() {
		// Box 0.5 wide and 1.5 tall centred on the current position.
		bound.set(tmpV2.set(position.x - width, position.y - 0.75f, position.z - width),
				tmpV3.set(position.x + width, position.y + 0.75f, position.z + width));
		return bound;
	}

	private final Vector3 tmpV2 = new Vector3();
	private final Vector3 tmpV3 = new Vector3();
	private final int rang = 1;

	/**
	 * Tests the candidate in tmpV0 with a box reaching 0.75 below and 0.3 above it, against each
	 * block in the 3x3x3 cells around its floored cell. Returns false at the first non-crossable
	 * block that intersects, true when the spot is free.
	 */
	private boolean isCross() {
		final int locX = MathUtils.floor(tmpV0.x);
		final int locY = MathUtils.floor(tmpV0.y);
		final int locZ = MathUtils.floor(tmpV0.z);

		bound.set(tmpV2.set(tmpV0.x - width, tmpV0.y - 0.75f, tmpV0.z - width),
				tmpV3.set(tmpV0.x + width, tmpV0.y + 0.3f, tmpV0.z + width));

		for (int y = -rang; y < rang + 1; y++) {
			for (int z = -rang; z < rang + 1; z++) {
				for (int x = -rang; x < rang + 1; x++) {
					if (locY > 0) {
						Block block = world.getBlock(locX + x, locY + y, locZ + z);
						if (block != null && !block.isCanCross) {
							// One MyBox instance is reused for every tested cell.
							tempBoundingBox.setBox(locX + x, locY + y, locZ + z);
							if (tempBoundingBox.intersects(bound)) {
								return false;
							}
						}
					} else {
						Block block = world.getBlock(locX + x, locY + y, locZ + z);
						if (block != null && !block.isCanCross) {
							tempBoundingBox.setBox(locX + x, locY + y, locZ + z);
							if (tempBoundingBox.intersects(bound)) {
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	private MyBox tempBoundingBox = new MyBox();

	/**
	 * Vertical counterpart of isCross for tmpV4, using a box 1.5 above and below and only the
	 * layer at the cell and the one beneath. Coordinates come from an int cast rather than floor.
	 */
	private boolean isDowning() {
		final int locX = (int) tmpV4.x;
		final int locY = (int) tmpV4.y;
		final int locZ = (int) tmpV4.z;

		bound.set(tmpV2.set(tmpV4.x - width, tmpV4.y - 1.5f, tmpV4.z - width),
				tmpV3.set(tmpV4.x + width, tmpV4.y + 1.5f, tmpV4.z + width));

		for (int y = -1; y < 1; y++) {
			for (int z = -1; z < rang + 1; z++) {
				for (int x = -1; x < rang + 1; x++) {
					if (locY > 0) {
						Block block = world.getBlock(locX + x, locY + y, locZ + z);
						if (block != null && !block.isCanCross) {
                            tempBoundingBox.setBox(locX + x, locY + y, locZ + z);
							if (tempBoundingBox.intersects(bound)) {
								return false;
							}
						}
					} else {
						Block block = world.getBlock(locX + x, locY + y, locZ + z);
						if (block != null && !block.isCanCross) {
                            tempBoundingBox.setBox(locX + x, locY + y, locZ + z);
							if (tempBoundingBox.intersects(bound)) {
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	private final Vector3 tmpV4 = new Vector3();

	/**
	 * Remembers whether the previous act call was in water, so the entry and exit changes run once
	 * per transition.
	 */
	boolean lastFrameInWater = false;

	public void act(float deltaTime) {
		if (!lastFrameInWater) {
			if (world.isInWater()) {
                changeVInWater();
                lastFrameInWater = world.isInWater();
				// On entering water, any fall or jump is replaced by the slowest sink.
				verticalVelocity = MAX_VY_WATER;
			}
		} else {
			if (world.isInWater()) {

				// Upward motion in water decays by 0.04 per call; once it stops, the jump ends and
				// a weak water gravity pulls down. The clamp keeps sinking at no more than 0.005
				// per call.
				if (verticalVelocity > 0) {
					verticalVelocity -= 0.04f;
				} else {
					isJump = false;
					verticalVelocity -= gravity_water;
				}
				if (verticalVelocity <= MAX_VY_WATER) {
					verticalVelocity = MAX_VY_WATER;
				}
			} else {
				lastFrameInWater = world.isInWater();
                changeVInWater();
			}
		}
		if (isWalk) {
			// The velocity is read before gravity is subtracted, so the first call after a jump
			// rises the full 0.25.
			tmpV4.set(position).add(0, verticalVelocity, 0);
			if (!world.isInWater())
				verticalVelocity -= gravity;
			if (isDowning()) {
				position.y = tmpV4.y;
			} else {
				// A blocked floor or ceiling both zero the velocity and end the jump, leaving the
				// height unchanged.
				verticalVelocity = 0;
				isJump = false;
			}
		}

		switch (directions) {
		case up:
			tmpV0.set(position).add(tmpV1.set(direction).scl(walkSpeed * deltaTime));
			// Walking keeps the current height so looking up or down never climbs or sinks; flying
			// follows the full direction.
			if (isWalk)
				tmpV0.y = position.y;
			if (!isCross()) {
				if(isWalk){
				// When blocked, turns the heading one degree further each round, alternating +i
				// and -i about the vertical axis, and takes the first free heading, sliding the
				// camera along walls. Nothing moves if all 90 angles are blocked.
				for (int i = 0; i < 90; i++) {
					tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, i).scl(walkSpeed * deltaTime));
					tmpV0.y = position.y;
					if (isCross()) {
						position.set(tmpV0);
						break;
					}
					tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, -i).scl(walkSpeed * deltaTime));
					tmpV0.y = position.y;
					if (isCross()) {
						position.set(tmpV0); 
						break;
					}
				}
				}else{
					for (int i = 0; i < 90; i++) {
						tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, i).scl(walkSpeed * deltaTime));
						if (isCross()) {
							position.set(tmpV0);
							break;
						}
						tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, -i).scl(walkSpeed * deltaTime));
						if (isCross()) {
							position.set(tmpV0);
							break;
						}
						// Flying also tries tilting about the world X axis, letting the camera
						// pass over or under an obstacle.
						tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.X, i).scl(walkSpeed * deltaTime));
						if (isCross()) {
							position.set(tmpV0);
							break;
						}
						tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.X, -i).scl(walkSpeed * deltaTime));
						if (isCross()) {
							position.set(tmpV0);
							break;
						}
					}
				}
			} else {
				position.set(tmpV0);
			}
			break;
		case bottom:
			tmpV0.set(position).add(tmpV1.set(direction).scl(-walkSpeed * deltaTime));
			if (isWalk)
				tmpV0.y = position.y;
			if (!isCross()) {
				// The sweep starts at 180 degrees, straight back, and narrows toward sideways,
				// stopping before 90.
				for (int i = 180; i > 90; i--) {

					tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y,i).scl(walkSpeed * deltaTime));
					if (isWalk)
						tmpV0.y = position.y;
					if (isCross()) {
						position.set(tmpV0); 
						break;
					}
					tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, -i).scl(walkSpeed * deltaTime));
					if (isWalk)
						tmpV0.y = position.y;
					if (isCross()) {
						position.set(tmpV0);
						break;
					}
				}
			} else {
				position.set(tmpV0); 
			}
			break;
		case left:
			// Strafing turns the direction a quarter turn about Y and, unlike forward and back,
			// has no sliding fallback.
			tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, 90).scl(walkSpeed * deltaTime));
			if (isWalk)
				tmpV0.y = position.y;
			if (isCross())
				position.set(tmpV0);
			break;
		case right:
			tmpV0.set(position).add(tmpV1.set(direction).rotate(Vector3.Y, -90).scl(walkSpeed * deltaTime));
			if (isWalk)
				tmpV0.y = position.y;
			if (isCross())
				position.set(tmpV0);
			break;
		case stop:
			break;
		}
		// Rebuilds the camera matrices from the new position and direction.
		update();
	}
}
