/*
 * Dagger factory that supplies the application's package name as a String, taken from an injected
 * Context provider. Each get call asks the provider for a Context and hands it to the static
 * provideString.
 */
package storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextStringFactory implements Factory<String>
{
    private final Provider<Context> provider;

    public ContextStringFactory(Provider<Context> provider)
    {
        this.provider = provider;
    }

    @Override
    public String get()
    {
        return provideString(provider.get());
    }

    public static ContextStringFactory create(Provider<Context> provider)
    {
        return new ContextStringFactory(provider);
    }

    public static String provideString(Context context)
    {
        // Fails with the given message if the package name is null, instead of returning null.
        return Preconditions.checkNotNull(context.getPackageName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
