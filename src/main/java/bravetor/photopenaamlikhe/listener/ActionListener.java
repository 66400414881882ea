/*
 * Callback with no arguments and no result, for an action that needs no data passed.
 */
package bravetor.photopenaamlikhe.listener;

public interface ActionListener {
    void onAction();
}
