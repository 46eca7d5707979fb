/*
 * Tests the image API reached through a user lease. resolveImage stores an McImage and returns its
 * id, and fetchImage finds the image again from that id, also from another user's session. The id
 * follows the image content: the same PNG gives the same id and other dimensions give a different
 * one. McImageId.imageId checks text ids, and garbageCollect removes images by how recently they
 * were used.
 */
package com.zalralix.api.images;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.McStubServerTestSupport;
import com.zalralix.api.MiUserLease;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McKey;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Images stored in and fetched from the stand-in server's image cache by their 64-hex-digit id.
 */
class MiImageApiTest extends McStubServerTestSupport {

	/**
	 * Encodes a blank RGB image of the given width and height as PNG and wraps it together with
	 * its dimensions.
	 */
	private static McImage png(final int width, final int height) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return new McImage(new McImageDimensions(width, height), new McFileResource(McKey.key("logo"), McFileResource.MeType.PNG, "test", bytes.toByteArray()));
	}

	@Test
	void anImageIsFetchedByItsIdWithItsDimensions() throws Exception {
		// Declared outside the first try so that the second session can use it.
		final String id;
		try (MiUserLease anna = lease("anna", "secret")) {
			final McImage logo = png(3, 2);
			id = anna.get().getImageApi().resolveImage(logo).getId();
			assertEquals(64, id.length());
			// A new png(3, 2) resolves to the same id, while a 2 by 3 image gets another.
			assertEquals(id, anna.get().getImageApi().resolveImage(png(3, 2)).getId());
			assertNotEquals(id, anna.get().getImageApi().resolveImage(png(2, 3)).getId());
		}
		// Another user's session finds it from the id as text.
		try (MiUserLease ben = lease("ben", "pw")) {
			final McImage fetched = ben.get().getImageApi().fetchImage(McImageId.imageId(id)).get();
			assertEquals(3, fetched.getWidth());
			assertEquals(2, fetched.getHeight());
			// McImageDimensions prints as width x height, here 3x2.
			assertEquals("3x2", fetched.getDimensions().toString());
			// The stored bytes still decode as an image of width 3.
			assertEquals(3, ImageIO.read(new ByteArrayInputStream(fetched.getFileResource().getContents())).getWidth());
			assertFalse(ben.get().getImageApi().fetchImage(McImageId.imageId("0".repeat(64))).isDefined());

			// Images used within the last hour stay.
			ben.get().getImageApi().garbageCollect(1);
			assertTrue(ben.get().getImageApi().fetchImage(McImageId.imageId(id)).isDefined());
			// With 0 hours, even the image that was just fetched is removed.
			ben.get().getImageApi().garbageCollect(0);
			assertFalse(ben.get().getImageApi().fetchImage(McImageId.imageId(id)).isDefined());
		}
	}

	@Test
	void anIdOfOtherThan64HexDigitsIsRefused() {
		// 63 digits is one short, and the exception keeps the refused text.
		final McImageId.MalformedImageIdException e = assertThrows(McImageId.MalformedImageIdException.class, () -> McImageId.imageId("f".repeat(63)));
		assertEquals("f".repeat(63), e.getMalformedId());
		// g is not a hex digit, 65 is one digit too many, and null is refused with the same
		// exception.
		assertThrows(McImageId.MalformedImageIdException.class, () -> McImageId.imageId("g".repeat(64)));
		assertThrows(McImageId.MalformedImageIdException.class, () -> McImageId.imageId("a".repeat(65)));
		assertThrows(McImageId.MalformedImageIdException.class, () -> McImageId.imageId(null));
		// Case counts in the id.
		assertNotEquals(McImageId.imageId("A".repeat(64)), McImageId.imageId("a".repeat(64)));
	}

}
