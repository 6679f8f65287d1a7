package model;

/**
 * What is sent to a chat: the number it goes to and an optional text.
 */
public class ShareContent {
    private final String phoneNumber;
    private final String text;

    public ShareContent(String phoneNumber, String text) {
        this.phoneNumber = phoneNumber;
        this.text = text;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getText() {
        return text;
    }
}
