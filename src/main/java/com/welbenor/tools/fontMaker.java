/*
 * Takes a mode flag and a path, then either builds a font from a glyph image and a locations text
 * file in the same directory and passes it to FontLoader.writeFont, or loads a font and saves its
 * glyph image as a BMP.
 */
package com.welbenor.tools;

import com.welbenor.font.FontDataAccelerated;
import com.welbenor.font.FontLoader;
import com.welbenor.io.TextLoader;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class fontMaker {

	public static void main(String[] args) throws IOException {
		String imageName = "glyphs.bmp";
		String locationsName = "GlyphLocations.txt";
		String basePath = "./";
		String fontPath = "NULLNULLNULLNULLNULL";
		boolean pack = true;
		if(args.length==2) {
			pack = Boolean.parseBoolean(args[0]);
			imageName = args[1];
			// Keeps the directory part of the path plus a slash, so "fonts/a/glyphs.bmp" gives
			// "fonts/a/".
			fontPath = imageName.substring(0,Math.max(imageName.lastIndexOf("/"), imageName.lastIndexOf("\\")))+"/";
		} else {
			System.out.println("Usage: <true/false>. < file path> True means pack the image given into a font. False means pull the glyphs out of the given font.");
			System.exit(0);
		}
		System.out.println(args.length + " arguments");
		if(args.length==2) {
			if(pack) {
				System.out.println("Does the image to pack exist? "+new File(basePath+imageName).exists());
				System.out.println("Building a new font from " + fontPath);
				FontDataAccelerated font = FontLoader.makeAcceleratedFont(fontPath,(byte) 6);
				try {
					System.out.println("Loading glyph image: "+new File("."+imageName).getCanonicalPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Pixels matching the image's top-left colour become transparent.
				font.setGlyphs(ImageUtil.stupidTransparency(new File("."+imageName)));
				// each line: "<char code> <position>"
				String[] lines = TextLoader.loadFile("."+fontPath+locationsName);
				for(int i = 0; i < lines.length; i++) {
					String[] parts = lines[i].split(" ");
					// Part 0 is the char code and part 1 the position, so "65 3" puts 'A' at
					// position 3.
					font.setCharPosition(Integer.parseInt(parts[1]), (char) Integer.parseInt(parts[0]));
				}
				FontLoader.writeFont(font);
			} else {
				System.out.println("Font to get glyphs of: "+imageName);
				FontDataAccelerated font = FontLoader.loadAcceleratedFont(imageName);
				// The colour at 0, 0 turns black; "/f/a.fnt" is written as "./f/a.bmp".
				ImageIO.write(ImageUtil.stupidUntransparency(font.getImage(), font.getImage().getRGB(0, 0)), "BMP", new File("."+imageName.split("\\.")[0]+".bmp"));
			}
		}
	}
}
