package modules;

import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module base: Glide's AppGlideModule. */
public abstract class AppModuleBase extends AppGlideModule {
}
