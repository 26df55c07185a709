/*
 * Builds the camera screen in code: a full-size CameraView preview, a ScreenSetting overlay, a
 * right-aligned column of buttons and a hint line near the bottom. The shutter button and
 * takePicture both start capture through cameraView.startAutoFocus(2), and the handler given to
 * the constructor is passed on to CameraView. The static busy flag is shared with BIDC and across
 * instances. The shutter sets it before capturing, and BIDC clears it on result, failure, message
 * 4, the default case or pause, so repeated presses start only one capture. On terminal type 2 a
 * flash toggle calls JniCall directly, and retryButton sends 6 to the handler.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import slam.ajni.JniCall;

public class BidcLayout implements ShutterButton.OnShutterButtonListener {
	private RelativeLayout rootLayout = null; // root layout
	private CameraView cameraView = null; // camera preview
	private ShutterButton shutterButton = null;	// shutter button
	private ImageView flashButton = null;	// flash button
	/**
	 * Mirrors only what this layout last sent to JniCall; it starts false to match the flash_off
	 * image.
	 */
	private boolean flashOn = false;	// flash state
	private TextView retryButton = null;
	protected TextView hintView = null; // hint text
	private Handler handler = null;

    /**
     * Static so it survives the new BidcLayout that BIDC creates for each retake; BIDC reads and
     * writes it directly.
     */
    protected static boolean busy = false;

	public BidcLayout(Context context, Handler handler) {
		this.handler = handler;
		buildLayout(context, handler);
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

    public static void resetState(int sdkcb) {
    }

	public void updateShutterBackground(boolean pressed) {
		setButtonBackground(shutterButton, pressed);
	}

    /**
     * Unlike onShutterButtonClick, this neither checks nor sets busy and leaves the button
     * untouched. BIDC's Enter key does that work before calling it, while the auto-capture thread
     * calls it as is.
     */
    protected boolean takePicture() {
        return cameraView.startAutoFocus(2);
    }

    private void buildLayout(Context context, Handler handler) {
		// ---------- create root layout ----------
		rootLayout = new RelativeLayout(context);

		// ---------- create preview ----------
		// create camera preview surface view
		cameraView = new CameraView(context, handler);

		// customize layout and add
		RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(-1, -1);
		_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // centered horizontally and vertically
		cameraView.setLayoutParams(_params);

		rootLayout.addView(cameraView);

		// ---------- create screen setting ----------
		ScreenSetting v = new ScreenSetting(context);
		// Added after the preview, so it draws above it; in a RelativeLayout, children added later
		// are drawn on top.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		v.setLayoutParams(layoutParams);
		rootLayout.addView(v);

		// ---------- create controller layout ----------
		LinearLayout controllerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
		controllerLayout.setLayoutParams(layoutParams2);
		controllerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT); // right aligned
		controllerLayout.setOrientation(LinearLayout.VERTICAL);

		// add shutter button
		shutterButton = new ShutterButton(context);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				Global.buttonHeight, Global.buttonHeight);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		// setButtonBackground catches its own IOException, so this catch covers only the icon
		// file. The icon is set only if that file exists; otherwise the button shows just its
		// background.
		try {
			setButtonBackground(shutterButton, false);
			File fd = new File(Global.fontDir + Global.cameraImage);
			if (fd.exists()) {
				InputStream ins = new FileInputStream(fd);
				shutterButton.setImageDrawable(new BitmapDrawable(ins));
				ins.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		shutterButton.setFocusable(true);
		shutterButton.setClickable(true);
		shutterButton.setLayoutParams(layoutParams3);
		shutterButton.setOnShutterButtonListener(this);
		controllerLayout.addView(shutterButton);

		if (Global.terminalType == 2) { // flash button
			buildFlashButton(context);
			controllerLayout.addView(flashButton);
		}

		// add retry button
		buildRetryButton(context);
		controllerLayout.addView(retryButton);

		// Added after the preview and overlay so the buttons sit on top and receive touches first.
		rootLayout.addView(controllerLayout);

		// ---------- create hint ----------
		buildHintText(context);
		rootLayout.addView(hintView);
	}

	@Override
	public void onShutterButtonClick(ShutterButton b) {
		// The flag is set before any other step, so a second click while a capture is pending does
		// nothing. The button stays disabled for the life of this layout.
		if (!busy) {
			busy = true; // prevent taking pictures twice
			setButtonBackground(shutterButton, true);
			shutterButton.setEnabled(false);
			resetState(1);

			System.out.println(" BidcLayout: shutter button clicked");
			cameraView.startAutoFocus(2);
			System.out.println(" BidcLayout: request snap ok");
		}
	}

	@Override
	public void onShutterButtonPressed(ShutterButton b, boolean pressed) {
	}

	private void buildFlashButton(Context context) {
		flashButton = new ImageView(context);
		// Width matches the other buttons, and the height is a fixed 48 pixels.
		RelativeLayout.LayoutParams _lp = new RelativeLayout.LayoutParams(Global.buttonHeight, 48);
		flashButton.setLayoutParams(_lp);
		flashButton.setImageBitmap(BitmapFactory.decodeFile(Global.fontDir + "/flash_off.png"));
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips flashOn, swaps the icon and sends 1 or 0 to setFlashLight. BIDC
				// sends 0 when the capture ends, so the flash is not left on.
				if (!flashOn) {
					flashOn = true;
					flashButton.setImageBitmap(BitmapFactory.decodeFile(Global.fontDir + "/flash_on.png"));
					JniCall.getInstance().setFlashLight((byte)1);  // flash on
				} else {
					flashOn = false;
					flashButton.setImageBitmap(BitmapFactory.decodeFile(Global.fontDir + "/flash_off.png"));
					JniCall.getInstance().setFlashLight((byte)0);  // flash off
				}
			}
		});
	}

	private void buildRetryButton(Context context) {
		retryButton = new TextView(context);
		RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
				Global.buttonHeight, Global.buttonHeight);
		_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		retryButton.setLayoutParams(_params);
		setButtonBackground(retryButton, false);
		retryButton.setTextSize(Global.exitSize);
		retryButton.setTextColor(Global.exitColor);
		retryButton.setText(Global.exitText);
		retryButton.setGravity(Gravity.CENTER);
		// Sends 6, which BIDC treats as a user exit with result 0. Disabling the button keeps
		// repeated clicks from queueing more 6 messages.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setButtonBackground(retryButton, true);
				retryButton.setEnabled(false);
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * A null view means the shutter button, which BIDC relies on for the Enter key. If the image
	 * file is missing, nothing is loaded and the view keeps its current background.
	 */
	protected void setButtonBackground(View view, boolean pressed) {
		try {
			if (view == null)
				view = shutterButton;
			String path = Global.fontDir
					+ (pressed ? Global.pressedBackgroundImage : Global.defaultBackgroundImage);
			File fd = new File(path);
			if (fd.exists()) {
				InputStream ins = new FileInputStream(fd);
				view.setBackgroundDrawable(new BitmapDrawable(ins));
				ins.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void buildHintText(Context context) {
		hintView = new TextView(context);
		// With both rules set, RelativeLayout positions by the bottom edge, so the hint sits
		// horizontally centered 28 pixels above the bottom.
		RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // centered horizontally and vertically
		_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1); // aligned to the bottom
		_params.bottomMargin = 28; // pixels
		hintView.setLayoutParams(_params);
		hintView.setTextSize(Global.tipSize);
		hintView.setTextColor(Global.tipColor);
		hintView.setText(Global.tipText);
	}

}
