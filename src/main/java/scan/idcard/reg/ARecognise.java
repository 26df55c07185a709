/*
 * Full-screen landscape activity that shows a non-cancellable progress dialog while a separate OCR
 * thread works, and turns that thread's messages into UI actions. onCreate prepares both dialogs,
 * publishes its handler in Common.handler, and only then releases Common.ocrSemaphore, so the
 * thread's reports have somewhere to go. Message 1 tears the screen down and finishes; message 2
 * shows the prepared confirm dialog, whose buttons answer back through OcrAdapter flags.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class ARecognise extends Activity {
    private ProgressDialog progressDialog = null;   // progress dialog
    private AlertDialog alertDialog = null;         // blur confirm dialog
    /**
     * Created in a field initializer, so it is bound to the main thread and may touch dialogs. Any
     * what value other than 1 or 2 is ignored.
     */
    private Handler messageHandler = new Handler() { // messages from the OCR thread
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // recognition finished
                dismissProgressDialog();
                alertDialog = null;
                finish();
                break;
            case 2: // user confirmation needed
                // alertDialog is null after finish, Cancel or onDestroy, so a late request shows
                // nothing.
                if (alertDialog != null) {
                    alertDialog.show();
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showBlurConfirm(); // build the blur confirm dialog
        showProgressDialog();

        // Must come before the release on the next line, or the OCR thread could report through an
        // old handler left in Common.
        Common.handler = messageHandler;
        Common.ocrSemaphore.release(); // let the OCR thread start; it reports back through the handler
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(1);
        progressDialog.setTitle("\u8eab\u4efd\u8bc1\u8bc6\u522b");
        progressDialog.setMessage("\u6b63\u5728\u8bc6\u522b\u4e2d,\u8bf7\u7a0d\u5019...");
        progressDialog.setCancelable(false); // not closable with the back key

        // Cancel sets Common.ocrState before calling OcrAdapter.cancel, then performs the same
        // teardown as message 1.
        progressDialog.setButton("\u53d6\u6d88",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // stop recognition
                        Common.ocrState = 1;
                        OcrAdapter.cancel();

                        dismissProgressDialog();
                        alertDialog = null;
                        finish();
                    }
                });
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // builds the blur confirm dialog; it is shown on request of the OCR thread
    public void showBlurConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u63d0\u793a").setMessage("\u56fe\u50cf\u6a21\u7cca\uff0c\u662f\u5426\u7ee7\u7eed\uff1f")
                .setCancelable(false)
                .setPositiveButton("\u7ee7\u7eed\u8bc6\u522b", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Both buttons clear the waiting flag before dismissing. Continue sets the
                        // resume flag to false and Back sets it to true, so that flag alone
                        // carries the user's choice.
                        OcrAdapter.setWaitingConfirm(false);
                        OcrAdapter.setResumeAllowed(false);
                        dialog.cancel();
                    }
                }).setNegativeButton("\u8fd4\u56de", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                OcrAdapter.setWaitingConfirm(false);
                OcrAdapter.setResumeAllowed(true);
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.out.println(" ARecog: releasing resource");

        // Also covers destruction that happens without message 1 or Cancel, so no dialog stays
        // attached to the destroyed window.
        dismissProgressDialog();
        alertDialog = null;

        // Replace the shared handler with one that holds no activity, so late OCR reports are dropped.
        messageHandler.removeCallbacksAndMessages(null);
        // The handler is replaced only if it is still this activity's, so a handler installed by a
        // newer instance is kept.
        if (Common.handler == messageHandler) {
            Common.handler = new Handler();
        }

        Global.collectGarbage();
    }
}
