/*
 * Initialises the process-wide ImageLoader singleton when the application is created, which
 * happens before any activity, so displays never run against an uninitialised loader. It also
 * builds the display options and the failure listener that callers pass with each display request.
 */
package allavel.photo.frame.pro.application;

import android.app.Application;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import allavel.photo.frame.pro.util.Logger;

/**
 * The app: sets up the image loader before any screen displays an image.
 */
public class ImageLoaderConfig extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the builder's default settings. getInstance() always returns the same loader, so
        // this configuration applies to every later display call.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }

    /**
     * Images are scaled to fill their view, so a photo covers its cell before it is moved.
     */
    public static DisplayImageOptions getDisplayConfig() {
        // With memory and disk caching, a URI already loaded is served from a cache and not
        // fetched again. considerExifParams turns camera photos by their EXIF orientation.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Returns a new listener on each call. Only failures are reported; the other callbacks keep
     * SimpleImageLoadingListener's empty behaviour.
     */
    public static ImageLoadingListener getImageLoadingListener() {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Tagged with this class's simple name through Logger, and logged with the URI and
                // the failure type.
                Logger.e(ImageLoaderConfig.class, "Loading failed: " + imageUri + " " + failReason.getType());
            }
        };
    }
}
