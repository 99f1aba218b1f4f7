/*
 * Carousel actor for picking a spaceship. Three ships sit in left, middle and right slots, and the
 * middle one is the selection, drawn at twice the scale of the others. Clicks and the left and
 * right inputs rotate the slots, and each act call advances the ships' movement. Any change to the
 * actor's size or position centres all three ships on the actor again.
 */
package eu.dravito.gdx.asteroids.screen.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import eu.dravito.gdx.asteroids.input.AsteroidsInput;
import eu.dravito.gdx.asteroids.world.player.PlayerType;
import eu.dravito.gdx.asteroids.world.player.SelectionPlayer;

public class SpaceshipSelection extends Actor {
	private AsteroidsInput input;
	
	/**
	 * Slot order is left, middle, right, and rotation reorders this array, so index 1 holds the
	 * selected ship.
	 */
	private SelectionPlayer[] players;
	private float scale;
	
	public SpaceshipSelection(AsteroidsInput input) {
		this.input = input;
		players = new SelectionPlayer[3];
		players[0] = new SelectionPlayer(PlayerType.ARROW);
		players[1] = new SelectionPlayer(PlayerType.HARMONY);
		players[2] = new SelectionPlayer(PlayerType.INFINEON);
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A click on the left half rotates left, and any other click rotates right. The click
				// is in the carousel's own coordinates, so its middle is at half its width.
				if(x < getWidth() / 2)
					rotateLeft();
				else
					rotateRight();
			}
		});
		
		setGraphicsScale(1f);
		setLayout();
		
	}
	
	/**
	 * Places the ships at once without animating. At scale 1 the offsets are -160, 0 and 160 and
	 * the scales are 1, 2 and 1.
	 */
	public void setGraphicsScale(float scale) {
		this.scale = scale;
		
		players[0].setOffset(-scale * 160f);
		players[1].setOffset(0f);
		players[2].setOffset(scale * 160f);
		
		players[0].setScale(scale);
		players[1].setScale(2f * scale);
		players[2].setScale(scale);
	}
	
	@Override
	protected void sizeChanged() {
		setLayout();
	}
	
	@Override
	protected void positionChanged() {
		setLayout();
	}
	
	private void setLayout() {
		setSize();
		setCenter();
	}
	
	private void setSize() {
		for(SelectionPlayer player : players)
			player.setSize(getWidth(), getHeight());
	}
	
	private void setCenter() {
		float x = getX(Align.center);
		float y = getY(Align.center);
		players[0].setCenter(x, y);
		players[1].setCenter(x, y);
		players[2].setCenter(x, y);
	}
	
	public PlayerType getSelected() {
		return players[1].getType();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		checkInput();
		updatePlayers();
	}
	
	/**
	 * Both inputs are checked, so if both report true in the same frame the carousel rotates left
	 * and then right.
	 */
	private void checkInput() {
		if(input.isLeft())
			rotateLeft();
		if(input.isRight())
			rotateRight();
	}
	
	/**
	 * The old middle moves left, the old right becomes the middle, and the old left wraps to the
	 * right. The wrapped ship is the only one moved with true.
	 */
	public void rotateLeft() {
		SelectionPlayer temp = players[0];
		players[0] = players[1];
		players[1] = players[2];
		players[2] = temp;
		
		players[0].moveTo(-scale * 160f, false);
		players[1].moveTo(0f, false);
		players[2].moveTo(scale * 160f, true);
		updateScale();
	}
	
	public void rotateRight() {
		SelectionPlayer temp = players[2];
		players[2] = players[1];
		players[1] = players[0];
		players[0] = temp;
		
		// Mirrors rotateLeft: here the ship that wraps from right to left is the one passed true.
		players[0].moveTo(-scale * 160f, true);
		players[1].moveTo(0f, false);
		players[2].moveTo(scale * 160f, false);
		updateScale();
	}
	
	private void updateScale() {
		players[0].scaleTo(scale);
		players[1].scaleTo(2f * scale);
		players[2].scaleTo(scale);
	}
	
	private void updatePlayers() {
		for(SelectionPlayer player : players)
			player.update();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		for(SelectionPlayer player : players)
			player.draw(batch);
	}
	
}
