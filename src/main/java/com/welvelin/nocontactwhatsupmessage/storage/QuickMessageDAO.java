/*
 * Room DAO for the QuickMessages table: a lookup by phone number, the full list by last contact,
 * inserts and a delete.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface QuickMessageDAO {

    /**
     * In SQLite, LIKE matches ASCII letters case-insensitively and treats % and _ in the argument
     * as wildcards.
     */
    @Query("SELECT * FROM QuickMessages WHERE phone_number LIKE :phoneNumber")
    Single<QuickMessage> getQuickMessage(String phoneNumber);

    @Query("SELECT * FROM QuickMessages ORDER BY last_contact DESC")
    Observable<List<QuickMessage>> getAllQuickMessage();

    @Insert()
    long insert(QuickMessage quickMessage);

    @Insert
    void insertMany(List<QuickMessage> quickMessageList);

    @Delete
    void deleteMessage(QuickMessage message);
}
