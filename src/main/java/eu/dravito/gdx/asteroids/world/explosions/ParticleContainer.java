package eu.dravito.gdx.asteroids.world.explosions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

import eu.dravito.gdx.asteroids.world.Explosions;

/**
 * One pooled explosion effect that drifts with a velocity. Once the effect is complete it goes
 * back to the pool and the container removes itself from the explosions.
 */
public class ParticleContainer {
    private final Explosions explosions;
    private ParticleEffectPool.PooledEffect effect;
    private float x, y;
    private float velocityX, velocityY;

    public ParticleContainer(Explosions explosions) {
        this.explosions = explosions;
        effect = explosions.obtain();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        effect.setPosition(x, y);
    }

    public void setVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public void update() {
        float delta = Gdx.graphics.getDeltaTime();
        setPosition(x + velocityX * delta, y + velocityY * delta);
        effect.update(delta);
        if (effect.isComplete()) {
            effect.free();
            explosions.remove(this);
        }
    }

    public void draw(Batch batch) {
        effect.draw(batch);
    }
}
