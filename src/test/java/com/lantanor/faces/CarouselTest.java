/*
 * Checks that a carousel option built from an icon file reports that image's pixel size in the
 * creation message. It also checks that a client click passes the option's code to the CLICK
 * listener.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CarouselTest extends FacesTestCase {

	XPeCarousel3d carousel;
	Object clicked;

	@SuppressWarnings("unchecked")
	@Test
	public void optionsCarryTheirSizeAndClickCarriesTheOption() throws Exception {
		new File(folder.getRoot(), "icons").mkdir();
		// The 40 by 50 image is written before start, because the option's width and height in the
		// reply are expected to match it.
		ImageIO.write(new BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "icons/clientes.png"));
		List<Map<String, Object>> reply = start(form -> {
			carousel = new XPeCarousel3d(new XPeCarousel3d.Attributes() {{
				addOption("clientes", "icons/clientes.png");
			}});
			carousel.addEventListener(XPeCarousel3d.CLICK, e -> clicked = e.getObject("code"));
		});
		List<Map<String, Object>> options = (List<Map<String, Object>>) ((Map<String, Object>) value(reply, carousel.getId(), "new")).get("options");
		assertEquals("clientes", options.get(0).get("code"));
		assertEquals("icons/clientes.png", options.get(0).get("icon"));
		// Numbers in the decoded reply are Long values, so the expected sizes are long literals.
		assertEquals(40L, options.get(0).get("width"));
		assertEquals(50L, options.get(0).get("height"));

		action(carousel.getId(), XPeCarousel3d.CLICK, "{\"code\":\"clientes\"}");
		assertEquals("clientes", clicked);
	}
}
