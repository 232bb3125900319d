/*
 * Logs and reports failures carried as broadcasts with "exceptionMessage" and "exceptionCause"
 * extras. An EXP_SERVICE broadcast is sent on again as a copy with the action changed to
 * EXP_UPDATE. An EXP_UPDATE broadcast shows its message as a long toast. Either action is logged
 * with its message and cause first. getStackTraceArray turns a throwable's stack frames into
 * strings for such extras.
 */
package dis.ccsi.pro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports a failed server call. EXP_SERVICE, which the screens send, is passed on as EXP_UPDATE,
 * which the open screen listens for and shows.
 */
public class GlobalExceptionReceiver extends BroadcastReceiver {
    private static final String CLASS_TAG = GlobalExceptionReceiver.class.getSimpleName();
    public static final String EXP_SERVICE = "dis.global.exception.intent.action.EXP_SERVICE";
    public static final String EXP_UPDATE = "dis.global.exception.intent.action.EXP_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("exceptionMessage");
        Log.e(CLASS_TAG, intent.getAction() + ": " + message + ", cause: " + intent.getStringExtra("exceptionCause"));
        if (EXP_SERVICE.equals(intent.getAction())) {
            // new Intent(intent) copies the extras, so the EXP_UPDATE broadcast carries the same
            // message and cause.
            context.sendBroadcast(new Intent(intent).setAction(EXP_UPDATE));
        } else if (EXP_UPDATE.equals(intent.getAction())) {
            // Any other action is only logged and not shown.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives one string per stack frame, top frame first; a throwable with no recorded frames gives
     * an empty array.
     */
    public static String[] getStackTraceArray(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        String[] lines = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            lines[i] = elements[i].toString();
        }
        return lines;
    }
}
