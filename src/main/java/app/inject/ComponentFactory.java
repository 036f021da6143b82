/*
 * Provider that builds a new DialogComponent on each get, pairing the Context and the target
 * object read from its two providers.
 */
package app.inject;

import android.content.Context;

import javax.inject.Provider;

public final class ComponentFactory implements Provider {
    private final Provider<Context> contextProvider;

    private final Provider<Object> targetProvider;

    public ComponentFactory(Provider<Context> contextProvider,
            Provider<Object> targetProvider) {
        this.contextProvider = contextProvider;
        this.targetProvider = targetProvider;
    }

    public static ComponentFactory create(Provider<Context> contextProvider,
            Provider<Object> targetProvider) {
        return new ComponentFactory(contextProvider, targetProvider);
    }

    public static DialogComponent newInstance(Context context, Object target) {
        // A non-null target of any type other than DialogContext makes this cast throw
        // ClassCastException.
        return new DialogComponent(context, (DialogContext)target);
    }

    @Override
    public DialogComponent get() {
        return newInstance(
                contextProvider.get(),
                targetProvider.get());
    }
}
