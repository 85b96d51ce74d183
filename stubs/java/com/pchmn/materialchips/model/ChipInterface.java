// Stand-in for MaterialChipsInput's ChipInterface: not served; only the members the app calls, in
// the variant the app uses (getVersion returns Glide's ObjectKey, the avatar's cache signature).
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.signature.ObjectKey;

public interface ChipInterface {
    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();

    ObjectKey getVersion();
}
