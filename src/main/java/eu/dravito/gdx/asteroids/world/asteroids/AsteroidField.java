/*
 * Manages the group of asteroids: it spawns them at the screen edges, plays a sound and a pooled
 * particle effect when one reports a pop, and can clear the centre. Each update may spawn one
 * asteroid, then steps the pop effects and frees the finished ones, then runs the group's own
 * update.
 */
package eu.dravito.gdx.asteroids.world.asteroids;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.util.Group;

import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;

/**
 * This is a collection of asteroids. It creates new asteroids, pops asteroids, manages a popping sound and clears
 * asteroids.
 */
public class AsteroidField extends Group<Asteroid> {
	
	// --- Fields ---
	
	private AsteroidsWorld world;
	private float multiplier;
	private Sound pop;
	private ParticleEffect prototype;
	private ParticleEffectPool pool;
	private Array<ParticleEffectPool.PooledEffect> effects;
	
	// --- Constructor ---
	
	public AsteroidField(AsteroidsWorld world) {
		this.world = world;
		createSound();
		createEffects();
		resetMultiplier();
	}
	
	private void createSound() {
		pop = Gdx.audio.newSound(Gdx.files.internal("sounds/pop.wav"));
	}
	
	private void createEffects() {
		prototype = new ParticleEffect();
		prototype.load(Gdx.files.internal("particles/pop.p"), Gdx.files.internal("particles"));
		prototype.start();
		// The free list starts with capacity 2 and keeps at most 100 freed pop effects.
		pool = new ParticleEffectPool(prototype, 2, 100);
		effects = new Array<>();
	}
	
	// --- Methods ---
	
	public World getPhysicsWorld() {
		return world.getPhysicsWorld();
	}
	
	public void clear() {
		Object[] asteroids = objects.begin();
		for (int i = 0, n = objects.size; i < n; i++) {
			Asteroid asteroid = (Asteroid) asteroids[i];
			Vector2 difference = new Vector2(480.0, 320.0).to(asteroid.getTranslation());
			// Asteroids within 128 of (480, 320) are removed, including one exactly at the centre
			// whose zero difference could not be normalized. The rest are pushed straight away
			// from the centre at 500; for example, one at (800, 320) gets a velocity of (500, 0).
			if (difference.getMagnitude() < 128) {
				asteroid.remove();
			} else {
				asteroid.setLinearVelocity(difference.getNormalized().multiply(500));
			}
		}
		objects.end();
	}
	
	public void resetMultiplier() {
		setMultiplier(1f);
	}
	
	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}
	
	public void pop(float x, float y) {
		pop.play();
		ParticleEffectPool.PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		spawnAsteroid();
		updateEffects();
		super.update();
	}
	
	private void spawnAsteroid() {
		// The chance per frame is delta × multiplier, so with multiplier 1 about one asteroid
		// spawns per second on average. A product of 1 or more spawns one every frame.
		if (MathUtils.randomBoolean(Gdx.graphics.getDeltaTime() * multiplier)) {
			float x, y;
			float vx, vy;
			// Both edge pairs are equally likely. The fixed coordinate is 32 outside the screen,
			// and the speed across that edge is 100 toward the inside, for example y = -32 gives
			// vy = 100 and y = 672 gives vy = -100. The sideways speed is between -50 and 50.
			if (MathUtils.randomBoolean()) {
				x = MathUtils.random(-32, 992);
				y = MathUtils.randomBoolean() ? -32 : 672;
				vx = MathUtils.random(-50, 50);
				vy = -Math.signum(y) * 100f;
			} else {
				x = MathUtils.randomBoolean() ? -32 : 992;
				y = MathUtils.random(-32, 672);
				vx = -Math.signum(x) * 100f;
				vy = MathUtils.random(-50, 50);
			}
			Asteroid asteroid = new Asteroid(this);
			asteroid.setTranslation(x, y);
			asteroid.setLinearVelocity(vx, vy);
			objects.add(asteroid);
		}
	}
	
	private void updateEffects() {
		// Walks backwards, so removing a finished effect skips none of the others.
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = effects.get(i);
			effect.update(Gdx.graphics.getDeltaTime());
			if (effect.isComplete()) {
				effects.removeIndex(i);
				// free hands the finished effect back to the pool so that a later pop can reuse
				// it.
				effect.free();
			}
		}
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		for (ParticleEffectPool.PooledEffect effect : effects) {
			effect.draw(batch);
		}
		super.draw(batch);
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		prototype.dispose();
		pop.dispose();
		super.dispose();
	}
}
