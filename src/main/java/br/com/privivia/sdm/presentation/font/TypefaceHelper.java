/*
 * Loads a font from the app's assets and sets it on every given TextView; each call creates one
 * Typeface from the asset file and reuses it for all the views passed in.
 */
package br.com.privivia.sdm.presentation.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceHelper {

    public static void applyVitaminTypeface(final Context context, final TextView[] textViews) {

        final Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/VITAMIN.TTF");

        for (final TextView textView : textViews) {
        	textView.setTypeface(tf);
		}
    }

    public static void applyDigitalTypeface(final Context context, final TextView[] textViews) {

        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DIGITAL.TTF");

        for (final TextView textView : textViews) {
        	textView.setTypeface(tf);
		}
    }
}
