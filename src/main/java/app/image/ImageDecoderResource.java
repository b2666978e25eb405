/*
 * Glide decoder for API 28 and up. It reads the decode format, downsample strategy,
 * hardware-bitmap permission and preferred color space from Options. It then gives subclasses,
 * through decodeBitmap, a header listener that applies them. Once the image's size and color space
 * are known, the listener sets the allocator, the memory policy, a target size scaled by the
 * strategy, and the target color space. Subclasses run the actual decode and wrap the result in a
 * Resource.
 */
package app.image;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/**
 * A {@link ResourceDecoder} that uses an {@link ImageDecoder} to decode an
 * {@link ImageDecoder.Source}, sizing and configuring the output from the given {@link Options}.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public abstract class ImageDecoderResource<T> implements ResourceDecoder<ImageDecoder.Source, T> {

    /**
     * Glide's shared helper that decides whether a hardware bitmap may be used for a given
     * requested size.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull Options options) {

        // Accepts every source regardless of options, so Glide tries this decoder for any
        // ImageDecoder.Source it is registered for.
        return true;
    }

    @Nullable
    @Override
    public final Resource<T> decode(
            @NonNull final ImageDecoder.Source source,
            final int width,
            final int height,
            @NonNull Options options)
            throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        // A missing value counts as false, so hardware bitmaps are allowed only when the option is
        // explicitly true.
        boolean allowHardwareConfig =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);

        final PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeBitmap(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                        // The requested width and height are passed here, not the image's own
                        // size, and either may still be Integer.MIN_VALUE.
                        if (hardwareConfigState.isHardwareConfigAllowed(width, height, allowHardwareConfig, false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }

                        // A preference for RGB_565 becomes the low-RAM memory policy, which lets
                        // ImageDecoder choose a smaller pixel configuration where it can.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }

                        // Returning false makes a truncated or corrupt image fail the decode with
                        // an exception instead of producing a partly filled bitmap.
                        decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                            @Override
                            public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
                                return false;
                            }
                        });
                        Size size = info.getSize();
                        // Integer.MIN_VALUE is Glide's original-size marker, so in that case the
                        // source's own dimension becomes the target.
                        int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;

                        // Example: if the strategy returns 0.25 for a 4000x3000 source, the
                        // decoder is asked for 1000x750.
                        float scaleFactor =
                                downsampleStrategy.getScaleFactor(
                                        size.getWidth(),
                                        size.getHeight(),
                                        targetWidth,
                                        targetHeight);

                        // Both sides use the same factor, so the aspect ratio holds to within one
                        // pixel of rounding.
                        int resizeWidth = Math.round(size.getWidth() * scaleFactor);
                        int resizeHeight = Math.round(size.getHeight() * scaleFactor);

                        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                            Log.v(
                                    "ImageDecoder",
                                    "Resizing from ["
                                            + size.getWidth()
                                            + "x"
                                            + size.getHeight()
                                            + "] "
                                            + "to ["
                                            + resizeWidth
                                            + "x"
                                            + resizeHeight
                                            + "] scaleFactor: "
                                            + scaleFactor);
                        }

                        decoder.setTargetSize(resizeWidth, resizeHeight);

                        if (Build.VERSION.SDK_INT >= 28) {
                            // Display P3 is used only when it is requested and the source itself
                            // reports a wide-gamut color space; every other case decodes to sRGB.
                            boolean isP3Eligible =
                                    preferredColorSpace == PreferredColorSpace.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible
                                                    ? ColorSpace.Named.DISPLAY_P3
                                                    : ColorSpace.Named.SRGB));
                        } else if (Build.VERSION.SDK_INT >= 26) {
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }

    /**
     * Implementations must run the decode with this listener attached, since sizing, allocator and
     * color settings are applied only inside it. width and height are the requested target size
     * and may be Integer.MIN_VALUE.
     */
    protected abstract Resource<T> decodeBitmap(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
