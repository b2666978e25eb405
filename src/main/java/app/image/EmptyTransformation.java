/*
 * Glide Transformation that hands back the same resource untouched. One instance is shared for
 * every type parameter through an unchecked cast. It adds nothing to the disk cache key, so
 * applying it does not change how decoded results are keyed.
 */
package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

public final class EmptyTransformation<T> implements Transformation<T> {

    private static final Transformation<?> INSTANCE = new EmptyTransformation<>();

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> EmptyTransformation<T> getInstance() {
        return (EmptyTransformation<T>) INSTANCE;
    }

    private EmptyTransformation() {}

    @NonNull
    @Override
    public Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
