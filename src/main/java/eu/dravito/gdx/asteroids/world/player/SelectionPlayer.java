/*
 * Shows one ship type on a selection screen: it spins slowly, switches its thruster on and off,
 * and slides and scales with short eased animations. The owner sets a centre and a width, then
 * places the ship by a horizontal offset from that centre, either at once or through moveTo, which
 * can carry the ship out one edge and back in the other. update advances rotation, the thrust
 * timer, scale and movement by the frame time, then passes the resulting centre to PlayerGraphics.
 */
package eu.dravito.gdx.asteroids.world.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;

import eu.dravito.gdx.asteroids.world.util.GameObject;

public class SelectionPlayer implements GameObject {

	private PlayerType type;
	private PlayerGraphics graphics;

	/**
	 * Counts down to the next thrust toggle, so the first toggle comes one second in.
	 */
	private float thrustTimer = 1;

	private Interpolation scaleAnimation;
	private float scaleStart;
	private float scaleEnd;
	private float scaleCurrentTime;
	private float scaleTotalTime;

	/* Center position the offset is relative to */
	private float centerX;
	private float centerY;

	private float currentOffset;
	/**
	 * Only the width is kept; half of it is where a breaking move crosses the edge.
	 */
	private float width;

	/* Offset animation. When breaking, the ship leaves at one edge and re-enters from the other */
	private Interpolation moveAnimation;
	private float startOffset;
	private float endOffset;
	private boolean breaking;
	private float moveCurrentTime;
	private float moveTotalTime;

	public SelectionPlayer(PlayerType type) {
		this.type = type;
		graphics = new PlayerGraphics();
		graphics.reset(type);
	}

	public PlayerType getType() {
		return type;
	}

	public void setCenter(float x, float y) {
		this.centerX = x;
		this.centerY = y;
	}

	public void setSize(float width, float height) {
		this.width = width;
	}

	/* Sets the offset immediately, cancelling any running movement */
	public void setOffset(float offset) {
		moveAnimation = null;
		currentOffset = offset;
	}

	/* Starts animating the offset towards the given value */
	public void moveTo(float offset, boolean breaking) {
		// If a move is running, the new one starts from that move's target, so the ship jumps to
		// where the old move would have ended.
		if (moveAnimation == null) {
			startOffset = currentOffset;
		} else {
			startOffset = endOffset;
		}
		endOffset = offset;
		this.breaking = breaking;
		moveCurrentTime = 0;
		// Every move lasts 0.2 s with pow2 easing.
		moveTotalTime = .2f;
		moveAnimation = Interpolation.pow2;
	}

	public void setScale(float scale) {
		scaleAnimation = null;
		graphics.setScale(scale);
	}

	public void scaleTo(float value) {
		scaleAnimation = Interpolation.pow2;
		// This starts from the current scale, so a new scaleTo during a running animation carries
		// on from where the ship is now.
		scaleStart = graphics.getScale();
		scaleEnd = value;
		scaleCurrentTime = 0;
		scaleTotalTime = .2f;
	}

	@Override
	public void update() {
		updateRotating();
		updateThrusting();
		updateScale();
		updateMovement();
		graphics.update();
	}

	private void updateRotating() {
		// Constant clockwise spin of 60 degrees per second.
		graphics.rotate(-60 * Gdx.graphics.getDeltaTime());
	}

	private void updateThrusting() {
		thrustTimer -= Gdx.graphics.getDeltaTime();
		if (thrustTimer <= 0) {
			graphics.setThrusting(!graphics.isThrusting());
			// The flame stays on for 3 s and off for 1 s. Adding to the timer keeps the leftover
			// time: at -0.02 the flame turns on and the next toggle comes after 2.98 s.
			thrustTimer += graphics.isThrusting() ? 3 : 1;
		}
	}

	private void updateScale() {
		if (scaleAnimation != null) {
			scaleCurrentTime += Gdx.graphics.getDeltaTime();
			float progress = scaleCurrentTime / scaleTotalTime;
			if (progress < 1) {
				graphics.setScale(scaleAnimation.apply(scaleStart, scaleEnd, progress));
			} else {
				scaleAnimation = null;
				graphics.setScale(scaleEnd);
			}
		}
	}

	private void updateMovement() {
		if (moveAnimation != null) {
			moveCurrentTime += Gdx.graphics.getDeltaTime();
			float progress = moveCurrentTime / moveTotalTime;
			if (progress < 1) {
				if (breaking) {
					// Easing is applied once across the whole move and then split at its midpoint
					// into two straight legs, so the ship crosses the edge halfway through the
					// move.
					float alpha = moveAnimation.apply(progress);
					float from, to;
					// Moving to a larger offset leaves at the left edge and re-enters from the
					// right. With width 960, going from 0 to 300 runs 0 to -480, then 480 to 300.
					float sign = startOffset < endOffset ? -1 : 1;
					if (alpha < .5f) {
						from = startOffset;
						to = sign * (width / 2);
						alpha = 2 * alpha;
					} else {
						from = -sign * (width / 2);
						to = endOffset;
						alpha = 2 * (alpha - .5f);
					}
					currentOffset = from + alpha * (to - from);
				} else {
					currentOffset = moveAnimation.apply(startOffset, endOffset, progress);
				}
			} else {
				moveAnimation = null;
				currentOffset = endOffset;
			}
		}
		// The centre is set every frame, so setCenter and setOffset take effect on the next update
		// even when no animation is running.
		graphics.setCenter(centerX + currentOffset, centerY);
	}

	@Override
	public void draw(Batch batch) {
		graphics.draw(batch);
	}

	@Override
	public void dispose() {
		graphics.dispose();
	}
}
