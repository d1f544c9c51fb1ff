// Stand-in for the lib_crs library's Glide module, which can't be had here: Glide's compiler
// generates GlideApp in this package from it, and GlideApp hands on to the real Glide.
package com.wave.lib_crs.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class CrsGlideModule extends AppGlideModule {
}
