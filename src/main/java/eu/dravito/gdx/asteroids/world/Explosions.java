/*
 * Keeps a list of live ParticleContainer explosions, backed by a pool of copies of one effect
 * loaded from particles/explosion.p. explosion adds a container at a point, optionally with a
 * velocity. update steps each container and draw draws them in list order. obtain and remove are
 * the public hooks for taking a pooled effect and for dropping a container from the list.
 */
package eu.dravito.gdx.asteroids.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;

import eu.dravito.gdx.asteroids.world.explosions.ParticleContainer;
import eu.dravito.gdx.asteroids.world.util.GameObject;

/**
 * This is a collection of particle explosions. It handles the creating, updating, drawing and disposing.
 */
public class Explosions implements GameObject {
	
	// --- Fields ---
	
	private ParticleEffect prototype;
	private ParticleEffectPool pool;
	private Array<ParticleContainer> active;
	
	// --- Constructor ---
	
	public Explosions(AsteroidsWorld world) {
		prototype = new ParticleEffect();
		// The second argument is the directory that the effect's images are loaded from.
		prototype.load(Gdx.files.internal("particles/explosion.p"), Gdx.files.internal("particles"));
		prototype.start();
		// The free list starts with capacity 2 and keeps at most 10 freed effects; obtain makes a
		// new copy when none is free.
		pool = new ParticleEffectPool(prototype, 2, 10);
		active = new Array<>();
	}
	
	// --- Methods ---
	
	public void explosion(float x, float y) {
		ParticleContainer container = new ParticleContainer(this);
		container.setPosition(x, y);
		active.add(container);
	}
	
	public void explosion(float x, float y, float velocityX, float velocityY) {
		ParticleContainer container = new ParticleContainer(this);
		container.setPosition(x, y);
		container.setVelocity(velocityX, velocityY);
		active.add(container);
	}
	
	public ParticleEffectPool.PooledEffect obtain() {
		return pool.obtain();
	}
	
	public void remove(ParticleContainer container) {
		// Matches the container by identity, and does nothing if it is not in the list.
		active.removeValue(container, true);
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		// Walks backwards, since a finished container removes itself from active.
		for (int i = active.size - 1; i >= 0; i--) {
			active.get(i).update();
		}
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		for (ParticleContainer container : active) {
			container.draw(batch);
		}
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		prototype.dispose();
	}
}
