/*
 * Owns the one Room database and wraps its DAO calls in RxJava types that run on the IO scheduler.
 * insertQuickMessageAsync turns a PhoneNumber into a QuickMessage row, inserts it through
 * insertQuickMessageFlowable and subscribes itself, so callers never wait. The other methods
 * return a Single or an Observable that does nothing until a caller subscribes.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.Room;

import kotlin.Unit;

import com.welvelin.nocontactwhatsupmessage.App;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class DBHelper {

    /**
     * The database is built in the static initializer, so App.getAppContext must already return a
     * context when DBHelper is first used.
     */
    private static QuickMessageDB db = Room.databaseBuilder(
            App.getAppContext(),
            QuickMessageDB.class,
            "quick-message-database").build();
    public static final DBHelper INSTANCE = new DBHelper();

    private DBHelper(){}

    public QuickMessageDAO getDAO(){
        return db.quickMessageDAO();
    }

    public final Single deleteMessage(QuickMessage message){
        // fromCallable defers the delete until subscription, and subscribeOn moves it off the
        // calling thread. Unit is returned because a Single cannot emit null.
        var single = Single.fromCallable( () -> {
            this.getDAO().deleteMessage(message);
            return Unit.INSTANCE;
        });
        return single.subscribeOn(Schedulers.io());
    }

    public final Single insertQuickMessageFlowable(QuickMessage message){
        // Emits the row id that the DAO insert returns.
        var single = Single.fromCallable(()-> this.getDAO().insert(message));
        return single.subscribeOn(Schedulers.io());
    }

    public final void insertQuickMessageAsync(PhoneNumber phoneNumber) {
        // Fills in an empty name and group and a type of -1.
        insertQuickMessageAsync(phoneNumber, "", "", -1);
    }

    public final void insertQuickMessageAsync(PhoneNumber phoneNumber,
                                              String name,
                                              String group,
                                              int type
    ) {
        // The country code and national number are stored as separate decimal strings next to the
        // international form (91 and 9876543210, for example), with the current time as the last
        // contact.
        var formattedNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        var code = String.valueOf(phoneNumber.getCountryCode());
        var number = String.valueOf(phoneNumber.getNationalNumber());
        var message = new QuickMessage(
            0,
            number,
            code,
            name,
            group,
            0,
            false,
            System.currentTimeMillis(),
            formattedNumber,
            type
        );

        // retry(1) resubscribes once, so an insert is tried at most twice. subscribe has no error
        // callback, so an error that outlasts the retry goes to RxJava's global error handler.
        var single = insertQuickMessageFlowable(message)
                .subscribeOn(Schedulers.io())
                .retry(1L);
        single.subscribe( q -> {
                    new StringBuilder().append("insertQuickMessageAsync: ").append(q);
                }
        );
    }

    /**
     * Sets lastContacted to now, then uses the same DAO insert call as new rows.
     */
    public final void updateQuickMessage(QuickMessage quickMessage) {
        quickMessage.setLastContacted(System.currentTimeMillis());
        var single = insertQuickMessageFlowable(quickMessage)
                .subscribeOn(Schedulers.io())
                .retry(1L);
        single
                .subscribe(
                        (q) -> {
                            new StringBuilder().append("insertQuickMessageAsync: ").append(q);
                        }
                );

    }

    public final Observable getAllQuickMessages(){
        // Room's Observable emits the list ordered by last contact, newest first, and emits it
        // again when the table changes.
        return getDAO().getAllQuickMessage().subscribeOn(Schedulers.io());
    }
}
