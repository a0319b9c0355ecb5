/*
 * Checks a PeImage with two state images, which on creation are merged into one file under cache/
 * with a natural size and a state mask covering both. The codes of its key listeners are sent to
 * the client. The two changes made by a click listener are expected to arrive together as a single
 * attributes message, and a matching key press reaches the listener that watches it.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PeImage.ImageState;
import com.lantanor.faces.listeners.PeKeyEventListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageTest extends FacesTestCase {

	PeImage image;
	final List<Object> pressed = new ArrayList<Object>();

	void png(String name, int width, int height) throws Exception {
		File file = new File(folder.getRoot(), name);
		// mkdirs creates the images folder before ImageIO writes the file.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void stateImagesAreMergedAndChangesBatched() throws Exception {
		png("images/normal.png", 10, 20);
		png("images/pressed.png", 6, 30);
		List<Map<String, Object>> reply = start(form -> {
			image = new PeImage(new PeImage.Attributes() {{
				addImageState("images/normal.png", ImageState.NORMAL);
				addImageState("images/pressed.png", ImageState.PRESSED | ImageState.SELECTED);
				setTabIndex(2);
				addEventListener(PeImage.KEY_PRESSED, new PeKeyEventListener(9) {
					public void handleEvent(PeEventObject e) {
					}
				});
			}});
			image.addEventListener(PeImage.CLICK, e -> {
				image.setImage("images/pressed.png");
				image.setHint("Novo");
			});
			image.addEventListener(PeImage.KEY_PRESSED, new PeKeyEventListener(13, 27) {
				public void handleEvent(PeEventObject e) {
					pressed.add(e.getInteger("key"));
				}
			});
		});
		Map<String, Object> created = (Map<String, Object>) value(reply, image.getId(), "new");
		String name = (String) created.get("image");
		assertTrue(name, name.startsWith("cache/") && new File(folder.getRoot(), name).isFile());
		assertEquals(22L, created.get("naturalWidth"));
		assertEquals(30L, created.get("naturalHeight"));
		// The state mask is the union of every state given to addImageState.
		assertEquals((long) (ImageState.NORMAL | ImageState.SELECTED | ImageState.PRESSED), created.get("states"));
		// The listener added after construction is sent as a separate keyMonitor message, whereas
		// the one set in Attributes, with key 9, is part of the creation data.
		assertEquals("[13,27]", JSON.encode(value(reply, image.getId(), "keyMonitor")));
		assertEquals(2L, created.get("tabIndex"));
		assertEquals("[9]", JSON.encode(created.get("keyMonitor")));

		reply = action(image.getId(), PeImage.CLICK, null);
		// setImage and setHint are batched into one message, which also carries the new image's
		// natural size.
		assertEquals(1, reply.size());
		assertEquals("{\"image\":\"images/pressed.png\",\"naturalWidth\":6,\"naturalHeight\":30,\"hint\":\"Novo\"}",
			JSON.encode(value(reply, image.getId(), "attributes")));

		action(image.getId(), PeImage.KEY_PRESSED, "{\"key\":27}");
		assertEquals(27, pressed.get(0));
	}
}
