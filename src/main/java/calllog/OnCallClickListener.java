/*
 * Callback for a tapped call row, given the entry and its adapter position.
 */
package calllog;

public interface OnCallClickListener {
    void onClick(CallLogEntry callLogEntry, int position);
}
