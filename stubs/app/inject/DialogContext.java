/*
 * Stand-in for the dialog context that the library fragment app.inject.ConfirmDialogFactory
 * builds: a context and its two options.
 */
package app.inject;

import android.content.Context;

import options.Option;

public class DialogContext {

    final Context context;
    final Option first;
    final Option second;

    public DialogContext(Context context, Option first, Option second) {
        this.context = context;
        this.first = first;
        this.second = second;
    }
}
