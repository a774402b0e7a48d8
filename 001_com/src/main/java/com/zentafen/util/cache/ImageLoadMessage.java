package com.zentafen.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.zentafen.R;
import com.zentafen.ui.chat.photo.SysPhotoAlbumUtil;
import com.zentafen.util.PhotoUtil;

public class ImageLoadMessage {
    private static final String TAG = "ImageLoadMessage";
    public static void init(Context con) {
        // Builds the app-wide loader configuration. Decoded images kept in memory are limited to
        // 480x800 and one size per URI. The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes
        // and evicts by use frequency. Three loader threads run below normal priority. Disk cache
        // files are named by an MD5 of the URI, with at most 100 files. Options passed to no
        // display call fall back to the simple defaults, which enable no caching.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(con)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new ZentafenImageDownloader(con, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static String checkPath(String path) {
        String imagePath;
        if (path == null || path.startsWith("content://")) {
            imagePath = path;
        } else if (path.startsWith("https://")) {
            imagePath = path;
        } else if (path.startsWith("http://")) {
            imagePath = path;
        } else if (path.startsWith("file://")) {
            imagePath = path;
        } else {
            imagePath = "file://" + path;
        }

        return imagePath;
    }

    private static String checkPath(int resID) {
        return "drawable://" + resID;
    }

    /**
     *
     * @param iv
     * @param imageFile uri、SD、net
     */
    public static void loadImage(ImageView iv, String imageFile) {
        // Uses the default options from init, so the result is neither cached in memory nor on
        // disk.
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv);
    }

    /**
     * 用于显示pop选择框的图片
     * @param iv imageview
     * @param imageFile uri，url
     * @param radian 圆角度
     */
    public static void loadImagePop(ImageView iv, String imageFile, int radian) {
        // One drawable covers the loading, empty-URI and failure states. EXACTLY_STRETCHED scales
        // the decoded image to the target size even upward. RGB_565 uses 2 bytes per pixel instead
        // of 4 for ARGB_8888. The displayer rounds corners with radian as the radius in pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.market_center_loading)
                .showImageOnFail(R.drawable.market_center_loading)
                .showImageOnLoading(R.drawable.market_center_loading)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radian))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }

    /**
     * 用于显示pop选择框的图片
     * @param iv imageview
     * @param imageFile uri，url
     */
    public static void loadImageLoadingPop(ImageView iv, String imageFile) {
        // Same as the pop variant above but with the plain loading drawable, no rounding and the
        // default bitmap config.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .showImageOnLoading(R.drawable.loading)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true)
                .build();

        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }

    /**
     *
     * @param iv
     * @param imageFile url,file
     * @param listener
     */
    public static void loadImage(ImageView iv, String imageFile, ImageLoadingListener listener) {
        // The listener receives start, completion, failure and cancellation callbacks; display
        // options are the defaults from init.
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, listener);
    }

    public static void loadImageCompression(ImageView iv, String imageFile, ImageLoadingListener listener) {
        // EXACTLY scales the image down to exactly the target size, where the view's size decides
        // the target. Unlike the overload below, nothing is cached.
        DisplayImageOptions options = new
                DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options, listener);
    }

    public static void loadImageCompression(ImageView iv, String imageFile) {
        DisplayImageOptions options = new
                DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }


    /**
     * resID serves as placeholder for loading, empty URI and failure alike, and corners are
     * rounded by radian pixels.
     */
    public static void loadImage(ImageView iv, String imageFile, int resID, int radian) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resID)
                .showImageForEmptyUri(resID)
                .showImageOnFail(resID)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radian))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }



    /**
     * 圆角显示图片
     * @param iv
     * @param imageFile
     */
    public static void loadImageRoundCorner(ImageView iv, String imageFile, int radian) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radian))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }

    /**
     * 圆角显示图片
     * @param iv
     * @param imageFile
     */
    public static void loadImageRoundCorner(ImageView iv, String imageFile, int width, int height, int radian) {
        // Wrapping the view in ImageViewAware lets an explicit width x height decide the decode
        // size instead of the view's measured size; no listener or progress listener is attached.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radian))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), new ImageViewAware(iv), options,
                new ImageSize(width, height), null, null);
    }

    public static void loadImageRoundCorner(ImageView iv,
                                      String imageFile,
                                      int defaultResId,
                                      int roundRadius) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .displayer(new RoundedBitmapDisplayer(roundRadius))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options);
    }


    /**
     * 圆角显示图片
     * @param iv
     * @param imageFile
     * @param radian 角度
     */
    public static void loadImageRoundCorner(ImageView iv,
                                            String imageFile,
                                            int radian,
                                            ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(radian))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options, listener);
    }

    /**
     * 固定大小，圆角显示图片。
     * @param iv
     * @param imageFile
     * @param width
     * @param height
     * @param pixels
     * @param listener
     */
    public static void loadImageRoundCorner(
            ImageView iv, String imageFile, int width, int height, int pixels,
            ImageLoadingListener listener) {
        // The view must already have layout parameters, otherwise getLayoutParams returns null and
        // these lines throw. The loader reads the view's size from these parameters to choose the
        // decode size. These options do not enable caching.
        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .displayer(new RoundedBitmapDisplayer(pixels))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageFile), iv, options, listener);
    }


    public static void loadImageRoundCorner(ImageView iv, int imageResID, int pixels) {
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(pixels))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageResID), iv, options);
    }


    /**
     * Fades the resource in over 500 ms instead of switching to it at once.
     */
    public static void loadImageFade(ImageView iv, int imageResID) {
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        ImageLoader.getInstance().displayImage(checkPath(imageResID), iv, options);
    }


    /**
     * 对指定的View加载图片，将图片生成背景。
     * 只适用于资源文件。
     * @param view
     * @param imageResID
     */
    public static void loadImageById(Context con, View view, int imageResID) {
        // loadImageSync blocks the calling thread until the resource is decoded.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(checkPath(imageResID));
        // setBackground exists from API 16 (JELLY_BEAN); older versions only have
        // setBackgroundDrawable, which takes the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(
                    new BitmapDrawable(con.getResources(), bitmap));
        } else {
            view.setBackgroundDrawable(
                    new BitmapDrawable(con.getResources(), bitmap));
        }
    }


    public static void callBackBitmap(String url, ImageLoadingListener listener) {
        // No view is involved: the decoded bitmap arrives in the listener's completion callback.
        ImageLoader.getInstance().loadImage(checkPath(url), listener);
    }

    public static void callBackBitmap(String url, int w, int h,
                                      ImageLoadingListener listener) {
        // w x h is the target size the loader decodes toward.
        ImageSize imageSize = new ImageSize(w, h);

        ImageLoader.getInstance().loadImage(checkPath(url), imageSize, listener);
    }

    public static void callBackRoundCornerBitmap(Context con, String url, int w, int h,
                                      ImageLoadingListener listener) {

        // A detached ImageView exists only to carry the size. When it has no measured width, the
        // loader takes w and h from these layout parameters as the target size. The bitmap then
        // reaches the listener, and since no displayer is set, it arrives without corner
        // processing.
        ImageView iv = new ImageView(con);
        iv.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(checkPath(url), iv, options, listener);
    }


    /**
     * 按聊天缩略图尺寸显示图片。
     *
     * @param path
     * @param trHeadThumb 是否按Exif信息旋转
     */
    public static void loadChatHeadThumbnailExifBitmap(String path, ImageView iv,
                                                boolean trHeadThumb) {
        // The chat thumbnail size comes from SysPhotoAlbumUtil, with x as width and y as height.
        // Writing it into the view's layout parameters makes the loader decode at that size; the
        // view must already have layout parameters.
        int w = SysPhotoAlbumUtil.getChatImageThumbSize().x;
        int h = SysPhotoAlbumUtil.getChatImageThumbSize().y;
        iv.getLayoutParams().width = w;
        iv.getLayoutParams().height = h;

        //处理图片旋转
        if (trHeadThumb) {
            // considerExifParams rotates or flips the image according to its Exif orientation. The
            // other branch uses the default options, which neither rotate nor cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(ImageLoadMessage.checkPath(path), iv, options);
        } else {
            ImageLoader.getInstance().displayImage(ImageLoadMessage.checkPath(path), iv);
        }
    }

    /**
     * 按聊天缩略图尺寸加载图片。
     *
     * @param path
     * @param trHeadThumb 是否按Exif信息旋转
     */
    public static void loadChatHeadThumbnailExifBitmap(Context con,
                                                String path, boolean trHeadThumb, ImageLoadingListener listener) {
        int w = SysPhotoAlbumUtil.getChatImageThumbSize().x;
        int h = SysPhotoAlbumUtil.getChatImageThumbSize().y;

        // The same chat thumbnail size, given directly as the target because there is no view to
        // read it from.
        ImageSize imageSize = new ImageSize(w, h);

        //处理图片旋转
        if (trHeadThumb) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().loadImage(checkPath(path), imageSize, options, listener);
        } else {
            ImageLoader.getInstance().loadImage(checkPath(path), imageSize, listener);
        }
    }

    /**
     * 支持图片正向不变形压缩，按2的幂缩小，参考宽为600，高为800
     * @param con
     * @param path
     * @param listener
     */
    public static void loadChatSDThumbnailExifBitmap(Context con,
                                                String path, boolean isCompress, ImageLoadingListener listener) {
        // With inJustDecodeBounds only the file header is read. outWidth and outHeight are filled
        // in without allocating pixels, and no bitmap is kept.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;

        // The divisor stays 1 when isCompress is false, or when the image already fits within
        // 600x800, so the full size is requested.
        int inSampleSize = 1;

        if (isCompress) {
            int reqWidth = 600;
            int reqHeight = 800;
            if (height > reqHeight || width > reqWidth) {

                // Example: a 2400x3200 (width x height) image gives halves 1200 and 1600. The
                // first pass has 1600 > 800 and 1200 > 600, so the divisor doubles to 2. The next
                // pass has 1600 / 2 = 800, which is not > 800, so the loop stops. The request is
                // 1200x1600.
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        // The divisor is used only to compute this requested size; the image itself is decoded by
        // the loader.
        ImageSize imageSize = new ImageSize(width / inSampleSize, height / inSampleSize);
        ImageLoader.getInstance().loadImage(checkPath(path), imageSize, listener);
    }

    /**
     *
     * @param con
     * @param imagePath
     * @param height
     * @param listener
     */
    public static void loadChatSDMAXThumbnailBitmap(Context con,
                                                String imagePath, int width, int height, ImageLoadingListener listener) {
        // Requests a size reduced by an integer divisor taken from the smaller of the two side
        // ratios, so width and height must be greater than zero or the division fails.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 获取这个图片的宽和高，注意此处的bitmap为null
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        int h = options.outHeight;
        int w = options.outWidth;
        // 计算缩放比
        options.inSampleSize = 1;
        if (h > height || w > width) {
            // Example: a 3000x2000 image with bounds 1000x800 gives ratios 3 and 2. The smaller,
            // 2, is chosen, so the request is 1500x1000, which can still exceed a bound. The
            // divisor need not be a power of two.
            int beWidth = w / width;
            int beHeight = h / height;
            int be;
            if (beWidth < beHeight) {
                be = beWidth;
            } else {
                be = beHeight;
            }
            // A ratio of 0 occurs when only one side exceeds its bound, e.g. height 500 against
            // 800. It is raised to 1, which keeps the division below valid and the size unchanged.
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;
        }

        // inSampleSize here only feeds this size calculation; the bounds-only options are not used
        // for a second decode.
        ImageSize imageSize = new ImageSize(w / options.inSampleSize, h / options.inSampleSize);
        ImageLoader.getInstance().loadImage(checkPath(imagePath), imageSize, listener);
    }

    /**
     * 缩略图尺寸：按原图比例缩小到不超过 maxNumOfPixels 个像素；读不到原图尺寸时为 null
     */
    private static ImageSize thumbnailSize(String path, int maxNumOfPixels) {
        // Reads only the file header; an unreadable or missing file leaves the dimensions
        // non-positive, which gives null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Multiplies as long because large sides overflow int, e.g. 50000 x 50000 = 2,500,000,000
        // > Integer.MAX_VALUE.
        long pixels = (long) width * height;
        if (pixels > maxNumOfPixels) {
            // Scaling both sides by the square root keeps the aspect ratio. For example, 4000x3000
            // = 12,000,000 pixels with a limit of 3,000,000 gives a scale of sqrt(0.25) = 0.5 and
            // a result of 2000x1500. Math.max keeps a very thin image from reaching a zero side.
            double scale = Math.sqrt((double) maxNumOfPixels / pixels);
            width = Math.max(1, (int) (width * scale));
            height = Math.max(1, (int) (height * scale));
        }
        return new ImageSize(width, height);
    }

    /**
     * 圆角显示本地图片的缩略图，像素数不超过 maxNumOfPixels
     */
    public static void loadThumbnailRoundCornerBitmap(String path, ImageView iv, int maxNumOfPixels, int radian) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(radian))
                .build();
        // When thumbnailSize returns null, the null target size is passed on unchanged.
        ImageLoader.getInstance().displayImage(checkPath(path), new ImageViewAware(iv), options,
                thumbnailSize(path, maxNumOfPixels), null, null);
    }

    /**
     * 取本地图片的圆角缩略图（像素数不超过 maxNumOfPixels），经 listener 返回
     */
    public static void loadThumbnailRoundCornerBitmap(Context con, String path, int maxNumOfPixels,
                                                      final int radian, ImageLoadingListener listener) {
        // The post-processor runs on the decoded bitmap before it reaches the listener and rounds
        // its corners with PhotoUtil. radian is final so the anonymous class can capture it.
        // Nothing is cached.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return PhotoUtil.toRoundCorner(bitmap, radian);
                    }
                })
                .build();
        ImageLoader.getInstance().loadImage(checkPath(path), thumbnailSize(path, maxNumOfPixels), options, listener);
    }

    /**
     * 按 Exif 信息摆正后取 w x h 的圆角图片，经 listener 返回
     */
    public static void loadThumbnailRoundCornerExifBitmap(Context con, String path, int w, int h,
                                                          final int radian, ImageLoadingListener listener) {
        // Exif orientation is applied first, then exact scaling to w x h, then corner rounding by
        // the post-processor, before the bitmap reaches the listener.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return PhotoUtil.toRoundCorner(bitmap, radian);
                    }
                })
                .build();
        ImageLoader.getInstance().loadImage(checkPath(path), new ImageSize(w, h), options, listener);
    }

    /**
     * 同步取本地图片的缩略图（像素数不超过 maxNumOfPixels）；读不到原图时为 null
     */
    public static Bitmap getThumbnailBitmap(String path, int maxNumOfPixels) {
        ImageSize imageSize = thumbnailSize(path, maxNumOfPixels);
        // Returning early keeps a null size from reaching the synchronous load when the file's
        // bounds cannot be read.
        if (imageSize == null) {
            return null;
        }
        // Blocks the caller until the file is decoded at the computed size.
        return ImageLoader.getInstance().loadImageSync(checkPath(path), imageSize);
    }

    public static Bitmap getImage(int resID) {
        // Synchronous counterpart of loadImageFade; blocks until the resource bitmap is decoded.
        return ImageLoader.getInstance().loadImageSync(checkPath(resID));
    }

    public static void getImage(String path, ImageLoadingListener listener) {
        // Same path as callBackBitmap without a size: the bitmap arrives only through the
        // listener.
        ImageLoader.getInstance().loadImage(checkPath(path), listener);
    }

    public static Bitmap getImage(String url) {
        return ImageLoader.getInstance().loadImageSync(checkPath(url));
    }

    public static Bitmap getImage(String url, int w, int h) {
        ImageSize imageSize = new ImageSize(w, h);
        // Blocks the caller; w x h is the target size the loader decodes toward.
        return ImageLoader.getInstance().loadImageSync(checkPath(url), imageSize);
    }

    public static void clean() {
        // Clears only the in-memory cache; files in the disk cache stay in place.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
