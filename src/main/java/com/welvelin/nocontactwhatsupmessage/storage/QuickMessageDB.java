/*
 * Declares the Room database that hands out the QuickMessage data access object.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.RoomDatabase;

public abstract class QuickMessageDB extends RoomDatabase {
   public abstract QuickMessageDAO quickMessageDAO();
}
