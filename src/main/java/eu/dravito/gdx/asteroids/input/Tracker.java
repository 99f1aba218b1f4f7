/*
 * Edge detector: setDown records each frame's state, isJustPressed is true only on an up-to-down
 * change, and touch merges several pointers beforehand.
 */
package eu.dravito.gdx.asteroids.input;

public class Tracker {

    private boolean touched, down, justPressed;

    public void touch(boolean touch) {
        touched = touched || touch;
    }

    public void setDownIfTouched() {
        setDown(touched);
        touched = false;
    }

    public void setDown(boolean down) {
        justPressed = down && !this.down;
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isJustPressed() {
        return justPressed;
    }

}
