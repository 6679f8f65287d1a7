/*
 * Lists saved quick messages as call-log rows and lets the user reopen or delete them. Two lists
 * are kept in step: messages holds the stored QuickMessage objects and entries holds the
 * CallLogEntry rows that CallLogAdapter draws, index for index, so an adapter position selects the
 * same message in both. show rebuilds entries from messages whenever the database emits and after
 * each local change. The options menu opens the call log screen once the call-log and contacts
 * permissions are granted, and requests them first if needed.
 */
package com.welvelin.nocontactwhatsupmessage.chat.history;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.ShareDialogLauncher;
import app.share.WhatsAppSharer;

import base.BaseActivity;
import base.IntentChooserFragment;

import calllog.CallLogAdapter;
import calllog.CallLogEntry;

import com.welvelin.nocontactwhatappmessage.R;
import com.welvelin.nocontactwhatsupmessage.calllog.CallLogActivity;
import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.welvelin.nocontactwhatsupmessage.storage.QuickMessage;

import contacts.ContactsProvider;

import databinding.CallLogBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import model.ShareContent;

/**
 * The numbers the user sent to, most recent first, shown with the call log's rows. A tap opens the
 * chat again and moves the number to the top; a long press offers to delete it. The menu opens the
 * call log.
 */
public final class ChatHistoryActivity extends BaseActivity implements IntentChooserFragment.Listener {
    private static final int CALL_LOG_PERMISSIONS_REQUEST = 2000;
    private static final String[] CALL_LOG_PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    /**
     * After every show this has the same order and size as entries; adapter positions index into
     * both lists.
     */
    private final List<QuickMessage> messages = new ArrayList<>();
    private final List<CallLogEntry> entries = new ArrayList<>();
    private CallLogBinding binding;
    private CallLogAdapter adapter;
    private WhatsAppSharer sharer;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CallLogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        sharer = new WhatsAppSharer(this);
        adapter = new CallLogAdapter(entries, DateFormat.getDateTimeInstance(), new ContactsProvider(this),
                (entry, position) -> reopenChat(position));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // The adapter only takes a tap callback, so long presses are attached to each row here as
        // it attaches. The row's adapter position is read at press time, so a recycled row still
        // maps to the message it currently shows.
        binding.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnLongClickListener(row -> {
                    confirmDelete(binding.recyclerView.getChildAdapterPosition(row));
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start drops the previous subscription before making a new one, so only one stream
        // updates the lists. Results arrive on the main thread because show touches views.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = DBHelper.INSTANCE.getAllQuickMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> show((List<QuickMessage>) list), error -> ((Throwable) error).printStackTrace());
    }

    /**
     * messages is cleared before stored is copied in, so callers that redraw the current list pass
     * a copy of it; passing messages itself would leave both lists empty.
     */
    private void show(List<QuickMessage> stored) {
        messages.clear();
        messages.addAll(stored);
        entries.clear();
        for (QuickMessage message : messages) {
            // Each row is an outgoing entry with zero duration, stamped with the message's last
            // contact time.
            entries.add(new CallLogEntry(message.getContactName(), message.getLastContacted(), 0,
                    message.getFullPhoneNumber(), CallLogEntry.CallType.OUTGOING));
        }
        adapter.notifyDataSetChanged();
        // The spinner is hidden on the first emission and stays gone. The empty view shows only
        // when no messages are stored.
        binding.loadingView.hide();
        binding.loadingView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void reopenChat(int position) {
        // NO_POSITION is ignored rather than used as a list index.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Moves the tapped message to the front, stores it and redraws. With three messages and a
        // tap on position 2, the new order is 2, 0, 1.
        QuickMessage message = messages.remove(position);
        DBHelper.INSTANCE.updateQuickMessage(message);
        messages.add(0, message);
        show(new ArrayList<>(messages));
        ShareContent content = new ShareContent(message.getFullPhoneNumber(), null);
        // The chooser dialog appears only when hasMultipleWhatsApp is true for the number;
        // otherwise the sharer sends directly with no dialog.
        if (sharer.hasMultipleWhatsApp(content.getPhoneNumber())) {
            ShareDialogLauncher.instance.showShareDialog(sharer.getShareTargets(content, null), getSupportFragmentManager());
        } else {
            sharer.share(content, null);
        }
    }

    private void confirmDelete(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The message is captured now, so confirming deletes this object even if the list reorders
        // while the dialog is open; removal is by object, not by this position.
        QuickMessage message = messages.get(position);
        new AlertDialog.Builder(this)
                .setMessage(message.getFullPhoneNumber())
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The database delete is not awaited and the list updates at once. Success is
                    // ignored and errors are only printed.
                    DBHelper.INSTANCE.deleteMessage(message).subscribe(done -> { }, error -> ((Throwable) error).printStackTrace());
                    messages.remove(message);
                    show(new ArrayList<>(messages));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_call_log) {
            if (hasCallLogPermissions()) {
                startActivity(new Intent(this, CallLogActivity.class));
            } else {
                // When either permission is missing, the screen opens from
                // onRequestPermissionsResult once both are granted.
                ActivityCompat.requestPermissions(this, CALL_LOG_PERMISSIONS, CALL_LOG_PERMISSIONS_REQUEST);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked again instead of reading grantResults, so a partial grant
        // does not open the call log.
        if (requestCode == CALL_LOG_PERMISSIONS_REQUEST && hasCallLogPermissions()) {
            startActivity(new Intent(this, CallLogActivity.class));
        }
    }

    private boolean hasCallLogPermissions() {
        for (String permission : CALL_LOG_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onIntentSelected(Intent intent) {
        // IntentChooserFragment calls this with the picked target's intent.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database subscription ends with the activity.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
