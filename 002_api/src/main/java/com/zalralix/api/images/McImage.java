/*
 * Pairs an image's dimensions with the file resource that holds its data; width and height are
 * read through the dimensions object, and toString prints both parts.
 */
package com.zalralix.api.images;

import com.zalralix.util.McFileResource;

public class McImage {

	private final McImageDimensions dimensions;
	private final McFileResource fileResource;

	/**
	 * Neither argument is checked, so a null dimensions object makes getWidth and getHeight throw
	 * NullPointerException.
	 */
	public McImage(McImageDimensions dimensions, McFileResource fileResource) {
		this.dimensions = dimensions;
		this.fileResource = fileResource;
	}

	public int getWidth() {
		return dimensions.getWidth();
	}

	public int getHeight() {
		return dimensions.getHeight();
	}

	public McImageDimensions getDimensions() {
		return this.dimensions;
	}

	public McFileResource getFileResource() {
		return this.fileResource;
	}

	@Override
	public String toString() {
		return "McImage [dimensions=" + dimensions + ", fileResource=" + fileResource + "]";
	}

}
