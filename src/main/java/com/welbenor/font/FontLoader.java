package com.welbenor.font;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Makes, saves and loads fonts. Paths lead with '/' and are read under the working directory:
 * "/fonts/a/" is ./fonts/a/. A font is saved as its type byte, the count of char positions,
 * each char with its position, then the glyph sheet as PNG.
 */
public class FontLoader
{
	static final String fileName = "font.fnt";
	public static FontDataAccelerated makeAcceleratedFont(String folder, byte type)
	{
		return new FontDataAccelerated(folder, type);
	}
	public static void writeFont(FontDataAccelerated font) throws IOException
	{
		try(DataOutputStream out = new DataOutputStream(new FileOutputStream("." + font.folder + fileName)))
		{
			out.writeByte(font.type);
			out.writeInt(font.positions.size());
			for(Map.Entry<Character, Integer> position : font.positions.entrySet())
			{
				out.writeChar(position.getKey());
				out.writeInt(position.getValue());
			}
			ImageIO.write(font.glyphs, "PNG", out);
		}
	}
	public static FontDataAccelerated loadAcceleratedFont(String file) throws IOException
	{
		try(DataInputStream in = new DataInputStream(new FileInputStream("." + file)))
		{
			String folder = file.substring(0, Math.max(file.lastIndexOf("/"), file.lastIndexOf("\\")) + 1);
			FontDataAccelerated font = new FontDataAccelerated(folder, in.readByte());
			for(int i = in.readInt(); i > 0; i--)
			{
				char c = in.readChar();
				font.setCharPosition(in.readInt(), c);
			}
			font.setGlyphs(ImageIO.read(in));
			return font;
		}
	}
}
