package com.welbenor.tools;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class ImageUtil {

	public static void main(String[] args) {
		File sourceFile = null;
		File outputFile = null;
		if(args.length == 0) {
			System.out.println("Usage: <image file>, <output filename>, <Color to ignore as ARGB>");
			System.out.println("Color to ignore is optional, as hex AARRGGBB such as FF00FF00.");
			System.out.println("Output filename is optional.");
		} else {
			if(args.length == 1) {
				sourceFile = new File(args[0]);
				// Output goes to the working directory, named up to the first dot of the source
				// name: "art/pic.v2.bmp" gives "pic.png".
				outputFile = new File(sourceFile.getName().split("\\.")[0] + ".png");
			} else if(args.length >= 2) {
				sourceFile = new File(args[0]);
				outputFile = new File(args[1]);
			}
			if(!sourceFile.exists()) {
				System.out.println("Source file doesn't exist! Can't do anything now.");
			} else {
				boolean overwrite = false;
				if(outputFile.exists()) {
					System.out.println("Warning, output file already exists. Overwrite?");
					boolean done = false;
					// Repeats until the answer is Y or N in either case. Nothing is written on N or at
					// the end of input.
					Scanner in = new Scanner(System.in);
					do {
						String answer = in.hasNextLine() ? in.nextLine() : "N";
						if(answer.equalsIgnoreCase("Y")) {
							done = true;
							overwrite = true;
						} else if(answer.equalsIgnoreCase("N")) {
							done = true;
							overwrite = false;
						} else {
							System.out.println("Y/N?");
						}
					} while(!done);
				} else overwrite = true;
				if(overwrite) {
					try {
						BufferedImage source = ImageIO.read(sourceFile);
						if(source == null) throw new IOException("Not an image: " + sourceFile);
						// The colour to make transparent is the third argument, else the pixel at 0, 0.
						int alphaColor = args.length > 2 ? Integer.parseUnsignedInt(args[2], 16) : source.getRGB(0, 0);
						ImageIO.write(stupidTransparency(source, alphaColor), "PNG", outputFile);
					} catch(IOException e) {
						System.out.println("Unable to read image, or unable to write image.");
					}
				}
			}
		}
	}

	/**Creates a BufferedImage from an image File and
	 * makes all pixels that match the color of the
	 * pixel at 0, 0 transparent.
	 * @param unmodifiedFile the image file to read
	 * @return the new TYPE_INT_ARGB image with that color transparent.
	 * @throws IOException if the image cannot be read
	 */
	public static BufferedImage stupidTransparency(File unmodifiedFile) throws IOException {
		BufferedImage source = ImageIO.read(unmodifiedFile);
		// The key colour is whatever pixel (0, 0) holds, read as ARGB like every pixel compared
		// later.
		return stupidTransparency(source, source.getRGB(0, 0));
	}

	/**Creates a TYPE_INT_ARGB copy of the image
	 * with the given color set to alpha 0
	 * (fully transparent).
	 *
	 * @param toModify the input image to set alpha values to 0 for the given color. Does not modify this image.
	 * @param alphaColor the 4 byte 32 bit integer color in RGB form, same as Color.getRGB().
	 * @return the new TYPE_INT_ARGB image with the given color transparent.
	 */
	public static BufferedImage stupidTransparency(BufferedImage toModify, int alphaColor) {
		BufferedImage result = new BufferedImage(toModify.getWidth(null),toModify.getHeight(null),BufferedImage.TYPE_INT_ARGB);
		for( int i = 0; i < toModify.getWidth(null) ; i ++ ) {
			for ( int j = 0; j < toModify.getHeight(null); j++ ) {
				int pixel = toModify.getRGB(i, j);
				// Matching pixels are skipped, so they keep the zero a new TYPE_INT_ARGB image
				// starts with, which is fully transparent. The match is exact on all 32 bits,
				// alpha included, so a colour one step off stays opaque.
				if(pixel!=alphaColor) result.setRGB(i, j, pixel);
			}
		}
		return result;
	}

	/**Creates a TYPE_INT_RGB copy of the image
	 * with the given color set to 0,0,0
	 *
	 * @param toModify the input image to set the given color to black for. Does not modify this image.
	 * @param alphaColor the 4 byte 32 bit integer color in RGB form, same as Color.getRGB().
	 * @return the new TYPE_INT_RGB image with the given color black.
	 */
	public static BufferedImage stupidUntransparency(BufferedImage toModify, int alphaColor) {
		BufferedImage result = new BufferedImage(toModify.getWidth(null),toModify.getHeight(null),BufferedImage.TYPE_INT_RGB);
		for( int i = 0; i < toModify.getWidth(null) ; i ++ ) {
			for ( int j = 0; j < toModify.getHeight(null); j++ ) {
				int pixel = toModify.getRGB(i, j);
				// setRGB on a TYPE_INT_RGB image drops the alpha byte, so kept pixels lose any
				// transparency.
				if(pixel!=alphaColor) result.setRGB(i, j, pixel); else result.setRGB(i, j,Color.black.getRGB());
			}
		}
		return result;
	}
}
