/*
 * Configures the shared Universal Image Loader once, before any image is displayed: a 4 MiB memory
 * cache (4 × 1024 × 1024 bytes) and a disk cache with no size limit.
 */
package com.ixvenor.grandehb.generic;

import android.content.Context;

import com.ixvenor.grandehb.constant.Constant;
import com.ixvenor.grandehb.generic.interfaces.IImageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImageUtils implements IImageUtils {

	@RootContext
	Context context;

	/**
	 * Sets up Universal Image Loader with a memory cache and a disk cache under
	 * Constant.SD_IMAGE_CACHE.
	 */
	@Override
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(new File(Constant.SD_IMAGE_CACHE)))
				.build();
		// The loader is a process-wide singleton, so this must run before any image load.
		ImageLoader.getInstance().init(config);
	}
}
