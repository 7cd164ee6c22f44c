package dialog;

/**
 * The SDK's account binding dialog: nothing in this app opens it, so release() has nothing to close.
 */
public class BindDialogHolder {

    public static void release() {
    }
}
