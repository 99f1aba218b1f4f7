package eu.dravito.gdx.asteroids.screen.util;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

/** Fits the original world size into the screen using {@link Scaling#fit}, keeping the aspect ratio, and uses the
 * scaled size as the new world size. */
public class ScreenFitViewport extends Viewport {
	private float originalWidth;
	private float originalHeight;
	
	public ScreenFitViewport(float worldWidth, float worldHeight) {
		this(worldWidth, worldHeight, new OrthographicCamera());
	}
	
	public ScreenFitViewport(float worldWidth, float worldHeight, Camera camera) {
		setWorldSize(worldWidth, worldHeight);
		this.originalWidth = worldWidth;
		this.originalHeight = worldHeight;
		setCamera(camera);
	}
	
	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		// Example: fitting 960x640 into 1920x1080 uses the smaller factor, 1.6875. That gives
		// 1620x1080, centred at x = 150. One world unit stays one screen pixel.
		Vector2 scaled = Scaling.fit.apply(originalWidth, originalHeight, screenWidth, screenHeight);
		setWorldSize(scaled.x, scaled.y);
		
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		
		// Center.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
		
		// Must come after the bounds above are set. The base update applies them and centres the
		// camera.
		super.update(screenWidth, screenHeight, centerCamera);
	}
}
