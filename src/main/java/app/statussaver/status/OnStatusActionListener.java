/*
 * Callback that hands a listener one StatusItem and its int position.
 */
package app.statussaver.status;

public interface OnStatusActionListener {
    void onItemAction(StatusItem statusItem, int position);
}
