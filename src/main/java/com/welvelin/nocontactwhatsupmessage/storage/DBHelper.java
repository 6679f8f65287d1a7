package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.Room;

import c8.Unit;

import com.welvelin.nocontactwhatsupmessage.App;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import e7.a_2;
import e7.c_2;

/**
 * Singleton whose database is built when the class is first loaded, so the application context
 * must be available before the first use.
 */
public final class DBHelper {

    private static QuickMessageDB db = Room.databaseBuilder(
            App.Companion.getAppContext(),
            QuickMessageDB.class,
            "quick-message-database").d();
    public static final DBHelper INSTANCE = new DBHelper();

    private DBHelper(){}

    public QuickMessageDAO getDAO(){
        return db.quickMessageDAO();
    }

    public final a_2 deleteMessage(QuickMessage message){
        var single = a_2.c( () -> {
            this.getDAO().deleteMessage(message);
            return Unit.INSTANCE;
        });
        return single.m(a8.a_2.b());
    }

    public final a_2 insertQuickMessageFlowable(QuickMessage message){
        var single = a_2.c(()-> this.getDAO().insert(message));
        return single.m(a8.a_2.b());
    }

    /**
     * Records a bare number with an empty name and group and type -1.
     */
    public final void insertQuickMessageAsync(PhoneNumber phoneNumber) {
        insertQuickMessageAsync(phoneNumber, "", "", -1);
    }

    public final void insertQuickMessageAsync(PhoneNumber phoneNumber,
                                              String name,
                                              String group,
                                              int type
    ) {
        var formattedNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        var code = String.valueOf(phoneNumber.h());
        var number = String.valueOf(phoneNumber.e());
        // The code and national number are stored as strings next to the international format,
        // with the current time as the last contact.
        var message = new QuickMessage(
            0,
            code,
            number,
            name,
            group,
            0,
            false,
            System.currentTimeMillis(),
            formattedNumber,
            type
        );

        var single = insertQuickMessageFlowable(message)
                .m(a8.a_2.b())
                .o(1L);
        single.h( q -> {
                    new StringBuilder().append("insertQuickMessageAsync: ").append(q);
                }
        );
    }

    public final void updateQuickMessage(QuickMessage quickMessage) {
        // Refreshing the timestamp moves this entry to the top of getAllQuickMessages, which sorts
        // by last_contact descending.
        quickMessage.setLastContacted(System.currentTimeMillis());
        var single = insertQuickMessageFlowable(quickMessage)
                .m(a8.a_2.b())
                .o(1L);
        single
                .h(
                        (q) -> {
                            new StringBuilder().append("insertQuickMessageAsync: ").append(q);
                        }
                );

    }

    public final c_2 getAllQuickMessages(){
        return getDAO().getAllQuickMessage().g(a8.a_2.b());
    }
}
