/*
 * Turns keyboard, touch and the first game controller into per-frame game actions. update must be
 * called once each frame. It rebuilds the continuous rotation and thrust values from scratch and
 * feeds each button-like source into its own Tracker, which turns a held state into a one-frame
 * "just pressed" edge. The public queries combine the sources with OR, so an action fires when any
 * device presses it. Touch splits the screen into zones: the outer quarters rotate, the upper
 * centre shoots and the lower centre thrusts.
 */
package eu.dravito.gdx.asteroids.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Xbox360;
import com.badlogic.gdx.utils.Array;

public class AsteroidsInput {

    /**
     * Touch pointers 0 through 19 are polled on every update.
     */
    private static final int MAX_TOUCHES = 20;

    private final Input input;
    private final Controller controller;

    /**
     * Reset to zero each update, then summed over controller, touch and keyboard, so it can go
     * beyond 1; for example, two fingers on the left quarter plus the left key give 3.
     */
    private double rotation;
    private boolean thrusting;
    /**
     * Each source has its own Tracker, so an edge on one device is not hidden while another device
     * is already held down.
     */
    private Tracker controllerShooting = new Tracker();
    private Tracker touchShooting = new Tracker();
    private Tracker keyboardShooting = new Tracker();
    private Tracker controllerPlay = new Tracker();
    private Tracker keyboardPlay = new Tracker();
    private Tracker controllerBack = new Tracker();
    private Tracker keyboardBack = new Tracker();
    private Tracker controllerExit = new Tracker();
    private Tracker keyboardExit = new Tracker();
    private Tracker axisLeft = new Tracker();
    private Tracker buttonLeft = new Tracker();
    private Tracker keyboardLeft = new Tracker();
    private Tracker axisRight = new Tracker();
    private Tracker buttonRight = new Tracker();
    private Tracker keyboardRight = new Tracker();

    /**
     * Only the controller found here is used; getController is not called again later.
     */
    public AsteroidsInput(Input input) {
        this.input = input;

        controller = getController();
    }

    private Controller getController() {
        Array<Controller> controllers = Controllers.getControllers();
        // Null when no controller is connected, which is why every controller read first checks
        // controllerAvailable.
        return controllers.size > 0 ? controllers.get(0) : null;
    }

    public boolean keyboardAvailable() {
        return input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard);
    }

    public boolean controllerAvailable() {
        return controller != null;
    }

    public double getRotation() {
        return rotation;
    }

    public boolean isThrusting() {
        return thrusting;
    }

    public boolean isShooting() {
        return controllerShooting.isJustPressed() || touchShooting.isJustPressed() || keyboardShooting.isJustPressed();
    }
    
    public boolean isPlay() {
        return controllerPlay.isJustPressed() || keyboardPlay.isJustPressed();
    }
    
    public boolean isBack() {
    	return controllerBack.isJustPressed() || keyboardBack.isJustPressed();
    }

    public boolean isExit() {
        return controllerExit.isJustPressed() || keyboardExit.isJustPressed();
    }

    public boolean isSelect() {
        return isLeft() || isRight();
    }

    public boolean isLeft() {
        return axisLeft.isJustPressed() || buttonLeft.isJustPressed() || keyboardLeft.isJustPressed();
    }

    public boolean isRight() {
        return axisRight.isJustPressed() || buttonRight.isJustPressed() || keyboardRight.isJustPressed();
    }

    public void update() {
        updateRotation();
        updateThrusting();
        updateShooting();
        updatePlay();
        updateBack();
        updateExit();
        updateLeft();
        updateRight();
    }

    private void updateRotation() {
        resetRotation();
        updateControllerRotation();
        updateTouchRotation();
        updateKeyboardRotation();
    }

    private void resetRotation() {
        rotation = 0;
    }

    private void updateControllerRotation() {
        // Stick values within 0.1 of centre are ignored. The value is negated so that pushing left
        // gives a positive rotation, like the left key. For example, an axis value of -0.6 gives a
        // rotation of 0.6. This value is assigned, not added, before touch and keys add their
        // steps.
        if (controllerAvailable() && Math.abs(controller.getAxis(Xbox360.AXIS_LEFT_X)) > 0.1f)
            rotation = -controller.getAxis(Xbox360.AXIS_LEFT_X);
    }

    private void updateTouchRotation() {
        // Each finger in the outer quarters adds one step. On a 960-wide screen, x below 240 adds
        // 1 and x above 720 subtracts 1.
        for (int pointer = 0; pointer < MAX_TOUCHES; pointer++) {
            if (input.isTouched(pointer)) {
                int x = input.getX(pointer);
                if (x < Gdx.graphics.getWidth() * 0.25)
                    rotation++;
                else if (x > Gdx.graphics.getWidth() * 0.75)
                    rotation--;
            }
        }
    }

    private void updateKeyboardRotation() {
        // Opposite keys held together cancel to no rotation.
        if (input.isKeyPressed(Input.Keys.LEFT) || input.isKeyPressed(Input.Keys.A))
            rotation++;
        if (input.isKeyPressed(Input.Keys.RIGHT) || input.isKeyPressed(Input.Keys.D))
            rotation--;
    }

    private void updateThrusting() {
        resetThrusting();
        updateControllerThrusting();
        updateTouchThrusting();
        updateKeyboardThrusting();
    }

    private void resetThrusting() {
        thrusting = false;
    }

    private void updateControllerThrusting() {
        if (controllerAvailable() && controller.getButton(Xbox360.BUTTON_A))
            thrusting = true;
    }

    private void updateTouchThrusting() {
        for (int pointer = 0; pointer < MAX_TOUCHES; pointer++) {
            // Thrust zone is the middle half horizontally and, with y counted from the top, the
            // lower half vertically; one matching finger is enough, so the loop stops.
            if (input.isTouched(pointer) && isPointerOnCenter(pointer) && input.getY(pointer) > Gdx.graphics.getHeight() * 0.5) {
                thrusting = true;
                break;
            }
        }
    }

    private void updateKeyboardThrusting() {
        // Both the up and down keys thrust; there is no reverse.
        if (input.isKeyPressed(Input.Keys.UP) || input.isKeyPressed(Input.Keys.DOWN) || input.isKeyPressed(Input.Keys.W)
                || input.isKeyPressed(Input.Keys.S))
            thrusting = true;
    }

    private void updateShooting() {
        updateControllerShooting();
        updateTouchShooting();
        updateKeyboardShooting();
    }

    private void updateControllerShooting() {
        if (controllerAvailable())
            controllerShooting.setDown(controller.getButton(Xbox360.BUTTON_RIGHT_BUMPER));
    }

    private void updateTouchShooting() {
        for (int pointer = 0; pointer < MAX_TOUCHES; pointer++) {
            // Every finger in the upper centre is ORed into one flag, so several fingers count as
            // a single press. setDownIfTouched then commits that flag once and clears it for the
            // next frame.
            if (input.isTouched(pointer) && isPointerOnCenter(pointer))
                touchShooting.touch(input.getY(pointer) < Gdx.graphics.getHeight() * 0.5);
        }

        touchShooting.setDownIfTouched();
    }

    private void updateKeyboardShooting() {
        keyboardShooting.setDown(input.isKeyPressed(Input.Keys.SPACE));
    }

    private void updatePlay() {
        updateControllerPlay();
        updateKeyboardPlay();
    }

    private void updateControllerPlay() {
        if (controllerAvailable())
            controllerPlay.setDown(controller.getButton(Xbox360.BUTTON_A));
    }

    private void updateKeyboardPlay() {
        // SPACE is read both here and for shooting, so one press can count as both play and shoot
        // in the same frame.
        keyboardPlay.setDown(input.isKeyPressed(Input.Keys.SPACE) || input.isKeyPressed(Input.Keys.ENTER));
    }

    private void updateBack() {
    	updateControllerBack();
    	updateKeyboardBack();
    }

    private void updateControllerBack() {
        if (controllerAvailable())
            controllerBack.setDown(controller.getButton(Xbox360.BUTTON_B));
    }

    private void updateKeyboardBack() {
        keyboardBack.setDown(input.isKeyPressed(Input.Keys.BACKSPACE));
    }

    private void updateExit() {
        updateControllerExit();
        updateKeyboardExit();
    }

    private void updateControllerExit() {
        if (controllerAvailable())
            controllerExit.setDown(controller.getButton(Xbox360.BUTTON_BACK));
    }

    private void updateKeyboardExit() {
        keyboardExit.setDown(input.isKeyPressed(Input.Keys.ESCAPE));
    }

    private void updateLeft() {
        updateControllerLeft();
        updateKeyboardLeft();
    }

    private void updateControllerLeft() {
        if (controllerAvailable()) {
            // Uses a 0.5 threshold, stricter than the 0.1 dead zone for rotation, and fires on the
            // edge, so holding the stick moves a selection only one step.
            axisLeft.setDown(controller.getAxis(Xbox360.AXIS_LEFT_X) < -0.5f);
            buttonLeft.setDown(controller.getButton(Xbox360.BUTTON_LEFT_BUMPER));
        }
    }

    private void updateKeyboardLeft() {
        keyboardLeft.setDown(input.isKeyPressed(Input.Keys.LEFT) || input.isKeyPressed(Input.Keys.A));
    }

    private void updateRight() {
        updateControllerRight();
        updateKeyboardRight();
    }

    private void updateControllerRight() {
        if (controllerAvailable()) {
            axisRight.setDown(controller.getAxis(Xbox360.AXIS_LEFT_X) > 0.5f);
            // The right bumper is also the controller shoot button, so it sets both right and
            // shooting.
            buttonRight.setDown(controller.getButton(Xbox360.BUTTON_RIGHT_BUMPER));
        }
    }

    private void updateKeyboardRight() {
        keyboardRight.setDown(input.isKeyPressed(Input.Keys.RIGHT) || input.isKeyPressed(Input.Keys.D));
    }

    /**
     * Inclusive middle half of the screen width; at 960 wide this is x from 240 to 720.
     */
    private boolean isPointerOnCenter(int pointer) {
        int x = input.getX(pointer);
        return x >= Gdx.graphics.getWidth() * 0.25 && x <= Gdx.graphics.getWidth() * 0.75;
    }
}
