/*
 * Immutable, serializable value holding a width and height as given, with no range check.
 */
package com.zalralix.api.images;

import java.io.Serializable;

/**
 * Width and height of an image, in pixels.
 */
public final class McImageDimensions implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int width;
	private final int height;

	public McImageDimensions(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	@Override
	public String toString() {
		// Prints width then height joined by x, e.g. 640 and 480 give 640x480.
		return this.width + "x" + this.height;
	}

}
