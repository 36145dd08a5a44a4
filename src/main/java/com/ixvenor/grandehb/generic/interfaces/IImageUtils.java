/*
 * Contract for the one-time image loader setup, hiding the library from callers.
 */
package com.ixvenor.grandehb.generic.interfaces;

public interface IImageUtils {

	void initImageLoader();
}
