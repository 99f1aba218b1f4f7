package eu.dravito.gdx.asteroids.world.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Updates, draws and disposes all of its members. Members may remove themselves while being
 * updated, so update walks a snapshot of the members.
 */
public class Group<T extends GameObject> implements GameObject {

    protected SnapshotArray<T> objects = new SnapshotArray<>();

    public void remove(T object) {
        objects.removeValue(object, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        // begin() gives an Object[] at run time, so the members are cast one by one.
        Object[] snapshot = objects.begin();
        for (int i = 0, n = objects.size; i < n; i++) {
            ((T) snapshot[i]).update();
        }
        objects.end();
    }

    @Override
    public void draw(Batch batch) {
        for (T object : objects) {
            object.draw(batch);
        }
    }

    @Override
    public void dispose() {
        for (T object : objects) {
            object.dispose();
        }
    }
}
