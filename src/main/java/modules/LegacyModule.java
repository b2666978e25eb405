/*
 * Deprecated contract with two callbacks: one adjusts a GlideBuilder's options, the other
 * registers components on a Glide instance's Registry.
 */
package modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyModule {
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
