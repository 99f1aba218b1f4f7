/*
 * Runs one short-lived piece of debris that drifts under physics and fades out. The constructor
 * picks one of the debris textures at random and adds a small circular body to the physics world.
 * Each update takes the frame time off the remaining life and syncs the sprite's position,
 * rotation and alpha with the body. The piece removes itself once it is fully off screen or out of
 * life.
 */
package eu.dravito.gdx.asteroids.world.debris;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Mass;
import org.dyn4j.geometry.Vector2;

public class Debris implements GameObject {
    /**
     * MathUtils.random(int, int) includes both ends, so textures 0, 1 and 2 can all be chosen.
     */
    private static final int GRAPHICS_MAX_INDEX = 2;

    private final DebrisGroup group;
    private Sprite sprite;
    private Body body;
    /**
     * Seconds left before the piece removes itself.
     */
    private float live;

    public Debris(DebrisGroup group) {
        this.live = 20;
        this.group = group;
        sprite = new Sprite(new Texture("graphics/debris_" + MathUtils.random(0, GRAPHICS_MAX_INDEX) + ".png"));
        body = new Body();
        body.addFixture(new Circle(8));
        // A much lighter body than a bullet (0.0125 against 0.2), so collisions push it around
        // easily.
        body.setMass(new Mass(new Vector2(), 0.0125, 1));
        body.setUserData(this);
        group.getPhysicsWorld().addBody(body);
    }

    public void setTranslation(Vector2 translation) {
        sprite.setCenter((float) translation.x, (float) translation.y);
        body.getTransform().setTranslation(translation);
    }

    public void setLinearVelocity(Vector2 velocity) {
        body.setLinearVelocity(velocity);
    }

    @Override
    public void update() {
        updateLive();
        updateSprite();
        if (outOfBounds() || outOfLive())
            remove();
    }

    private void updateLive() {
        live -= Gdx.graphics.getDeltaTime();
    }

    private void updateSprite() {
        sprite.setCenter((float) body.getTransform().getTranslationX(), (float) body.getTransform().getTranslationY());
        sprite.setRotation((float) Math.toDegrees(body.getTransform().getRotation()));
        // The alpha stays at 1 until the last 2 seconds of life, then fades; for example live = 1
        // gives 1 / 2 = 0.5.
        sprite.setAlpha(MathUtils.clamp(live / 2f, 0f, 1f));
    }

    private boolean outOfBounds() {
        Vector2 translation = body.getTransform().getTranslation();
        // The 8 is the circle radius, so the piece goes only when it is wholly outside the screen.
        return translation.x + 8 < 0 || translation.x - 8 > Constants.WIDTH || translation.y + 8 < 0 || translation.y - 8 > Constants.HEIGHT;
    }

    private boolean outOfLive() {
        return live <= 0;
    }

    public void remove() {
        body.getWorld().removeBody(body);
        group.remove(this);
        dispose();
    }

    @Override
    public void draw(Batch batch) {
        sprite.draw(batch);
    }

    @Override
    public void dispose() {
        sprite.getTexture().dispose();
    }
}
