package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import e7.c_2;
import e7.j_2;

import java.util.List;

@Dao
public interface QuickMessageDAO {

    /**
     * LIKE treats % and _ in the argument as wildcards, and SQLite matches ASCII letters
     * case-insensitively.
     */
    @Query("SELECT * FROM QuickMessages WHERE phone_number LIKE :phoneNumber")
    j_2<QuickMessage> getQuickMessage(String phoneNumber);

    /**
     * Most recently contacted entries come first.
     */
    @Query("SELECT * FROM QuickMessages ORDER BY last_contact DESC")
    c_2<List<QuickMessage>> getAllQuickMessage();

    @Insert()
    long insert(QuickMessage quickMessage);

    @Insert
    void insertMany(List<QuickMessage> quickMessageList);

    @Delete
    void deleteMessage(QuickMessage message);
}
