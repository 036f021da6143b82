/*
 * Robolectric tests that call library helpers directly and check their contracts: keyed view tags,
 * binder interface lookup, emoji wrapping, factories, flow-abort ownership, coroutine contexts,
 * exception helpers and an event scheduler. Each test builds its own objects, and the application
 * context is the only thing they share.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actions.Failure;
import app.coroutines.AbortFlowException;
import app.coroutines.FailedContext;
import app.coroutines.FlowAbortKt;
import app.inject.ComponentFactory;
import app.inject.ConfirmDialogFactory;
import app.inject.DialogContext;
import app.ui3.ViewOwner;
import app.ui3.ViewTagId;
import app.ui3.ViewTagsKt;
import customtabs.service.CustomTabsCallback;
import customtabs.service.CustomTabsService;
import dispatch.Dispatcher;
import emoji.widget.EmojiTextViewHelper;
import emoji.widget.EmojiTransformationMethod;
import errors.SuppressedExceptions;
import events.EventScheduler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.flow.FlowCollector;
import runtime.EventContext;
import sneaky.SneakyThrower;
import storage.ContextStringFactory;
import storage.RecordDao;

/**
 * The library fragments' own logic, called as their callers call it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theOwnerIsAKeyedTagBesideThePlainOne() {
        View view = new View(context);
        view.setTag("plain");
        ViewOwner owner = new ViewOwner() { };
        // The plain tag set just before must survive, so the test fails if setViewTag writes the
        // owner with setTag(Object).
        ViewTagsKt.setViewTag(view, owner);
        assertSame(owner, view.getTag(ViewTagId.viewTagKey));
        assertEquals("plain", view.getTag());
    }

    @Test
    public void aLocalStubIsItsOwnServiceAndARemoteBinderGetsAProxy() {
        CustomTabsService.Stub local = new CustomTabsService.Stub() {
            @Override public boolean warmup(long flags) { return true; }
            @Override public boolean newSession(CustomTabsCallback callback) { return true; }
            @Override public boolean mayLaunchUrl(CustomTabsCallback callback, Bundle extras) { return true; }
            @Override public IBinder asBinder() { return this; }
        };
        // A stub whose asBinder returns itself comes back from asInterface unchanged.
        assertSame(local, CustomTabsService.Stub.asInterface(local));

        // A bare Binder is no stub, so asInterface must wrap it in a proxy that hands back the
        // same binder.
        Binder remote = new Binder();
        CustomTabsService proxy = CustomTabsService.Stub.asInterface(remote);
        assertFalse(proxy instanceof CustomTabsService.Stub);
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void theEmojiFilterIsAddedOnceAndPasswordsStayMasked() {
        EmojiTextViewHelper helper = new EmojiTextViewHelper(new TextView(context), true);
        // One length filter in, two out, so the emoji filter was added; giving that array back
        // returns the same array, so a second wrap adds nothing.
        InputFilter[] filters = helper.wrapFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        assertEquals(2, filters.length);
        assertSame(filters, helper.wrapFilters(filters));

        TransformationMethod password = PasswordTransformationMethod.getInstance();
        // The password method is returned as it is, so text stays masked, while the single-line
        // method is wrapped in the emoji transformation.
        assertSame(password, helper.wrapTransformationMethod(password));
        assertTrue(helper.wrapTransformationMethod(SingleLineTransformationMethod.getInstance()) instanceof EmojiTransformationMethod);
    }

    @Test
    public void theStringFactoryReadsItsContextOnGet() {
        assertEquals(context.getPackageName(), ContextStringFactory.create(() -> context).get());
    }

    @Test
    public void anAbortPassesOnlyItsOwnCollector() {
        FlowCollector<Object> owner = (value, continuation) -> null;
        AbortFlowException abort = new AbortFlowException(owner);
        // With the collector the exception was made for, the check returns normally; with any
        // other collector it rethrows that same instance.
        FlowAbortKt.checkOwnership(abort, owner);
        assertSame(abort, assertThrows(AbortFlowException.class,
                () -> FlowAbortKt.checkOwnership(abort, (value, continuation) -> null)));
    }

    @Test
    public void aFailedContextForwardsToTheContextItWraps() {
        CoroutineName name = new CoroutineName("loader");
        FailedContext failed = new FailedContext(new IllegalStateException(), name);
        // The name is found by its key, and removing that key leaves the empty context, so the
        // failed context adds no element of its own.
        assertSame(name, failed.get(CoroutineName.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, failed.minusKey(CoroutineName.Key));
    }

    @Test
    public void thrownFailuresComeBackUnchanged() {
        IllegalStateException cause = new IllegalStateException();
        IOException other = new IOException();
        new SuppressedExceptions().addSuppressed(cause, other);
        assertArrayEquals(new Throwable[]{other}, cause.getSuppressed());

        Failure failure = new Failure();
        // throwUnchecked throws the given throwable itself, not a wrapper.
        assertSame(failure, assertThrows(Failure.class, () -> new SneakyThrower().throwUnchecked(failure, null)));
    }

    @Test
    public void factoriesBuildFromTheirProvidersOnEveryGet() {
        List<Object> reads = new ArrayList<>();
        // Each call adds one entry to reads and returns null, so reads counts provider calls.
        javax.inject.Provider<options.Option> read = () -> reads.add(null) ? null : null;
        ConfirmDialogFactory dialogs = ConfirmDialogFactory.create(() -> null, read, read);
        DialogContext dialog = dialogs.get();
        assertNotSame(dialog, dialogs.get());
        // Two gets with two option providers each make four reads, so both providers are called
        // again on every get.
        assertEquals(4, reads.size());

        assertNotNull(ComponentFactory.create(() -> null, () -> dialog).get());
        // Creating the factory succeeds; the ClassCastException comes only from get, when the
        // String is cast to the dialog type.
        ComponentFactory wrongTarget = ComponentFactory.create(() -> null, () -> "not a dialog");
        assertThrows(ClassCastException.class, wrongTarget::get);
    }

    @Test
    public void theSchedulerStoresAndSchedulesForARegisteredBackendOnly() {
        List<Object> steps = new ArrayList<>();
        EventContext encoded = new EventContext() { };
        // Whatever method is called, the store records its second argument in steps and returns
        // null.
        RecordDao store = (RecordDao) Proxy.newProxyInstance(RecordDao.class.getClassLoader(), new Class<?>[]{RecordDao.class},
                (proxy, method, args) -> steps.add(args[1]) ? null : null);
        // Work and dispatch run inline on the calling thread, the backend lookup answers only for
        // the name cct, and the uploader records its attempt number, so each send finishes before
        // it returns.
        EventScheduler scheduler = new EventScheduler(Runnable::run, name -> name.equals("cct") ? given -> encoded : null,
                (event, attempt) -> steps.add(attempt), store, new Dispatcher() {
                    @Override
                    public <T> T dispatch(Supplier<T> work) {
                        return work.get();
                    }
                });
        List<Exception> results = new ArrayList<>();
        scheduler.send(() -> "cct", new EventContext() { }, results::add);
        scheduler.send(() -> "other", new EventContext() { }, results::add);
        // Only the cct send touched steps: the store received encoded, then the upload ran with
        // attempt 1.
        assertEquals(List.of(encoded, 1), steps);
        assertNull(results.get(0));
        // A name with no backend reaches the callback as an IllegalArgumentException, while
        // success gives null.
        assertTrue(results.get(1) instanceof IllegalArgumentException);
    }
}
