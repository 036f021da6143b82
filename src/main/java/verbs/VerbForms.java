package verbs;

import android.content.Context;

/**
 * The forms of an irregular verb. Irregular verbs are looked up for English headwords only, and
 * the Arabic–Spanish data holds no verb tables, so find never has forms to give here.
 */
public class VerbForms {

    private VerbForms() {
    }

    /**
     * Always null; callers must treat a verb as having no forms.
     */
    public static VerbForms find(Context context, String verb) {
        return null;
    }
}
