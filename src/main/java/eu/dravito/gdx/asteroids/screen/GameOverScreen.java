/*
 * Shows the game-over title, the final score and two choices: play again or go back to the menu.
 * Each choice can be made by clicking its button or through the play or back input, which is
 * checked every frame. The score label is created in the constructor and setScore writes into it,
 * so setScore works only after construction; PlayScreen calls it just before switching here. The
 * shared world keeps updating and drawing behind the table.
 */
package eu.dravito.gdx.asteroids.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.screen.util.AsteroidsScreen;

/**
 * The screen where the player is asked what to do next when they finish a game.
 */
public class GameOverScreen extends AsteroidsScreen {
	/**
	 * Kept so setScore can change the text; it is assigned by createScoreLabel during the
	 * constructor and is null before that.
	 */
	private Label score;

	/**
	 * Creates a new GameOverScreen.
	 * 
	 * @param game
	 *            The main game.
	 */
	public GameOverScreen(AsteroidsGame game) {
		super(game);
		fillTable();
	}

	private void fillTable() {
		// The layout uses three columns: keyboard hint, button and controller hint. The title and
		// the score span all three.
		table.add(createImage("interface/titles/game-over.png")).colspan(3).size(400, 60);
		table.row().padTop(50);
		table.add(createScoreLabel()).colspan(3).width(200);
		table.row().padTop(50);
		// When a device is unavailable, the no-argument hint is added instead, so every button row
		// still has three cells.
		table.add(createPlayKeyboardHint()).right().padRight(10).width(200);
		table.add(createPlayAgainButton()).width(200);
		table.add(createPlayControllerHint()).left().padLeft(10).width(200);
		table.row().padTop(10);
		table.add(createMenuKeyboardHint()).right().padRight(10).width(200);
		table.add(createMenuButton()).width(200);
		table.add(createMenuControllerHint()).left().padLeft(10).width(200);
	}

	private Label createScoreLabel() {
		score = new Label("", skin);
		return score;
	}

	private Label createPlayKeyboardHint() {
		if (input.keyboardAvailable()) {
			return right(hint("SPACE"));
		} else {
			return right(hint());
		}
	}

	private Label createPlayControllerHint() {
		if (input.controllerAvailable()) {
			return hint("A BUTTON");
		} else {
			return hint();
		}
	}

	private Label createMenuKeyboardHint() {
		if (input.keyboardAvailable()) {
			return right(hint("BACKSPACE"));
		} else {
			return right(hint());
		}
	}

	private Label createMenuControllerHint() {
		if (input.controllerAvailable()) {
			return hint("B BUTTON");
		} else {
			return hint();
		}
	}

	private TextButton createPlayAgainButton() {
		TextButton play = new TextButton("Play again!", skin);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playAction();
			}
		});
		return play;
	}

	private TextButton createMenuButton() {
		TextButton menu = new TextButton("Menu!", skin);
		menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				menuAction();
			}
		});
		return menu;
	}

	/**
	 * Sets the score to display.
	 * 
	 * @param value
	 *            The score to display.
	 */
	public void setScore(long value) {
		// %010d zero-pads to ten digits, so a score of 4200 shows as "Your score was: 0000004200".
		score.setText(String.format("Your score was: %010d", value));
	}

	@Override
	public void update() {
		// Input is read before the world advances. If play and back both register in one frame,
		// both actions run, and the menu switch is the last setScreen call.
		checkInput();
		world.update();
		super.update();
	}

	private void checkInput() {
		if (input.isPlay()) {
			playAction();
		}
		if (input.isBack()) {
			menuAction();
		}
	}

	private void playAction() {
		game.playClick();
		game.setScreen(game.getPlayScreen());
	}

	private void menuAction() {
		game.playClick();
		game.setScreen(game.getMenuScreen());
	}

	@Override
	public void draw() {
		// The world is drawn first so that the table drawn by super.draw sits on top of it.
		world.draw(game.getBatch());
		super.draw();
	}
}
