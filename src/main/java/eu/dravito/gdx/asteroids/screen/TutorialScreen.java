/*
 * Explains the controls with labels for shooting, thrusting and rotating both ways, arranged
 * around a TutorialPlayer preview in the centre. Each label gets an action built from the shared
 * input and the label itself. The label text depends on whether a keyboard, a controller, both or
 * neither are available. show resets the preview to the ship type currently stored in the game, so
 * a choice made on the selection screen appears here. resize switches the preview between a small
 * and a large size, and play or back lead to the play screen or the menu.
 */
package eu.dravito.gdx.asteroids.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.screen.util.AsteroidsScreen;
import eu.dravito.gdx.asteroids.screen.util.action.RotateLeftAction;
import eu.dravito.gdx.asteroids.screen.util.action.RotateRightAction;
import eu.dravito.gdx.asteroids.screen.util.action.ShootingAction;
import eu.dravito.gdx.asteroids.screen.util.action.ThrustingAction;
import eu.dravito.gdx.asteroids.world.player.TutorialPlayer;

/**
 * The screen showing information to the player on how to play.
 */
public class TutorialScreen extends AsteroidsScreen {
	private TutorialPlayer tutorialPlayer;
	/**
	 * Kept so resize can change the size of the preview cell and re-lay out its table.
	 */
	private Cell<TutorialPlayer> cell;

	/**
	 * Creates a new TutorialScreen.
	 * 
	 * @param game
	 *            The main game.
	 */
	public TutorialScreen(AsteroidsGame game) {
		super(game);
		fillTable();
	}

	private void fillTable() {
		table.center();
		table.add(createImage("interface/titles/tutorial.png")).size(400, 60);
		table.row().padTop(10);
		table.add(createShootLabel());
		table.row().padTop(10);
		// The centre row holds the rotate-left group, the preview and the rotate-right group side
		// by side.
		table.add(createCenterTable());
		table.row().padTop(10);
		table.add(createThrustLabel());
		table.row().padTop(10);
		table.add(createButtonTable());
	}

	private Table createCenterTable() {
		Table center = createTable();
		center.add(createLeftGroup()).right().padRight(10);
		// Created during the constructor through fillTable. resize and show both dereference it,
		// so it must exist before either is called.
		tutorialPlayer = new TutorialPlayer(input);
		cell = center.add(tutorialPlayer);
		center.add(createRightGroup()).left().padLeft(10);
		return center;
	}

	private VerticalGroup createLeftGroup() {
		VerticalGroup left = new VerticalGroup();
		left.addActor(createImage("interface/arrow_round_left.png"));
		left.addActor(createRotateLeftLabel());
		return left;
	}

	private VerticalGroup createRightGroup() {
		VerticalGroup right = new VerticalGroup();
		right.addActor(createImage("interface/arrow_round_right.png"));
		right.addActor(createRotateRightLabel());
		return right;
	}

	private Table createButtonTable() {
		Table buttons = createTable();
		buttons.add(createPlayHint()).right().padRight(10).width(200);
		buttons.add(createPlayButton()).right().padRight(5).width(145);
		buttons.add(createBackButton()).left().padLeft(5).width(145);
		buttons.add(createBackHint()).left().padLeft(10).width(200);
		return buttons;
	}

	private Label createShootLabel() {
		// Possible results: "SHOOT: SPACE - RIGHT BUMPER" with both devices, "SHOOT: SPACE" with a
		// keyboard only, and plain "SHOOT" with neither. The colon is added only when a control
		// follows it.
		StringBuilder text = new StringBuilder("SHOOT");
		if (input.keyboardAvailable() || input.controllerAvailable()) {
			text.append(": ");
		}
		if (input.keyboardAvailable()) {
			text.append("SPACE");
		}
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append(" - ");
		}
		if (input.controllerAvailable()) {
			text.append("RIGHT BUMPER");
		}
		Label label = label(text.toString());
		label.addAction(new ShootingAction(input, label));
		return label;
	}

	private Label createRotateLeftLabel() {
		StringBuilder text = new StringBuilder();
		// With both devices the text is two lines, "A / LEFT" and "LEFT STICK". With a keyboard
		// only, the keys are split into "A" and "LEFT". With a controller only it is "LEFT STICK",
		// and with neither it is empty.
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append("A / LEFT\nLEFT STICK");
		} else if (input.keyboardAvailable()) {
			text.append("A\nLEFT");
		} else if (input.controllerAvailable()) {
			text.append("LEFT STICK");
		}
		Label label = centered(label(text.toString()));
		label.addAction(new RotateLeftAction(input, label));
		return label;
	}

	private Label createRotateRightLabel() {
		StringBuilder text = new StringBuilder();
		// Mirrors the rotate-left label with D and RIGHT. The controller part is also "LEFT
		// STICK", because one stick covers both directions.
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append("D / RIGHT\nLEFT STICK");
		} else if (input.keyboardAvailable()) {
			text.append("D\nRIGHT");
		} else if (input.controllerAvailable()) {
			text.append("LEFT STICK");
		}
		Label label = centered(label(text.toString()));
		label.addAction(new RotateRightAction(input, label));
		return label;
	}

	private Label createThrustLabel() {
		StringBuilder text = new StringBuilder("THRUST");
		// The same pattern as the shoot label, listing the four thrust keys for the keyboard and
		// the A button for a controller.
		if (input.keyboardAvailable() || input.controllerAvailable()) {
			text.append(": ");
		}
		if (input.keyboardAvailable()) {
			text.append("W / S / UP / DOWN");
		}
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append(" - ");
		}
		if (input.controllerAvailable()) {
			text.append("A BUTTON");
		}
		Label label = label(text.toString());
		label.addAction(new ThrustingAction(input, label));
		return label;
	}

	private TextButton createPlayButton() {
		TextButton play = new TextButton("Play!", skin);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playAction();
			}
		});
		return play;
	}

	private TextButton createBackButton() {
		TextButton back = new TextButton("Back!", skin);
		back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backAction();
			}
		});
		return back;
	}

	@Override
	public void resize(int width, int height) {
		boolean small = width < 700 || height < 500;
		// Small windows get preview scale 1 and an 80-square cell, others get scale 2 and 160. For
		// example, 800×600 gives 2.0 and 160.
		tutorialPlayer.setGraphicsScale(small ? 1.0f : 2.0f);
		cell.size(small ? 80 : 160);
		// Marks the centre table for layout so the changed cell size is applied.
		cell.getTable().invalidate();
		super.resize(width, height);
	}

	@Override
	public void show() {
		super.show();
		// The preview is reset on every show, so it reflects the ship type the game holds at that
		// moment.
		tutorialPlayer.reset(game.getPlayerType());
	}

	@Override
	public void update() {
		checkInput();
		world.update();
		super.update();
	}

	private void checkInput() {
		if (input.isPlay()) {
			playAction();
		}
		if (input.isBack()) {
			backAction();
		}
	}

	/**
	 * Unlike on the selection screen, neither action writes the player type; the play screen uses
	 * whatever the game already holds.
	 */
	private void playAction() {
		game.playClick();
		game.setScreen(game.getPlayScreen());
	}

	private void backAction() {
		game.playClick();
		game.setScreen(game.getMenuScreen());
	}

	@Override
	public void draw() {
		world.draw(game.getBatch());
		super.draw();
	}
}
