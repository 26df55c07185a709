/*
 * Builds the result screen in code: the captured picture shown over a full-size surface, plus a
 * right-aligned vertical column of two buttons. The picture comes from Global.bitmap and is
 * decoded from Global.picturePath only when no bitmap is cached; a decoded bitmap is stored back
 * into Global.bitmap so the owner can release it later. Each button, once clicked, disables
 * itself, switches to the pressed background and sends one code to the handler passed in: 5 for
 * retake and 7 for accept. The owner attaches the view returned by getRootLayout.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AResult {
    private RelativeLayout rootLayout = null; // root layout
    /**
     * Receives the 5 and 7 codes. It must be non-null, or a button click throws
     * NullPointerException.
     */
    private Handler handler = null;

    public AResult(Context context, Handler handler) {
        this.handler = handler;
        buildLayout(context);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    private void buildLayout(Context context) {
        // ---------- create root layout ----------
        rootLayout = new RelativeLayout(context);

        // ---------- create result view ----------
        // create background surface view
        SurfaceView surfaceView = new SurfaceView(context);

        // customize layout and add
        RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(-1, -1);
        // In the params, -1 is MATCH_PARENT for both sizes; as the rule anchor here, -1 is
        // RelativeLayout.TRUE, which switches the rule on.
        _params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        surfaceView.setLayoutParams(_params);

        rootLayout.addView(surfaceView);

        // show the captured picture
        ImageView imageView = new ImageView(context);
        _params = new RelativeLayout.LayoutParams(-1, -1);
        imageView.setLayoutParams(_params);
        // If decoding fails, for example because the file is missing, decodeFile returns null. In
        // that case no image view is added and only the blank surface remains.
        if (Global.bitmap == null) {
            System.out.println(" AResult: decode jpeg...");
            Global.bitmap = BitmapFactory.decodeFile(Global.picturePath);
        }
        if (Global.bitmap != null) {
            imageView.setImageBitmap(Global.bitmap);
            rootLayout.addView(imageView);
        }

        // ---------- create controller layout ----------
        LinearLayout controllerLayout = new LinearLayout(context);
        controllerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        controllerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT); // right aligned
        controllerLayout.setOrientation(LinearLayout.VERTICAL);

        // add retake button
        final TextView retakeButtonView = new TextView(context);
        // Square button, Global.buttonHeight pixels on each side; the same size is used for the
        // accept button.
        _params = new RelativeLayout.LayoutParams(Global.buttonHeight, Global.buttonHeight);
        _params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        _params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        retakeButtonView.setLayoutParams(_params);
        setButtonBackground(retakeButtonView, false);
        retakeButtonView.setTextSize(Global.retakeSize);
        retakeButtonView.setTextColor(Global.retakeColor);
        retakeButtonView.setText(Global.retakeText);

        retakeButtonView.setGravity(Gravity.CENTER);
        retakeButtonView.setFocusable(true);
        retakeButtonView.setClickable(true);
        // Disabling the button before sending stops a second click from queueing another 5. The
        // button is never re-enabled here, because the owner replaces this whole view.
        retakeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable retake button
                retakeButtonView.setEnabled(false);
                setButtonBackground(retakeButtonView, true);

                sendMessage(5);
            }
        });
        controllerLayout.addView(retakeButtonView);

        // add take_OK button
        final TextView takeOkButtonView = new TextView(context);
        _params = new RelativeLayout.LayoutParams(Global.buttonHeight, Global.buttonHeight);
        _params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        _params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        takeOkButtonView.setLayoutParams(_params);
        setButtonBackground(takeOkButtonView, false);
        takeOkButtonView.setTextSize(Global.takeOkSize);
        takeOkButtonView.setTextColor(Global.takeOkColor);
        takeOkButtonView.setText(Global.takeOkText);

        takeOkButtonView.setGravity(Gravity.CENTER);
        takeOkButtonView.setFocusable(true);
        takeOkButtonView.setClickable(true);
        takeOkButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable take_ok button
                takeOkButtonView.setEnabled(false);
                setButtonBackground(takeOkButtonView, true);

                // 7 tells the owner the picture is accepted; BIDC ends the capture with result 1.
                sendMessage(7);
            }
        });
        controllerLayout.addView(takeOkButtonView);
        rootLayout.addView(controllerLayout);
    }

    /**
     * The path is Global.fontDir plus the pressed or default image name. A missing file raises
     * FileNotFoundException, which is an IOException, so the view keeps its previous background.
     */
    private void setButtonBackground(View view, boolean pressed) {
        try {
            String path = Global.fontDir
                    + (pressed ? Global.pressedBackgroundImage : Global.defaultBackgroundImage);
            File fd = new File(path);
            InputStream ins = new FileInputStream(fd);

            view.setBackgroundDrawable(new BitmapDrawable(ins));
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the what code is sent; no data or target object travels with the message.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }
}
