/*
 * Shows the device call log and lets the user open a WhatsApp chat with a listed number. onCreate
 * requires both call-log and contacts permissions. It builds the view binding and toolbar, creates
 * a ContactsProvider and a WhatsAppSharer, and subscribes to the call log on the IO scheduler. On
 * the main thread it installs a CallLogAdapter whose clicks go to CallClickListener. Clicks end in
 * openChat, which hands the share to LifecycleHelper. sendQuickMessage either shares directly or
 * shows a chooser dialog, and the chosen intent comes back through onIntentSelected. onDestroy
 * disposes the load subscription and detaches the helper.
 */
package com.welvelin.nocontactwhatsupmessage.calllog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.share.ShareDialogLauncher;
import app.share.WhatsAppSharer;

import base.BaseActivity;
import base.IntentChooserFragment;

import calllog.CallLogAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import contacts.ContactsProvider;

import databinding.CallLogBinding;

import helper.LifecycleHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import model.ShareContent;

public final class CallLogActivity extends BaseActivity implements IntentChooserFragment.Listener {
    /**
     * Null until the call log has been emitted and the handler has built an adapter.
     */
    private CallLogAdapter adapter;
    /**
     * Set only when permissions are granted; read it through getBinding.
     */
    public CallLogBinding binding;
    /**
     * Subscription to the call-log load. It stays null if loading never started.
     */
    private Disposable disposable;
    /**
     * Remains null when permissions are denied. CallClickListener and sendQuickMessage both check
     * for null.
     */
    private WhatsAppSharer callLogHelper;
    /**
     * Assigned before the permission check, so it is set even when the list is not shown.
     */
    private FirebaseAnalytics analytics;
    private ContactsProvider callLogLoader;
    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private final LifecycleHelper lifecycleHelper = new LifecycleHelper();

    /**
     * Static accessors let CallClickListener and the inner handler reach private fields.
     */
    public static final FirebaseAnalytics getAnalytics(CallLogActivity activity) {
        return activity.analytics;
    }

    public static final void setAdapter(CallLogActivity activity, CallLogAdapter adapter) {
        activity.adapter = adapter;
    }

    public static final CallLogAdapter getAdapter(CallLogActivity activity) {
        return activity.adapter;
    }

    public static final WhatsAppSharer getCallLogHelper(CallLogActivity activity) {
        return activity.callLogHelper;
    }

    /**
     * Adapts a Function1 to an RxJava Consumer; callback must be non-null.
     */
    private static final void invokeOnNext(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(value);
    }

    /**
     * Error-side counterpart of invokeOnNext; it passes the throwable to the Function1.
     */
    private static final void invokeOnError(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(value);
    }

    /**
     * Throws UninitializedPropertyAccessException when binding was never set, for example after a
     * permission denial. The null return is never reached.
     */
    public final CallLogBinding getBinding() {
        CallLogBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    /**
     * Does nothing if callLogHelper is null. When the number has more than one WhatsApp target, a
     * chooser is shown instead of sharing directly. checkNotNull throws if getShareTargets returns
     * null.
     */
    public final void sendQuickMessage(ShareContent qMessage) {
        Intrinsics.checkNotNullParameter(qMessage, "qMessage");
        WhatsAppSharer helper = this.callLogHelper;
        if (helper != null) {
            if (helper.hasMultipleWhatsApp(qMessage.getPhoneNumber())) {
                List availableApps = helper.getShareTargets(qMessage, null);
                Intrinsics.checkNotNull(availableApps);
                this.showIntents(availableApps);
            } else {
                helper.share(qMessage, null);
            }
        }
    }

    public final void setBinding(final CallLogBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    /**
     * The share is not started here. It is wrapped in a Function0 and passed with this activity to
     * lifecycleHelper.run. The ShareContent holds the number and null.
     */
    public final void openChat(final String number) {
        Intrinsics.checkNotNullParameter(number, "number");

        final class OpenChatAction extends Lambda implements Function0 {
            public final void invokeChat() {
                sendQuickMessage(new ShareContent(number, null));
            }

            @Override
            public Object invoke() {
                invokeChat();
                return Unit.INSTANCE;
            }

            OpenChatAction() {
                super(0);
            }
        }

        this.lifecycleHelper.run(CallLogActivity.this, new OpenChatAction());
    }

    /**
     * Called with the intent picked in the share chooser. Starting it opens the selected app.
     */
    @Override
    public void onIntentSelected(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.startActivity(intent);
    }

    /**
     * Passes the target list to the shared ShareDialogLauncher instance along with the support
     * FragmentManager.
     */
    public final void showIntents(List intents) {
        Intrinsics.checkNotNullParameter(intents, "intents");
        ShareDialogLauncher launcher = ShareDialogLauncher.instance;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        launcher.showShareDialog(intents, fragmentManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleHelper.attach(this);
        this.analytics = FirebaseAnalytics.getInstance(this);
        // If either permission is denied, no layout or binding is set and only a toast is shown.
        int callLogPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG");
        int contactsPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        if (callLogPermission == PackageManager.PERMISSION_GRANTED && contactsPermission == PackageManager.PERMISSION_GRANTED) {
            CallLogBinding binding = CallLogBinding.inflate(this.getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            // The binding must be stored before any getBinding call below, or those calls throw.
            this.setBinding(binding);
            RelativeLayout root = this.getBinding().getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            this.setContentView(root);
            Toolbar toolbar = this.getBinding().toolbar;
            this.setSupportActionBar(toolbar);
            this.callLogLoader = new ContactsProvider(this);
            FirebaseAnalytics analytics = this.analytics;
            if (analytics != null) {
                analytics.logEvent("open_call_log", new Bundle());
            }

            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }

            // Created before the list loads, so a click has a helper to use.
            this.callLogHelper = new WhatsAppSharer(this);
            Observable calls;
            ContactsProvider loader = this.callLogLoader;
            Disposable subscription;
            // If the loader or its Observable is null, no subscription is made and the loading
            // view stays on screen.
            if (loader != null && (calls = loader.loadCallLog()) != null) {
                Observable scheduledCalls = calls
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                // Runs on the main thread because of observeOn. Each emitted list builds a new
                // layout manager and adapter, replacing any previous ones.
                final class LoadCallsHandler extends Lambda implements Function1 {
                    public final void showCalls(List it) {
                        CallLogActivity.this.getBinding().recyclerView
                                .setLayoutManager(new LinearLayoutManager(CallLogActivity.this));
                        // The adapter gets its own ContactsProvider, separate from callLogLoader,
                        // and the default locale date-time format.
                        CallLogActivity.setAdapter(CallLogActivity.this, new CallLogAdapter(
                                it,
                                DateFormat.getDateTimeInstance(),
                                new ContactsProvider(CallLogActivity.this),
                                new CallClickListener(CallLogActivity.this)
                        ));
                        CallLogActivity.this.getBinding().recyclerView
                                .setAdapter(CallLogActivity.getAdapter(CallLogActivity.this));
                        CallLogActivity.this.getBinding().loadingView.hide();
                        CallLogActivity.this.getBinding().loadingView
                                .setVisibility(View.GONE);
                        CallLogAdapter callAdapter = CallLogActivity.getAdapter(CallLogActivity.this);
                        boolean isEmpty;
                        // The list counts as empty only if an adapter exists with zero items; for
                        // example, an empty list shows emptyView.
                        if (callAdapter != null && callAdapter.getItemCount() == 0) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }

                        if (isEmpty) {
                            CallLogActivity.this.getBinding().emptyView
                                    .setVisibility(View.VISIBLE);
                        } else {
                            CallLogActivity.this.getBinding().emptyView
                                    .setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public Object invoke(Object p1) {
                        this.showCalls((List) p1);
                        return Unit.INSTANCE;
                    }

                    LoadCallsHandler() {
                        super(1);
                    }
                }

                Function1 onLoaded = new LoadCallsHandler();
                Consumer onNext = o -> invokeOnNext(onLoaded, o);
                // Load errors are only printed by the shared LogErrorHandler. Views are not
                // changed, so the loading view remains.
                Function1 onError = LogErrorHandler.instance;
                subscription = scheduledCalls.subscribe(onNext, o -> invokeOnError(onError, o));
            } else {
                subscription = null;
            }
            // Kept so that onDestroy can dispose it.
            disposable = subscription;
        } else {
            Toast.makeText(this, "Missing permissions", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops later emissions from reaching views after the activity is destroyed.
        super.onDestroy();
        Disposable current = this.disposable;
        if (current != null) {
            if (!current.isDisposed()) {
                current.dispose();
            }
        }

        // Detached after disposal, mirroring the attach call at the start of onCreate.
        this.lifecycleHelper.detach();
    }
}
