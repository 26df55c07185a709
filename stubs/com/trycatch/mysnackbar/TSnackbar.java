// Stand-in for TSnackbar (com.trycatch.mysnackbar): shows the text in a support-library Snackbar.
package com.trycatch.mysnackbar;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class TSnackbar {
    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /** duration as Snackbar's LENGTH_* values; appearDirection is not used by this stand-in. */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        snackbar.getView().setBackgroundColor(prompt.backgroundColor);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
