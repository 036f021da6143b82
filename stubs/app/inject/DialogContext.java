/*
 * Stand-in for the dialog context that the library fragment app.inject.ConfirmDialogFactory
 * builds from a context and its two options.
 */
package app.inject;

import android.content.Context;

import options.Option;

public class DialogContext {

    public DialogContext(Context context, Option first, Option second) {
    }
}
