package dialog;

/**
 * The SDK's result dialog: nothing in this app opens it, so release() has nothing to close.
 */
public class ResultDialogHolder {

    public static void release() {
    }
}
