package send;

/**
 * One step of the main screen's how-it-works carousel: its icon, background color and text.
 */
public final class StepItem {
    public final int icon;
    public final int color;
    public final int text;

    public StepItem(int icon, int color, int text) {
        this.icon = icon;
        this.color = color;
        this.text = text;
    }
}
