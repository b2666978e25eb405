package app.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A simple {@link Resource} that wraps an object directly, without pooling or any other special
 * behavior.
 *
 * @param <T> The type of the wrapped object.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(@NonNull T data) {
        // Null data is rejected here, so get never returns null.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // This is the runtime class of the wrapped object, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // Size is fixed at 1 whatever is wrapped, so memory accounting counts each instance as a
        // single byte.
        return 1;
    }

    @Override
    public void recycle() {
        // No op for default resource.
    }
}
