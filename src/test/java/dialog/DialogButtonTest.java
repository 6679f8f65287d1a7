/*
 * Checks that each DialogButton comes back from Companion.fromIndex given its own index, and that
 * indexes 3 and -1 both raise IndexOutOfBoundsException.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DialogButtonTest {
    @Test
    public void fromIndexMapsEachButtonBackAndRejectsOthers() {
        for (DialogButton button : DialogButton.values()) {
            assertEquals(button, DialogButton.Companion.fromIndex(button.getIndex()));
        }
        assertThrows(IndexOutOfBoundsException.class, () -> DialogButton.Companion.fromIndex(3));
        assertThrows(IndexOutOfBoundsException.class, () -> DialogButton.Companion.fromIndex(-1));
    }
}
