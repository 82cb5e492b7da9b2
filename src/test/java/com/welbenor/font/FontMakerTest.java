/*
 * Checks the font tool in both directions. It packs a BMP glyph sheet and a GlyphLocations.txt of
 * char codes and positions into font.fnt, then unpacks that file to font.bmp. Paths given to the
 * tool lead with '/' and resolve under the working directory, as FontLoader reads them.
 */
package com.welbenor.font;

import static org.junit.Assert.assertEquals;

import com.welbenor.tools.fontMaker;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FontMakerTest
{
	@Test
	public void packThenUnpackGivesTheGlyphSheetBack() throws Exception
	{
		File folder = new File("target/fonttest");
		folder.mkdirs();
		BufferedImage glyphs = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < 4; x++)
			for(int y = 0; y < 2; y++)
				glyphs.setRGB(x, y, x == 2 ? Color.white.getRGB() : Color.magenta.getRGB());
		ImageIO.write(glyphs, "BMP", new File(folder, "glyphs.bmp"));
		// Each line pairs a char code with a position: 65 and 66 are 'A' and 'B', at positions 0
		// and 2.
		Files.write(new File(folder, "GlyphLocations.txt").toPath(), "65 0\n66 2\n".getBytes());

		fontMaker.main(new String[] {"true", "/target/fonttest/glyphs.bmp"});
		FontDataAccelerated font = FontLoader.loadAcceleratedFont("/target/fonttest/font.fnt");
		assertEquals(6, font.type);
		assertEquals(Integer.valueOf(2), font.positions.get('B'));
		assertEquals(0, font.getImage().getRGB(0, 0));

		fontMaker.main(new String[] {"false", "/target/fonttest/font.fnt"});
		BufferedImage sheet = ImageIO.read(new File(folder, "font.bmp"));
		assertEquals(Color.black.getRGB(), sheet.getRGB(0, 1));
		assertEquals(Color.white.getRGB(), sheet.getRGB(2, 0));
	}
}
