/*
 * Reads an image file through ImageIO only to report its width and height, and falls back to zero
 * for both.
 */
package com.lantanor.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image file helpers.
 */
public class ImageUtils {

	/**
	 * Width and height of an image, in pixels.
	 */
	public static class Size {
		public int width;
		public int height;
	}

	/**
	 * Reads the size of an image file.
	 * @param file image file.
	 * @return its size; 0x0 when the file is missing or is not a readable image.
	 */
	public static Size getImageSize(File file) {
		Size size = new Size();
		if (file != null) {
			try {
				BufferedImage image = ImageIO.read(file);
				// ImageIO.read returns null when no installed reader knows the format, which also
				// leaves 0x0.
				if (image != null) {
					size.width = image.getWidth();
					size.height = image.getHeight();
				}
			} catch (IOException e) {
				// missing or unreadable: 0x0
			}
		}
		return size;
	}
}
