/*
 * Holds the shared behaviour of a pickup that sits in a container until a player touches it or its
 * time runs out. Subclasses only supply the texture path, the sensor fixtures and the effect on
 * the player. The constructor calls getTexture and addFixtures, so they run before any subclass
 * constructor body and must not rely on subclass fields. In both the touch case and the timeout
 * case, the pickup plays a sound and asks its container to clear it, which disposes it.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.contact.ContactPoint;
import org.dyn4j.geometry.Vector2;

public abstract class Pickup implements GameObject {
    private PickupContainer container;
    private float timeLeft;
    private Sprite sprite;
    private Body body;

    public Pickup(PickupContainer container) {
        this.container = container;
        // The int form of MathUtils.random includes both ends, so the pickup lasts a whole number
        // of seconds from 15 to 30.
        timeLeft = MathUtils.random(15, 30);
        sprite = new Sprite(new Texture(getTexture()));
        body = new Body();
        addFixtures(body);
        body.setUserData(this);
        // The body is added only after the fixtures and user data are set, so the player contact
        // code can find this pickup through getUserData.
        container.getPhysicsWorld().addBody(body);
        container.playSpawn();
    }

    protected abstract String getTexture();

    protected abstract void addFixtures(Body body);

    public void setTranslation(Vector2 translation) {
        sprite.setCenter((float) translation.x, (float) translation.y);
        body.getTransform().setTranslation(translation);
    }

    @Override
    public void update() {
        updateTime();
        checkCollision();
    }

    private void updateTime() {
        this.timeLeft -= Gdx.graphics.getDeltaTime();
        if (timeLeft <= 0) {
            container.playDisappear();
            container.clear();
        }
    }

    private void checkCollision() {
        // Passing true asks dyn4j only for sensor contacts, which are the only kind these
        // sensor-only fixtures produce.
        for (ContactPoint contact : body.getContacts(true)) {
            Object other;
            if (body == contact.getBody1())
                other = contact.getBody2().getUserData();
            else
                other = contact.getBody1().getUserData();
            if (other instanceof GamePlayer) {
                GamePlayer player = (GamePlayer) other;
                doAction(player);
                container.playCollect();
                container.clear();
                // One touch gives one pickup, though it can report several contact points.
                break;
            }
        }
    }

    protected abstract void doAction(GamePlayer player);

    @Override
    public void draw(Batch batch) {
        sprite.draw(batch);
    }

    @Override
    public void dispose() {
        // Unlike a bullet, a pickup takes its body out of the physics world here in dispose, so
        // clearing the container is enough to remove it fully.
        body.getWorld().removeBody(body);
        sprite.getTexture().dispose();
    }
}
