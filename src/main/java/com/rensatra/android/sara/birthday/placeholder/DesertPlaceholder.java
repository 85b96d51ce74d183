/*
 * Inflates a placeholder layout into this FrameLayout and fills its message and button from XML
 * attributes. It then paints a fixed desert background colour. Afterwards, callers can replace
 * either text or attach a click handler to the button.
 */
package com.rensatra.android.sara.birthday.placeholder;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensatra.android.sara.R;

/**
 * Simple FrameLayout decorator for showing a "blank desert" placeholder when no content is
 * available.
 */
public class DesertPlaceholder extends FrameLayout {
    private TextView message;

    private TextView button;

    public static boolean animationEnabled = true;

    public DesertPlaceholder(Context context) {
        super(context);
        // The one-argument constructor passes null attributes, so no XML values reach init for
        // views created in code.
        init(context, null);
    }

    public DesertPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DesertPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor calls this after the superclass constructor, so the child views exist
     * before any setter can run.
     */
    private void init(Context context, AttributeSet attrs) {
        // Attaching to this view makes the layout's root a child of the FrameLayout, which lets
        // findViewById below find the message and button.
        LayoutInflater.from(context).inflate(R.layout.placeholder, this, true );
        message = findViewById(R.id.placeholder_message);
        button = findViewById(R.id.placeholder_button);

        TypedArray xmlAttrs = context.obtainStyledAttributes(attrs, R.styleable.DesertPlaceholder);
        try {
            // styleable index 1 is the message, index 0 the button text
            String msg = xmlAttrs.getString(1);
            String buttonText = xmlAttrs.getString(0);

            message.setText(msg);
            // Both null and empty button text hide the button with GONE, so it takes no space in
            // the layout.
            if (TextUtils.isEmpty(buttonText)) {
                button.setVisibility(GONE);
            } else {
                button.setText(buttonText);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if setting a text throws.
            xmlAttrs.recycle();
        }

        setBackgroundColor(getResources().getColor(R.color.background_desert));
    }

    /**
     * Visibility is left unchanged here, so a button that init hid stays GONE after new text is
     * set.
     */
    public void setButtonText(String text)  {
        button.setText(text);
    }

    public void setMessage(String text)  {
        message.setText(text);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
