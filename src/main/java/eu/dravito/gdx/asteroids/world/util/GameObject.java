package eu.dravito.gdx.asteroids.world.util;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A part of the world that is updated, drawn and disposed once per frame by its owner.
 */
public interface GameObject {

    void update();

    void draw(Batch batch);

    void dispose();
}
