package com.badlogic.gdx.controllers.mappings;

import com.studiohartman.jamepad.ControllerAxis;
import com.studiohartman.jamepad.ControllerButton;

/**
 * Stand-in for the Xbox 360 mapping of older gdx-controllers, which no served version holds. It
 * keeps only the constants the game reads, numbered as gdx-controllers-desktop numbers an
 * Xbox-layout pad: by Jamepad's axis and button ordinals.
 */
public final class Xbox360 {
    public static final int AXIS_LEFT_X = ControllerAxis.LEFTX.ordinal();
    public static final int BUTTON_A = ControllerButton.A.ordinal();
    public static final int BUTTON_B = ControllerButton.B.ordinal();
    public static final int BUTTON_BACK = ControllerButton.BACK.ordinal();
    public static final int BUTTON_LEFT_BUMPER = ControllerButton.LEFTBUMPER.ordinal();
    public static final int BUTTON_RIGHT_BUMPER = ControllerButton.RIGHTBUMPER.ordinal();

    private Xbox360() {
    }
}
