/*
 * Base screen that owns a scene2d stage on a viewport given by the caller, a UI skin, and a root
 * table that fills the stage. Each render calls update and then draw. Resize refits the viewport
 * with a centred camera, and the stage receives input only while the screen is shown. Helpers
 * build labels in the skin's style, dim hint labels and set alignment.
 */
package eu.dravito.gdx.asteroids.screen.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.Constants;

public abstract class StageScreen extends ScreenAdapter {
	protected Skin skin;
	protected Table table;
	protected Stage stage;
	
	public StageScreen(Viewport viewport) {
		// Loaded from an internal file and released in dispose together with the stage.
		skin = new Skin(Gdx.files.internal("interface/uiskin.json"));
		
		table = createTable();
		table.setFillParent(true);
		
		stage = new Stage(viewport);
		stage.addActor(table);
	}
	
	protected Table createTable() {
		Table table = new Table();
		if(Constants.DEBUG_INTERFACE)
			table.debug();
		return table;
	}
	
	protected Image createImage(String path) {
		return new Image(new Texture(path));
	}
	
	protected Label left(Label label) {
		return aligned(Align.left, label);
	}
	
	protected Label centered(Label label) {
		return aligned(Align.center, label);
	}
	
	protected Label right(Label label) {
		return aligned(Align.right, label);
	}
	
	protected Label aligned(int alignment, Label label) {
		label.setAlignment(alignment);
		return label;
	}
	
	protected Label hint() {
		return hint("");
	}
	
	protected Label hint(String text) {
		// When menu hints are switched off in Constants, the hint text is blank.
		Label label = label(Constants.MENU_HINTS ? text : "");
		// Half transparency applies to this label's own colour.
		label.getColor().a = 0.5f;
		return label;
	}
	
	protected Label label() {
		return label("");
	}
	
	protected Label label(String text) {
		return new Label(text, skin);
	}
	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void render(float delta) {
		update();
		draw();
	}
	
	public void update() {
		stage.act();
	}
	
	public void draw() {
		// apply makes the viewport's screen area the GL viewport before the stage draws into it.
		stage.getViewport().apply();
		stage.draw();
	}
	
	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void dispose() {
		stage.dispose();
		skin.dispose();
	}
}
