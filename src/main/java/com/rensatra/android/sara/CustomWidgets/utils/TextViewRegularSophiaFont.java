/*
 * Text view that loads roboto_regular.ttf from the app assets and sets it as the typeface from
 * each of its three constructors.
 */
package com.rensatra.android.sara.CustomWidgets.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRegularSophiaFont extends AppCompatTextView {
    private String[] text;

    public TextViewRegularSophiaFont(Context context) {
        super(context);
        init();
    }

    public TextViewRegularSophiaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewRegularSophiaFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        setTypeface(myTypeface);
    }

    /**
     * Only stores the array in a field; it does not change the displayed text, since it overloads
     * rather than overrides setText(CharSequence).
     */
    public void setText(String[] text) {
        this.text = text;
    }
}
