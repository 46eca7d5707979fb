package com.zalralix.api.images;

import com.zalralix.util.MiOpt;

/**
 * The API for managing Zalralix images.
 */
public interface MiImageApi {

	/**
	 * Resolve an image
	 *
	 * @param image
	 * @return a unique id representing the image in the Zalralix image cache.
	 */
	McImageId resolveImage(McImage image);

	/**
	 * Fetch an image
	 *
	 * @param imageId
	 * @return the image if it exists in the Zalralix image cache, else {@linkplain MiOpt#none()}.
	 */
	MiOpt<McImage> fetchImage(McImageId imageId);

	/**
	 * Garbage collect old images in the Zalralix image cache.
	 *
	 * @param ttlHour
	 */
	void garbageCollect(int ttlHour);
}
