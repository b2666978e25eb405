package modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Nothing is overridden here beyond these two methods; AppModuleBase supplies the rest.
 */
public abstract class AppModuleImpl extends AppModuleBase {
  /**
   * Empty body, so every GlideBuilder option keeps its default.
   */
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }
}
