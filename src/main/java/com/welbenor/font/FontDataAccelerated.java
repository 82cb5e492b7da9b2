package com.welbenor.font;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * A font: a glyph sheet, the position of each char on it and a type byte, kept for the folder
 * that the font is saved in.
 */
public class FontDataAccelerated
{
	String folder;
	byte type;
	BufferedImage glyphs;
	HashMap<Character, Integer> positions = new HashMap<Character, Integer>();
	FontDataAccelerated(String folder, byte type)
	{
		this.folder = folder;
		this.type = type;
	}
	public void setGlyphs(BufferedImage image)
	{
		glyphs = image;
	}
	public BufferedImage getImage()
	{
		return glyphs;
	}
	public void setCharPosition(int position, char c)
	{
		positions.put(c, position);
	}
}
