/*
 * Room entity for a saved number. The constructor sets every field and takes them in table column
 * order; only lastContacted can change afterwards. fullPhoneNumber is the primary key, so each
 * full number maps to one row whatever its uid.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A number the user sent to, one row of the quickMessages table. Fields follow the table's column
 * order.
 */
@Entity(tableName = "quickMessages")
public class QuickMessage {
    private final long uid;
    private final String phoneNumber;
    private final String countryCode;
    private final String contactName;
    private final String group;
    private final long contactId;
    private final boolean isContact;
    /**
     * This is the only mutable field. setLastContacted changes it in memory only, so the database
     * needs a separate update.
     */
    private long lastContacted;
    /**
     * As the primary key, two rows can never share this value; uid is an ordinary column.
     */
    @PrimaryKey
    private final String fullPhoneNumber;
    private final int category;

    public QuickMessage(long uid, String phoneNumber, String countryCode, String contactName, String group,
                        long contactId, boolean isContact, long lastContacted, String fullPhoneNumber, int category) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.contactName = contactName;
        this.group = group;
        this.contactId = contactId;
        this.isContact = isContact;
        this.lastContacted = lastContacted;
        this.fullPhoneNumber = fullPhoneNumber;
        this.category = category;
    }

    public long getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getContactName() {
        return contactName;
    }

    public String getGroup() {
        return group;
    }

    public long getContactId() {
        return contactId;
    }

    public boolean isContact() {
        return isContact;
    }

    public long getLastContacted() {
        return lastContacted;
    }

    public void setLastContacted(long lastContacted) {
        this.lastContacted = lastContacted;
    }

    public String getFullPhoneNumber() {
        return fullPhoneNumber;
    }

    public int getCategory() {
        return category;
    }
}
