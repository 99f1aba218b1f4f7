/*
 * Draws outlines of every dyn4j body's fixtures as a debug overlay when Constants.DEBUG_PHYSICS is
 * set; otherwise its public methods do nothing. For each body it shifts the ShapeRenderer's
 * transform into the body's frame and draws each fixture shape in local coordinates. Polygons and
 * circles are drawn in white and any other shape as a red circle. The shift is then undone before
 * the next body.
 */
package eu.dravito.gdx.asteroids.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import org.dyn4j.collision.Fixture;
import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Convex;
import org.dyn4j.geometry.Polygon;
import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;

/**
 * This draws the physics bodies of the world. Only active when DEBUG_PHYSICS is enabled in Constants.
 */
public class Physics implements GameObject {
	
	// --- Fields ---
	
	private World world;
	private ShapeRenderer renderer;
	
	// --- Constructor ---
	
	public Physics(AsteroidsWorld world) {
		this.world = world.getPhysicsWorld();
		if (Constants.DEBUG_PHYSICS) {
			renderer = new ShapeRenderer();
		}
	}
	
	// --- Methods ---
	
	public void resize(Viewport viewport) {
		if (Constants.DEBUG_PHYSICS) {
			// The body transforms applied in drawBody stack on top of this camera view matrix.
			renderer.setProjectionMatrix(viewport.getCamera().projection);
			renderer.setTransformMatrix(viewport.getCamera().view);
		}
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		// do nothing
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		if (Constants.DEBUG_PHYSICS) {
			// The batch is ended so that the ShapeRenderer can draw on its own, then begun again
			// because the caller still expects it to be open.
			batch.end();
			drawPhysics();
			batch.begin();
		}
	}
	
	private void drawPhysics() {
		renderer.begin(ShapeRenderer.ShapeType.Line);
		drawBodies();
		renderer.end();
	}
	
	private void drawBodies() {
		for (Body body : world.getBodies()) {
			drawBody(body);
		}
	}
	
	private void drawBody(Body body) {
		Transform transform = body.getTransform();
		// Translating then rotating maps local fixture coordinates into world space.
		// revertTransform undoes these steps in reverse order, which returns the matrix to the
		// camera view for the next body.
		applyTransform(transform);
		drawFixtures(body);
		revertTransform(transform);
	}
	
	// TODO directly modify ShapeRenderer transformation matrix instead
	private void applyTransform(Transform transform) {
		renderer.translate((float) transform.getTranslationX(), (float) transform.getTranslationY(), 0f);
		// dyn4j rotations are in radians while ShapeRenderer rotates in degrees; for example,
		// 1.5708 radians becomes about 90 degrees.
		renderer.rotate(0, 0, 1, (float) (MathUtils.radiansToDegrees * transform.getRotation()));
	}
	
	// TODO directly modify ShapeRenderer transformation matrix instead
	private void revertTransform(Transform transform) {
		renderer.rotate(0, 0, 1, (float) (MathUtils.radiansToDegrees * -transform.getRotation()));
		renderer.translate(-(float) transform.getTranslationX(), -(float) transform.getTranslationY(), 0f);
	}
	
	private void drawFixtures(Body body) {
		for (Fixture fixture : body.getFixtures()) {
			drawShape(fixture.getShape());
		}
	}
	
	private void drawShape(Convex shape) {
		if (shape instanceof Polygon) {
			drawPolygon((Polygon) shape);
		} else if (shape instanceof Circle) {
			drawCircle((Circle) shape);
		} else {
			drawUnknownShape(shape);
		}
	}
	
	private void drawPolygon(Polygon polygon) {
		Vector2[] vertices = polygon.getVertices();
		// Vertices are flattened to x0, y0, x1, y1 and so on, so a triangle gives 6 floats.
		float[] values = new float[2 * vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			values[2 * i] = (float) vertices[i].x;
			values[2 * i + 1] = (float) vertices[i].y;
		}
		renderer.setColor(Color.WHITE);
		renderer.polygon(values);
	}
	
	private void drawCircle(Circle circle) {
		renderer.setColor(Color.WHITE);
		renderer.circle(0, 0, (float) circle.getRadius());
	}
	
	private void drawUnknownShape(Convex shape) {
		renderer.setColor(Color.RED);
		// The shape's radius gives a fallback circle, and red marks shapes that have no dedicated
		// drawing here.
		renderer.circle(0, 0, (float) shape.getRadius());
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		if (Constants.DEBUG_PHYSICS) {
			renderer.dispose();
		}
	}
}
