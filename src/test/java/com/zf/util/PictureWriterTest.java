/*
 * Checks that PictureWriter.saveBitmap writes an RGBA byte buffer as a JPEG in the app's external
 * Pictures folder and returns its absolute path, or returns an empty string when it cannot write.
 */
package com.zf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zf.GameLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictureWriterTest {

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void writesTheRgbaBufferAsAJpegInPictures() throws Exception {
		Context context = GameLauncher.launch().get();
		// 16x8 RGBA: the left half red, the right half blue, both opaque.
		byte[] rgba = new byte[16 * 8 * 4];
		for (int i = 0; i < 16 * 8; i++) {
			// Pixels are row-major with 16 per row, so i % 16 is the column: columns 0 to 7 are
			// red and 8 to 15 blue, green stays 0 and alpha is 255.
			boolean left = i % 16 < 8;
			rgba[i * 4] = (byte) (left ? 255 : 0);
			rgba[i * 4 + 2] = (byte) (left ? 0 : 255);
			rgba[i * 4 + 3] = (byte) 255;
		}
		String path = PictureWriter.saveBitmap("shot.jpg", rgba, 16, 8);
		File expected = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.jpg");
		assertEquals(expected.getAbsolutePath(), path);

		BufferedImage image = ImageIO.read(expected);
		assertEquals(16, image.getWidth());
		assertEquals(8, image.getHeight());
		int red = image.getRGB(1, 1);
		int blue = image.getRGB(14, 6);
		// JPEG is lossy, so channels are checked against loose bounds; getRGB packs red in bits 16
		// to 23 and blue in the low byte, and pixel (1,1) lies on the red side while (14,6) lies
		// on the blue side.
		assertTrue(Integer.toHexString(red), (red >> 16 & 0xff) > 200 && (red & 0xff) < 60);
		assertTrue(Integer.toHexString(blue), (blue & 0xff) > 200 && (blue >> 16 & 0xff) < 60);

		// Null data and a path into a missing subfolder both give an empty string instead of a
		// path.
		assertEquals("", PictureWriter.saveBitmap("shot.jpg", null, 16, 8));
		assertEquals("", PictureWriter.saveBitmap("no/folder/shot.jpg", rgba, 16, 8));
	}
}
