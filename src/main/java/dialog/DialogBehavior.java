package dialog;

/**
 * Picks a value, such as a style or a color, for a light or a dark theme.
 */
public interface DialogBehavior {
    int resolve(boolean isLight);
}
