/*
 * Supplies DialogContext instances, the type ComponentFactory casts its target to, building a new
 * one on every get.
 */
package app.inject;

import android.content.Context;

import javax.inject.Provider;

import options.Option;

/**
 * Provider that builds a DialogContext from a context and two Option values, each read from its
 * Provider on every get().
 */
public final class ConfirmDialogFactory implements Provider {
    private final Provider<Context> contextProvider;

    private final Provider<Option> firstProvider;

    private final Provider<Option> secondProvider;

    public ConfirmDialogFactory(Provider<Context> contextProvider,
            Provider<Option> firstProvider, Provider<Option> secondProvider) {
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ConfirmDialogFactory create(Provider<Context> contextProvider,
            Provider<Option> firstProvider, Provider<Option> secondProvider) {
        return new ConfirmDialogFactory(contextProvider, firstProvider, secondProvider);
    }

    /**
     * Static form used by get; it calls the DialogContext constructor directly, so callers can
     * build an instance without any providers.
     */
    public static DialogContext newInstance(Context context, Option first, Option second) {
        return new DialogContext(context, first, second);
    }

    @Override
    public DialogContext get() {
        // Providers are read in constructor order (context, then first, then second), matching the
        // parameters of newInstance.
        return newInstance(
                contextProvider.get(),
                firstProvider.get(),
                secondProvider.get());
    }
}
