/*
 * Runs one round of the game. Each frame it raises the asteroid field's multiplier with elapsed
 * time, advances the world, pickups and player, and refreshes the HUD labels. Once the player
 * dies, it hands the score to the game-over screen and switches to it. show and hide bracket a
 * round: show resets the timer, clears the field, starts the pickups and adds the player body to
 * the physics world, and hide removes the body, ends the pickups and resets the multiplier. The
 * player, pickups and field reference are set up once in the constructor and reused across rounds.
 */
package eu.dravito.gdx.asteroids.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.screen.util.AsteroidsScreen;
import eu.dravito.gdx.asteroids.world.asteroids.AsteroidField;
import eu.dravito.gdx.asteroids.world.pickups.Pickups;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;

/**
 * The in-game screen where the player plays the game.
 */
public class PlayScreen extends AsteroidsScreen {
	private AsteroidField field;
	/**
	 * Seconds since show, accumulated from frame delta times. It drives updateMultiplier.
	 */
	private float time;
	private Pickups pickups;
	private GamePlayer player;
	private Label bulletCount;
	private Label score;
	private Label fps;

	/**
	 * Creates a new PlayScreen.
	 * 
	 * @param game
	 *            The main game.
	 */
	public PlayScreen(AsteroidsGame game) {
		super(game);
		fillTable();
		field = world.getAsteroidField();
		// The player is built once, with the type known at construction. show calls reset with the
		// current type so that a later ship selection takes effect.
		player = new GamePlayer(input, world, game.getPlayerType());
		pickups = new Pickups(world, player);
	}

	private void fillTable() {
		table.align(Align.top);
		table.pad(10, 15, 10, 15);
		table.add(createBulletImage()).left();
		table.add(createBulletCount()).right();
		table.add(createScore()).expandX().right();
		// The FPS label exists only when Constants.DEBUG is set, which is why displayFps checks
		// for null.
		if (Constants.DEBUG) {
			table.row();
			table.add(createFps()).colspan(3).expandY().bottom().left();
		}
	}

	private Image createBulletImage() {
		return createImage("graphics/bullet.png");
	}

	private Label createBulletCount() {
		bulletCount = new Label("", skin);
		displayBulletCount(0);
		return bulletCount;
	}

	private void displayBulletCount(int value) {
		// Counts above three are capped in the text: 2 shows " x 2" and 7 shows " x 3+".
		if (value <= 3) {
			bulletCount.setText(" x " + String.valueOf(value));
		} else {
			bulletCount.setText(" x 3+");
		}
	}

	private Label createScore() {
		score = new Label("", skin);
		displayScore(0);
		return score;
	}

	private void displayScore(long value) {
		// Zero-padded to ten digits, for example 1500 shows as "SCORE: 0000001500".
		score.setText(String.format("SCORE: %010d", value));
	}

	private Label createFps() {
		fps = new Label("", skin);
		displayFps(0);
		return fps;
	}

	private void displayFps(int value) {
		if (fps != null) {
			// %2d pads to width two, so 5 shows as "FPS:  5" and 60 as "FPS: 60".
			fps.setText(String.format("FPS: %2d", value));
		}
	}

	@Override
	public void show() {
		super.show();
		// Resets the per-round state so a new round starts from zero time with an empty field and
		// the currently selected ship.
		time = 0;
		field.clear();
		pickups.begin();
		player.reset(game.getPlayerType());
		player.addBodyToPhysicsWorld();
	}

	@Override
	public void update() {
		updateMultiplier();
		world.update();
		pickups.update();
		player.update();
		// The score is handed over before the switch so the game-over label already holds it when
		// that screen appears. The rest of this update still runs and refreshes the labels.
		if (!player.isAlive()) {
			game.getGameOverScreen().setScore(player.getScore());
			game.setScreen(game.getGameOverScreen());
		}
		displayBulletCount(player.getBulletCount());
		displayScore(player.getScore());
		displayFps(Gdx.graphics.getFramesPerSecond());
		super.update();
	}

	/**
	 * Piecewise-linear ramp: 0.5 to 0.75 over the first 5 s, held at 0.75 until 15 s, rising to 1
	 * by 30 s, held until 45 s, rising to 1.25 by 60 s, then constant. The segments meet at their
	 * boundaries, so there are no jumps. For example, at 20 s the value is 0.75 + 0.25 × 5 / 15 ≈
	 * 0.833.
	 */
	private void updateMultiplier() {
		time += Gdx.graphics.getDeltaTime();
		if (time < 5) {
			field.setMultiplier(0.5f + 0.25f * time / 5);
		} else if (time < 15) {
			field.setMultiplier(0.75f);
		} else if (time < 30) {
			field.setMultiplier(0.75f + 0.25f * (time - 15) / 15);
		} else if (time < 45) {
			field.setMultiplier(1);
		} else if (time < 60) {
			field.setMultiplier(1 + 0.25f * (time - 45) / 15);
		} else {
			field.setMultiplier(1.25f);
		}
	}

	@Override
	public void draw() {
		SpriteBatch batch = game.getBatch();
		// Layer order is background, pickups, middleground, player, foreground, then the UI from
		// super.draw. Pickups therefore sit behind the middleground and the player in front of it.
		world.drawBackground(batch);
		pickups.draw(batch);
		world.drawMiddleground(batch);
		player.draw(batch);
		world.drawForeground(batch);
		super.draw();
	}

	@Override
	public void hide() {
		// Undoes show, so the player body is not left in the physics world while another screen is
		// active.
		player.removeBodyFromPhysicsWorld();
		pickups.end();
		field.resetMultiplier();
		super.hide();
	}

	@Override
	public void dispose() {
		player.dispose();
		super.dispose();
	}
}
