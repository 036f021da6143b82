/*
 * Stand-in for the dialog component that the library fragment app.inject.ComponentFactory builds.
 */
package app.inject;

import android.content.Context;

public class DialogComponent {

    final Context context;
    final DialogContext dialogContext;

    public DialogComponent(Context context, DialogContext dialogContext) {
        this.context = context;
        this.dialogContext = dialogContext;
    }
}
