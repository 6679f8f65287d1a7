/*
 * Names the three dialog action buttons, gives each a fixed index and offers a lookup from an
 * index back to its button.
 */
package dialog;

public enum DialogButton {
    POSITIVE(0),
    NEGATIVE(1),
    NEUTRAL(2);

    /**
     * Single shared instance that holds the index lookup.
     */
    public static final Companion Companion = new Companion();
    private final int index;

    DialogButton(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public static final class Companion {
        /**
         * Inverse of getIndex: for example, 2 returns NEUTRAL, and any index outside 0 to 2 throws
         * IndexOutOfBoundsException.
         */
        public final DialogButton fromIndex(int index) {
            DialogButton button;
            switch(index) {
                case 0:
                    button = POSITIVE;
                    break;
                case 1:
                    button = NEGATIVE;
                    break;
                case 2:
                    button = NEUTRAL;
                    break;
                default:
                    throw new IndexOutOfBoundsException(index + " is not an action button index.");
            }

            return button;
        }

        private Companion() {
        }
    }
}
