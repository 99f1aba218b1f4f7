/*
 * Lets the player choose a ship with a SpaceshipSelection widget, which is given the shared input.
 * The selection can also be rotated by clicking the arrow images. Play and back both store the
 * current selection in the game before switching, so the choice is kept even when returning to the
 * menu. resize picks half-scale graphics and an 80-high row below 700×500, and full scale with a
 * 160-high row otherwise. The world keeps animating behind the table.
 */
package eu.dravito.gdx.asteroids.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.screen.util.AsteroidsScreen;
import eu.dravito.gdx.asteroids.screen.util.SpaceshipSelection;

/**
 * The screen to select a players ship.
 */
public class SpaceshipSelectionScreen extends AsteroidsScreen {
	private SpaceshipSelection selection;
	/**
	 * Kept so resize can change the height of the selection row.
	 */
	private Cell<SpaceshipSelection> cell;

	/**
	 * Creates a new SpaceshipSelectionScreen.
	 * 
	 * @param game
	 *            The main game.
	 */
	public SpaceshipSelectionScreen(AsteroidsGame game) {
		super(game);
		fillTable();
	}

	private void fillTable() {
		table.add(createImage("interface/titles/spaceship-selection.png")).size(400, 60);
		table.row().padTop(10);
		selection = new SpaceshipSelection(input);
		// expandX and fillX, with maxWidth set to Float.MAX_VALUE, let the selection row stretch
		// across the full table width.
		cell = table.add(selection).expandX().fillX().maxWidth(Float.MAX_VALUE);
		table.row().padTop(10);
		table.add(createControlsTable());
	}

	private Table createControlsTable() {
		// The nested table has four columns: hint, arrow or button, arrow or button, and hint.
		Table controls = createTable();
		controls.add(createRotateLeftHint()).right().padRight(10).width(200);
		Cell<?> arrow = controls.add(createLeftArrow());
		// The left arrow is right-aligned with 100 padding and the right arrow is left-aligned
		// with 100 padding, so the two 50×25 arrows sit 200 apart in the middle.
		arrow.right().padRight(100).size(50, 25);
		arrow = controls.add(createRightArrow());
		arrow.left().padLeft(100).size(50, 25);
		controls.add(createRotateRightHint()).left().padLeft(10).width(200);
		controls.row().padTop(10);
		controls.add(createPlayHint()).right().padRight(10).width(200);
		controls.add(createPlayButton()).right().padRight(5).width(145);
		controls.add(createBackButton()).left().padLeft(5).width(145);
		controls.add(createBackHint()).left().padLeft(10).width(200);
		return controls;
	}

	private Label createRotateLeftHint() {
		// The hint reads "A / LEFT - LEFT BUMPER" with both devices, only the part for the
		// available device with one, and an empty string with neither.
		StringBuilder text = new StringBuilder();
		if (input.keyboardAvailable()) {
			text.append("A / LEFT");
		}
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append(" - ");
		}
		if (input.controllerAvailable()) {
			text.append("LEFT BUMPER");
		}
		return right(hint(text.toString()));
	}

	private Label createRotateRightHint() {
		StringBuilder text = new StringBuilder();
		if (input.keyboardAvailable()) {
			text.append("D / RIGHT");
		}
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append(" - ");
		}
		if (input.controllerAvailable()) {
			text.append("RIGHT BUMPER");
		}
		return hint(text.toString());
	}

	private Image createLeftArrow() {
		Image arrow = createImage("interface/arrow_straight_left.png");
		arrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selection.rotateLeft();
			}
		});
		return arrow;
	}

	private Image createRightArrow() {
		Image arrow = createImage("interface/arrow_straight_right.png");
		arrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selection.rotateRight();
			}
		});
		return arrow;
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
		// Either dimension below its threshold counts as small: 1024×480 is small because 480 <
		// 500.
		boolean small = width < 700 || height < 500;
		selection.setGraphicsScale(small ? 0.5f : 1.0f);
		cell.height(small ? 80 : 160);
		// The scale and row height are set before the base resize, so they are already in place
		// when the base screen handles the new size.
		super.resize(width, height);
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

	private void playAction() {
		// Stored before switching because PlayScreen.show resets the player with
		// game.getPlayerType(), so the new ship is used in the round.
		game.setPlayerType(selection.getSelected());
		game.playClick();
		game.setScreen(game.getPlayScreen());
	}

	private void backAction() {
		// Also stored on back, so leaving without playing keeps the choice. TutorialScreen.show
		// reads the same value.
		game.setPlayerType(selection.getSelected());
		game.playClick();
		game.setScreen(game.getMenuScreen());
	}

	@Override
	public void draw() {
		world.draw(game.getBatch());
		super.draw();
	}
}
