/*
 * Stand-in for the dialog component that the library fragment app.inject.ComponentFactory builds.
 */
package app.inject;

import android.content.Context;

public class DialogComponent {

    public DialogComponent(Context context, DialogContext dialogContext) {
    }
}
