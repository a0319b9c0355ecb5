/*
 * Stand-in for ImageBundleBuilder of a relocated, changed copy of GWT
 * (com.lantanor.com.google.gwt) whose API no served GWT artifact has. A plain stand-in written
 * for this project.
 */
package com.lantanor.com.google.gwt.user.rebind.ui;

import com.lantanor.com.google.gwt.core.ext.DefaultGeneratorContext;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Joins images into one PNG strip, left to right in the order they were assimilated.
 */
public class ImageBundleBuilder {

	private final List<File> images = new ArrayList<File>();

	/**
	 * Adds an image file as the next frame of the strip. The file is read only by
	 * {@link #writeBundledImage(DefaultGeneratorContext)}.
	 * @param image image file.
	 */
	public void assimilate(File image) {
		images.add(image);
	}

	/**
	 * Writes the strip as a PNG into the context's folder, named by the SHA-1 of its bytes. The
	 * strip is as wide as all frames together and as high as the highest one, with each frame at
	 * the top.
	 * @param context context holding the target folder.
	 * @return the name of the written file, without folder.
	 * @throws IOException when an image cannot be read or the file cannot be written.
	 */
	public String writeBundledImage(DefaultGeneratorContext context) throws IOException {
		List<BufferedImage> frames = new ArrayList<BufferedImage>();
		int width = 0;
		int height = 0;
		for (File file : images) {
			BufferedImage frame = ImageIO.read(file);
			if (frame == null) {
				throw new IOException("Not a readable image: " + file.getName());
			}
			frames.add(frame);
			width += frame.getWidth();
			height = Math.max(height, frame.getHeight());
		}
		BufferedImage bundle = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bundle.createGraphics();
		int x = 0;
		for (BufferedImage frame : frames) {
			g.drawImage(frame, x, 0, null);
			x += frame.getWidth();
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(bundle, "png", png);
		byte[] bytes = png.toByteArray();
		String name = sha1(bytes) + ".png";
		OutputStream out = new FileOutputStream(new File(context.getFolder(), name));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return name;
	}

	private static String sha1(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-1
			throw new IllegalStateException(e);
		}
	}
}
