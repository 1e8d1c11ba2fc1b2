package in.ubee.api.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.ubee.android.R;

/**
 * Custom text view class used to set custom font in the text view
 */
public class TypefacedTextView extends TextView {

    /**
     * Reads the ubTypeface attribute and applies the font from the assets
     */
    public TypefacedTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // The layout editor skips the asset lookup.
        if (!isInEditMode()) {

            TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.ubTypefacedTextView);

            String fontName = customAttributes.getString(R.styleable.ubTypefacedTextView_ubTypeface);

            // Recycled right after reading, because TypedArray instances are shared.
            customAttributes.recycle();

            // Without ubTypeface the default font stays. The value is a path inside assets.
            if (fontName != null) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                super.setTypeface(typeface);
            }
        }
    }
}
