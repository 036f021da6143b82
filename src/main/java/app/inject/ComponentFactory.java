package app.inject;

import android.content.Context;

import provider.ValueProvider;

import javax.inject.Provider;

/**
 * Provider that wraps a context and a target into a DialogComponent.
 */
public final class ComponentFactory implements Provider {
    private final ValueProvider<Context> contextProvider;

    private final ValueProvider<Object> targetProvider;

    public ComponentFactory(ValueProvider<Context> contextProvider,
            ValueProvider<Object> targetProvider) {
        this.contextProvider = contextProvider;
        this.targetProvider = targetProvider;
    }

    public static ComponentFactory create(ValueProvider<Context> contextProvider,
            ValueProvider<Object> targetProvider) {
        return new ComponentFactory(contextProvider, targetProvider);
    }

    /**
     * The target must be a DialogContext; any other object throws ClassCastException here, when
     * the provider is read, not when it is built.
     */
    public static DialogComponent newInstance(Context context, Object target) {
        return new DialogComponent(context, (DialogContext)target);
    }

    @Override
    public DialogComponent get() {
        return newInstance(
                contextProvider.get(),
                targetProvider.get());
    }
}
