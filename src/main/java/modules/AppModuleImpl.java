package modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Nothing is overridden here beyond these two methods; AppGlideModule supplies the rest.
 */
public abstract class AppModuleImpl extends AppGlideModule {
  /**
   * Empty body, so every GlideBuilder option keeps its default.
   */
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }
}
