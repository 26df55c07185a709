/*
 * Capture activity that swaps between the live camera screen (BidcLayout) and the result screen
 * (AResult), both driven by message codes on one handler. onCreate records the display size as the
 * preview size, creates the storage directories and sends 5, which builds a fresh camera layout.
 * Message 2 swaps to the result view, 4 re-arms the shutter, and 1, 3, 6 and 7 end the capture
 * through finishCapture. finishCapture stores 1 for a taken picture or 0 otherwise in
 * Common.takeResult, then releases Common.captureSemaphore for the waiting thread. The static
 * BidcLayout.busy flag blocks a second capture until one of these paths clears it.
 */
package scan.idcard.reg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import slam.ajni.JniCall;

public class BIDC extends Activity {
	private BidcLayout layout = null; // capture layout
	private AResult resultView = null; // result view
	/**
	 * When true, timed background threads press retake and the shutter without user input.
	 */
	private boolean autoCapture = false; // take pictures automatically when testing
	/**
	 * Takes over Global.bitmap in finishCapture, so onDestroy can recycle it after the views stop
	 * drawing it.
	 */
	private Bitmap capturedBitmap = null; // picture held until the views are gone

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // camera failed to open
                Toast.makeText(BIDC.this, "\u76f8\u673a\u672a\u6b63\u5e38\u5f00\u542f\uff0c\u8bf7\u91cd\u542f\u8bbe\u5907\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
					finishCapture((byte) 0);
				break;
			case 2: // show the result
                BidcLayout.resetState(0);
				// Clearing busy here lets a capture start again if the user goes back from the
				// result view.
				BidcLayout.busy = false;
				layout = null; // release the capture layout

				resultView = new AResult(BIDC.this, handler);
				setContentView(resultView.getRootLayout());

				if (autoCapture) { // begin waiting for result
					// Sends 5 after one second, so an automatic run goes straight back to the
					// camera. The sleep runs off the main thread, and the message is handled on
					// it.
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								BIDC.this.sendMessage(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					thread.start();
				}
				break;
			case 3: // failed, finish
				BidcLayout.busy = false;
				finishCapture((byte) 0);
				// Returning instead of breaking only skips super.handleMessage, which does nothing
				// in Handler.
				return;
			case 4: // back to rescan
				try {
					BidcLayout.busy = false;
					// layout is null while the result view is shown, so a 4 that arrives then only
					// clears busy.
					if (layout != null) {
						layout.updateShutterBackground(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
			case 5:
				resultView = null;
				// Each 5 builds a new layout and camera view rather than reusing the previous
				// ones.
				layout = new BidcLayout(BIDC.this, handler);
				setContentView(layout.getRootLayout());
				Global.collectGarbage();
				if (autoCapture) { // begin waiting for result
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								// Checked after the 3-second wait because the capture may have
								// ended in the meantime.
								if (layout != null)
									layout.takePicture();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					thread.start();
				}
				break;
			case 6:
				finishCapture((byte) 0);	// user exit
				break;
			case 7:
				finishCapture((byte) 1);	// picture taken
				break;
			default:
				BidcLayout.busy = false;
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requests a window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		System.out.println(" BIDC: onCreate... ");

		// screen (preview) resolution
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The full display size in pixels is used as the preview size.
		Global.previewWidth = metrics.widthPixels;
		Global.previewHeight = metrics.heightPixels;
		System.out.println(" BIDC: width=" + Global.previewWidth + ", height=" + Global.previewHeight);

		// keep the screen on and run full screen
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs before message 5 is queued, and that message is handled only after onCreate
        // returns, so the directories already exist for the first capture.
        ensureDirectories();

		// start to preview and take a picture
		sendMessage(5);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(" BIDC: onPause...");
		// Clears busy so the shutter still works after the activity comes back from a pause that
		// interrupted a capture.
		BidcLayout.busy = false;
	}

    private void ensureDirectories() {
        // ensure directories
        File testDir = new File(Global.testDir);
        if (!testDir.exists()) {
            testDir.mkdirs();
        }
        File cameraDir = new File(Global.cameraDir);
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
    }

    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    private void finishCapture(byte takeOK) {
        // clear all relational info
        layout = null;
        resultView = null;
	// Only terminal type 2 shows the flash button, so the flash is switched off to avoid leaving
	// it lit after the screen closes.
	if (Global.terminalType == 2)  // turn the flash off
		JniCall.getInstance().setFlashLight((byte)0);
        if (Global.bitmap != null) {
            // recycled in onDestroy, once the result view no longer draws it
            capturedBitmap = Global.bitmap;
            Global.bitmap = null;
        }

        // close capture activity
        finish();
        // finish only schedules teardown, so these lines still run. takeResult must be written
        // before the release, because the thread woken by the semaphore reads it.
        Common.takeResult = takeOK;
        Common.captureSemaphore.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (Global.terminalType == 0) return true; // terminal type 0 ignores all keys

        switch (keyCode) {
            // Back always ends the capture with result 0, on either screen.
            case KeyEvent.KEYCODE_BACK:
                finishCapture((byte)0);
                return true;
            // On the camera screen Enter works like the shutter, guarded by busy; the null view
            // makes setButtonBackground use the shutter button. On the result screen Enter
            // accepts, like message 7.
            case KeyEvent.KEYCODE_ENTER:
                if (layout != null) {
                    if (!BidcLayout.busy) {
                        BidcLayout.busy = true; // prevent taking pictures twice
                        layout.setButtonBackground(null, true);
                        layout.takePicture();
                    }
                } else {
                    if (resultView != null) {
                        finishCapture((byte)1);
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println(" BIDC: onDestroy()");
        // Recycled only here, once the views that drew it are gone; recycling while an ImageView
        // still drew it would fail when drawing.
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        Global.collectGarbage();
	}
}
