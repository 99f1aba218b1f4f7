/*
 * Main menu offering play, tutorial, ship selection and exit. Each option can be triggered by a
 * button click or by the matching input query in checkInput every frame. Button listeners and
 * checkInput call the same private action methods, so a click and a key press behave alike. Every
 * action except exit plays a click and asks the game to switch screens. Exit calls Gdx.app.exit
 * without a click sound. The shared world updates and draws behind the table.
 */
package eu.dravito.gdx.asteroids.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.screen.util.AsteroidsScreen;

/**
 * The main menu.
 */
public class MenuScreen extends AsteroidsScreen {

	/**
	 * Creates a new MenuScreen.
	 * 
	 * @param game
	 *            The main game.
	 */
	public MenuScreen(AsteroidsGame game) {
		super(game);
		fillTable();
	}

	private void fillTable() {
		// The layout uses four columns: hint, two buttons or one spanning button, and hint. The
		// title spans all four.
		table.add(createImage("interface/titles/menu.png")).colspan(4).size(400, 60);
		table.row().padTop(40);
		table.add(createPlayHint()).right().padRight(10).width(200);
		table.add(createPlayButton()).right().padRight(5).width(145);
		table.add(createTutorialButton()).left().padLeft(5).width(145);
		table.add(createTutorialHint()).left().padLeft(10).width(200);
		table.row().padTop(10);
		table.add(createSelectKeyboardHint()).right().padRight(10).width(200);
		// Select and exit span the two middle columns at width 300. That matches the play and
		// tutorial pair above: 145 + 145 plus 5 + 5 padding is 300.
		table.add(createSelectButton()).colspan(2).width(300);
		table.add(createSelectControllerHint()).left().padLeft(10).width(200);
		table.row().padTop(20);
		table.add(createExitKeyboardHint()).right().padRight(10).width(200);
		table.add(createExitButton()).colspan(2).width(300);
		table.add(createExitControllerHint()).left().padLeft(10).width(200);
	}

	/**
	 * Builds a single combined hint for the tutorial's back-input trigger. It reads "BACKSPACE -
	 * B" when both devices are available, "BACKSPACE" or "B" when only one is, and an empty string
	 * when neither is.
	 */
	private Label createTutorialHint() {
		StringBuilder text = new StringBuilder();
		if (input.keyboardAvailable()) {
			text.append("BACKSPACE");
		}
		if (input.keyboardAvailable() && input.controllerAvailable()) {
			text.append(" - ");
		}
		if (input.controllerAvailable()) {
			text.append("B");
		}
		return hint(text.toString());
	}

	private Label createSelectKeyboardHint() {
		if (input.keyboardAvailable()) {
			return right(hint("LEFT / RIGHT"));
		} else {
			return right(hint());
		}
	}

	private Label createSelectControllerHint() {
		if (input.controllerAvailable()) {
			return hint("LEFT STICK / BUMPERS");
		} else {
			return hint();
		}
	}

	private Label createExitKeyboardHint() {
		if (input.keyboardAvailable()) {
			return right(hint("ESCAPE"));
		} else {
			return right(hint());
		}
	}

	private Label createExitControllerHint() {
		if (input.controllerAvailable()) {
			return hint("BACK");
		} else {
			return hint();
		}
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

	private TextButton createTutorialButton() {
		TextButton tutorial = new TextButton("Tutorial!", skin);
		tutorial.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				tutorialAction();
			}
		});
		return tutorial;
	}

	private TextButton createSelectButton() {
		TextButton select = new TextButton("Select Your Ship!", skin);
		select.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selectAction();
			}
		});
		return select;
	}

	private TextButton createExitButton() {
		TextButton exit = new TextButton("Exit!", skin);
		exit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				exitAction();
			}
		});
		return exit;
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
		// On this screen the back input opens the tutorial, which matches the BACKSPACE / B hint
		// beside the tutorial button.
		if (input.isBack()) {
			tutorialAction();
		}
		if (input.isSelect()) {
			selectAction();
		}
		// The checks are independent ifs, so several inputs in one frame run several actions in
		// this order. The last setScreen call wins, and exit is requested after any switch.
		if (input.isExit()) {
			exitAction();
		}
	}

	private void playAction() {
		game.playClick();
		game.setScreen(game.getPlayScreen());
	}

	private void tutorialAction() {
		game.playClick();
		game.setScreen(game.getTutorialScreen());
	}

	private void selectAction() {
		game.playClick();
		game.setScreen(game.getSpaceshipSelectionScreen());
	}

	private void exitAction() {
		// Requests the libGDX application to close. Unlike the other actions, it plays no click.
		Gdx.app.exit();
	}

	@Override
	public void draw() {
		world.draw(game.getBatch());
		super.draw();
	}
}
