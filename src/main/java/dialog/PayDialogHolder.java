package dialog;

/**
 * The SDK's payment dialog: nothing in this app opens it, so release() has nothing to close.
 */
public class PayDialogHolder {

    public static void release() {
    }
}
