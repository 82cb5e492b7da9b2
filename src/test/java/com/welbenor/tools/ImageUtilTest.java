/*
 * Runs the ImageUtil command line on a small generated image and checks which pixels become
 * transparent, and that an input it cannot read produces no output file.
 */
package com.welbenor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageUtilTest {

	/**
	 * Opaque red and green in ARGB, with alpha in the top byte.
	 */
	static final int RED = 0xFFFF0000;
	static final int GREEN = 0xFF00FF00;

	/** Runs ImageUtil on a 2x1 image, red then green, and returns the alpha of each pixel. */
	static int[] alphas(String... colour) throws Exception {
		File in = new File("target/redgreen.png");
		// The output name carries the argument count, so the two runs in one test write to
		// different files.
		File out = new File("target/redgreen-out" + colour.length + ".png");
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, RED);
		image.setRGB(1, 0, GREEN);
		ImageIO.write(image, "PNG", in);
		// Deleting first makes sure the read below sees this run's output and not an old file.
		out.delete();
		String[] args = colour.length == 0 ? new String[] { in.getPath(), out.getPath() }
				: new String[] { in.getPath(), out.getPath(), colour[0] };
		ImageUtil.main(args);
		BufferedImage result = ImageIO.read(out);
		// Shifting right by 24 without sign keeps only the alpha byte of each pixel, 0 to 255.
		return new int[] { result.getRGB(0, 0) >>> 24, result.getRGB(1, 0) >>> 24 };
	}

	@Test
	public void keyColourIsTheTopLeftPixelOrTheThirdArgument() throws Exception {
		// With two arguments the top-left red pixel is keyed out, with alpha 0, and green stays at
		// 255; naming green as the third argument swaps the two.
		int[] topLeft = alphas();
		assertEquals(0, topLeft[0]);
		assertEquals(255, topLeft[1]);
		int[] given = alphas("FF00FF00");
		assertEquals(255, given[0]);
		assertEquals(0, given[1]);
	}

	@Test
	public void unreadableImageWritesNothing() throws Exception {
		File text = new File("target/not-an-image.png");
		File out = new File("target/not-an-image-out.png");
		Files.write(text.toPath(), "text".getBytes());
		// The old output is removed so that the check below shows this run wrote nothing.
		out.delete();
		ImageUtil.main(new String[] { text.getPath(), out.getPath() });
		assertFalse(out.exists());
	}
}
