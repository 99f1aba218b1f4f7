/*
 * Saves a region of the framebuffer as a PNG under screenshots/, with a name built from the
 * current time to the second.
 */
package eu.dravito.gdx.asteroids.screen.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ScreenshotFactory {
	public static void saveScreenshot() {
		saveScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public static void saveScreenshot(int x, int y, int w, int h) {
		// Any exception is caught and dropped, so a failed save returns normally.
		try {
			LocalDateTime now = LocalDateTime.now();
			String timestamp = now.format(DateTimeFormatter.ofPattern("uuuu-MM-dd_HH.mm.ss"));
			FileHandle fileHandle = new FileHandle("screenshots/screenshot_" + timestamp + ".png");
			int count = 0;
			// A taken name gets a counter, first _0, then _1 and so on, until a free name is
			// found.
			while(fileHandle.exists()) {
				fileHandle = new FileHandle("screenshots/screenshot_" + timestamp + "_" + (count++) + ".png");
			}
			
			Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
			flip(pixmap);
			PixmapIO.writePNG(fileHandle, pixmap);
			pixmap.dispose();
        } catch (Exception ignored) {}
	}
	
	/**
	 * Reverses the row order in place, since framebuffer rows run bottom-up and PNG rows run
	 * top-down. With height 3, row 0 of the output is read from source row 2. It assumes four
	 * bytes per pixel.
	 */
	private static void flip(Pixmap pixmap) {
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		ByteBuffer pixels = pixmap.getPixels();
		byte[] bytes = new byte[width * height * 4];
		int lineLength = width * 4;
		for(int line = 0; line < height; line++) {
			pixels.position((height - line - 1) * lineLength);
			pixels.get(bytes, line * lineLength, lineLength);
		}
		// clear resets the position to 0, so put overwrites the buffer from its start.
		pixels.clear();
		pixels.put(bytes);
	}
}
