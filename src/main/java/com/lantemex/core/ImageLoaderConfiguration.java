/*
 * Assembles the settings for an image loader. A Builder collects optional components, build()
 * fills each missing one from DefaultConfigurationFactory, and the private constructor copies the
 * result into final fields that cannot change afterward. The constructor also wraps the chosen
 * downloader twice, once to refuse network URIs and once to attach a length to network streams,
 * and it sets library debug logging. createImageSize turns the configured maximum size into an
 * ImageSize, falling back to the screen size.
 */
package com.lantemex.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public final class ImageLoaderConfiguration {

	final Resources resources;

	/**
	 * A value of zero or less means no limit was set; createImageSize then uses the display
	 * dimension instead.
	 */
	final int maxImageWidth;
	final int maxImageHeight;

	final int maxImageWidthForDiskCache;
	final int maxImageHeightForDiskCache;

	final BitmapProcessor processor;

	final Executor taskExecutor;

	final Executor taskDisplayExecutor;

	/**
	 * True only when the builder received a task executor rather than creating one;
	 * customExecutorForCached plays the same role for the display executor.
	 */
	final boolean customExecutor;

	final boolean customExecutorForCached;
	final int threadPoolSize;

	final int threadPriority;

	final QueueProcessingType processingType;

	final MemoryCache memoryCache;

	final DiskCache diskCache;

	final ImageDownloader downloader;

	final ImageDecoder decoder;

	final BitmapDisplayer displayer;

	/**
	 * Wraps downloader so that http and https URIs throw IllegalStateException, while other
	 * schemes pass through.
	 */
	final ImageDownloader networkDeniedDownloader;

	/**
	 * Wraps downloader so that http and https streams come back as ContentLengthInputStream.
	 */
	final ImageDownloader httpDownloader;

	/**
	 * Expects build() to have run fillDefaults first, so the executors, caches, downloader,
	 * decoder and displayer are already non-null here; resources come from the application context
	 * the builder stored.
	 */
	private ImageLoaderConfiguration(final Builder builder) {
		resources = builder.context.getResources();
		maxImageWidth = builder.maxImageWidth;
		maxImageHeight = builder.maxImageHeight;
		maxImageWidthForDiskCache = builder.maxImageWidthForDiskCache;
		maxImageHeightForDiskCache = builder.maxImageHeightForDiskCache;
		processor = builder.processor;
		taskExecutor = builder.taskExecutor;
		taskDisplayExecutor = builder.taskDisplayExecutor;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		processingType = builder.processingType;
		diskCache = builder.diskCache;
		memoryCache = builder.memoryCache;
		displayer = builder.displayer;
		downloader = builder.downloader;
		decoder = builder.decoder;
		customExecutor = builder.customExecutor;
		customExecutorForCached = builder.customExecutorForCached;

		// Both wrappers delegate to the same underlying downloader instance.
		networkDeniedDownloader = new OfflineDownloader(downloader);
		httpDownloader = new HttpDownloader(downloader);

		// Applies the builder's debug flag to the library-wide logger, so building a configuration
		// changes logging for all code that uses L.
		L.writeDebugLogs(builder.writeDebugLogs);
	}

	public static ImageLoaderConfiguration createDefault(final Context context) {
		return new Builder(context).build();
	}

	/**
	 * For example, with both maximums at 0 on a 1080 by 1920 display this returns 1080 by 1920,
	 * and with width 300 and height 0 it returns 300 by 1920; each axis falls back on its own.
	 */
	ImageSize createImageSize() {
		DisplayMetrics dm = resources.getDisplayMetrics();

		int width = maxImageWidth;
		if (maxImageWidth <= 0) {
			width = dm.widthPixels;
		}

		int height = maxImageHeight;
		if (maxImageHeight <= 0) {
			height = dm.heightPixels;
		}

		return new ImageSize(width, height);
	}

	public static class Builder {

		public static final QueueProcessingType defaultProcessingType = QueueProcessingType.FIFO;

		private Context context;
		private int maxImageWidth = 0;
		private int maxImageHeight = 0;

		private int maxImageWidthForDiskCache = 0;
		private int maxImageHeightForDiskCache = 0;

		private BitmapProcessor processor = null;

		private Executor taskExecutor = null;

		private Executor taskDisplayExecutor = null;

		private boolean customExecutor = false;

		private boolean customExecutorForCached = false;

		/**
		 * Default pool of three threads at Thread.NORM_PRIORITY - 2, which is priority 3; both
		 * values also feed the default executors in fillDefaults.
		 */
		private int threadPoolSize = 3;
		private int threadPriority = Thread.NORM_PRIORITY - 2;

		private boolean denyCacheWithFuzzyKey = false;
		private QueueProcessingType processingType = defaultProcessingType;
		private int memoryCacheSize = 0;
		private long diskCacheSize = 0;

		private int diskCacheFileCount = 0;

		private MemoryCache memoryCache = null;

		private DiskCache diskCache = null;

		private FileNameGenerator fileNameGenerator = null;

		private ImageDownloader downloader = null;

		private ImageDecoder decoder;

		private BitmapDisplayer displayer = null;

		private boolean writeDebugLogs = false;

		/**
		 * Keeps the application context rather than the caller's context, so the configuration
		 * does not hold on to an Activity.
		 */
		public Builder(final Context context) {
			this.context = context.getApplicationContext();
		}

		/**
		 * Runs once per build and replaces each null component with a factory default. A component
		 * set before build is kept, and for the two executors that choice is recorded in the
		 * custom flags.
		 */
		private void fillDefaults() {
			if (taskExecutor == null) {
				taskExecutor = DefaultConfigurationFactory.createExecutor(
						threadPoolSize, threadPriority, processingType);
			} else {
				customExecutor = true;
			}
			if (taskDisplayExecutor == null) {
				taskDisplayExecutor = DefaultConfigurationFactory
						.createExecutor(threadPoolSize, threadPriority,
								processingType);
			} else {
				customExecutorForCached = true;
			}
			// The file name generator matters only for the default disk cache, so it is created
			// only on that path.
			if (diskCache == null) {
				if (fileNameGenerator == null) {
					fileNameGenerator = DefaultConfigurationFactory
							.createFileNameGenerator();
				}
				diskCache = DefaultConfigurationFactory.createDiskCache(
						context, fileNameGenerator, diskCacheSize,
						diskCacheFileCount);
			}
			if (memoryCache == null) {
				memoryCache = DefaultConfigurationFactory.createMemoryCache(
						context, memoryCacheSize);
			}
			// Runs after the default step, so the fuzzy-key wrapper applies to a caller-supplied
			// cache and to the default one alike.
			if (denyCacheWithFuzzyKey) {
				memoryCache = new FuzzyKeyMemoryCache(memoryCache,
						MemoryCacheUtils.createFuzzyKeyComparator());
			}
			if (downloader == null) {
				downloader = DefaultConfigurationFactory
						.createImageDownloader(context);
			}
			// The default decoder receives the same debug flag that the constructor later applies
			// to logging.
			if (decoder == null) {
				decoder = DefaultConfigurationFactory
						.createImageDecoder(writeDebugLogs);
			}
			if (displayer == null) {
				displayer = DefaultConfigurationFactory.createBitmapDisplayer();
			}
		}

		public ImageLoaderConfiguration build() {
			fillDefaults();
			return new ImageLoaderConfiguration(this);
		}
	}

	/**
	 * Delegates the fetch for every URI, then checks the scheme; only http and https streams are
	 * wrapped, with the length taken from whatever available() reports at that moment.
	 */
	private static class HttpDownloader implements ImageDownloader {

		private final ImageDownloader wrappedDownloader;

		public HttpDownloader(final ImageDownloader wrappedDownloader) {
			this.wrappedDownloader = wrappedDownloader;
		}

		public InputStream getStream(final String imageUri, final Object extra) throws IOException {
			final InputStream imageStream = wrappedDownloader.getStream(
					imageUri, extra);
			final Scheme scheme = Scheme.ofUri(imageUri);
			switch (scheme) {
			case HTTP:
			case HTTPS:
				return new ContentLengthInputStream(imageStream, imageStream.available());
			default:
				return imageStream;
			}
		}
	}

	private static class OfflineDownloader implements ImageDownloader {
		private final ImageDownloader wrappedDownloader;

		public OfflineDownloader(final ImageDownloader wrappedDownloader) {
			this.wrappedDownloader = wrappedDownloader;
		}

		/**
		 * The scheme check happens before delegating, so no stream is opened for http or https
		 * URIs.
		 */
		public InputStream getStream(final String imageUri, final Object extra) throws IOException {
			switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				throw new IllegalStateException();
			default:
				return wrappedDownloader.getStream(imageUri, extra);
			}
		}
	}
}
