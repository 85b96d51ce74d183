// Stand-in for MaterialChipsInput's ChipView: not served; only the members the app calls, in the
// variant the app uses (setAvatarIcon(Uri, ObjectKey)). A rounded chip with an optional round
// avatar and a label, built in code.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class ChipView extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();
    private final ImageView avatarView;
    private final TextView labelView;
    private final TextView deleteView;

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        // Attributes go only to LinearLayout; none of the chip's own XML attributes (label,
        // colours, avatar, deletable) are read here, unlike the library's ChipView, which takes
        // them from the layout.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = dp(32);
        setMinimumHeight(height);
        background.setCornerRadius(height / 2f);
        background.setColor(0xFFE0E0E0);
        setBackground(background);

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setVisibility(GONE);
        addView(avatarView, new LayoutParams(height, height));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setTextColor(0xDE000000);
        labelView.setSingleLine(true);
        labelView.setPadding(dp(12), 0, dp(12), 0);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        deleteView = new TextView(context);
        deleteView.setText("\u00D7");
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        deleteView.setPadding(0, 0, dp(10), 0);
        deleteView.setVisibility(GONE);
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    public void setChipBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setAvatarIcon(Drawable icon) {
        avatarView.setImageDrawable(icon);
        avatarView.setVisibility(icon == null ? GONE : VISIBLE);
        labelView.setPadding(dp(icon == null ? 12 : 8), 0, dp(12), 0);
    }

    /** Loads the avatar with Glide, cropped round; version, when given, is the cache signature. */
    public void setAvatarIcon(Uri uri, ObjectKey version) {
        RequestOptions options = new RequestOptions().circleCrop();
        if (version != null) {
            options = options.signature(version);
        }
        avatarView.setVisibility(VISIBLE);
        labelView.setPadding(dp(8), 0, dp(12), 0);
        Glide.with(this).load(uri).apply(options).into(avatarView);
    }

    public void setOnChipClicked(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Shows the delete mark; used by ChipsInput. */
    void setOnDeleteClicked(View.OnClickListener listener) {
        deleteView.setOnClickListener(listener);
        deleteView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
