package app.inject;

import android.content.Context;

import provider.ValueProvider;

import javax.inject.Provider;

import options.Option;

/**
 * Provider that builds a DialogContext from a context and two Option values, each read from its
 * ValueProvider on every get().
 */
public final class ConfirmDialogFactory implements Provider {
    private final ValueProvider<Context> contextProvider;

    private final ValueProvider<Option> firstProvider;

    private final ValueProvider<Option> secondProvider;

    public ConfirmDialogFactory(ValueProvider<Context> contextProvider,
            ValueProvider<Option> firstProvider, ValueProvider<Option> secondProvider) {
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ConfirmDialogFactory create(ValueProvider<Context> contextProvider,
            ValueProvider<Option> firstProvider, ValueProvider<Option> secondProvider) {
        return new ConfirmDialogFactory(contextProvider, firstProvider, secondProvider);
    }

    public static DialogContext newInstance(Context context, Option first, Option second) {
        return new DialogContext(context, first, second);
    }

    /**
     * Each call makes a new DialogContext; nothing is cached.
     */
    @Override
    public DialogContext get() {
        return newInstance(
                contextProvider.get(),
                firstProvider.get(),
                secondProvider.get());
    }
}
