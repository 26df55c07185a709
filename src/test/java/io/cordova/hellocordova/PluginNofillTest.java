/*
 * Tests the page plugin's paperless order actions, querying and signing. Each test opens a plugin
 * page, runs an action through page.exec, and builds the screen that the action started from its
 * intent. Signing goes through openForSigning, which picks the optional protocol and opens the
 * pad; draw sends a short stroke. Results are checked on the stored order in the server's data
 * and, for signing, in the answer handed back to the page.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.cordova.hellocordova.activity.NofillorderActivity;
import io.cordova.hellocordova.activity.pluginclass.QueryNofillorderClass;

/** Paperless (no-fill) orders from the page. */
@RunWith(RobolectricTestRunner.class)
public class PluginNofillTest {
    @Rule
    public AppServerRule rule = PluginPage.server();

    JsonObject order() {
        // The stored order on the server that the signing tests inspect afterwards.
        return rule.server.data.getAsJsonObject("nofillOrders").getAsJsonObject("T2026010001");
    }

    /** nofillorder_query shows the order's image (TH0014). */
    @Test
    public void queryShowsTheOrderImage() throws Exception {
        PluginPage page = PluginPage.open(rule);
        // exec returns true when the plugin handles the action; the query screen is built from the
        // intent it started.
        assertTrue(page.exec("ParamPlugin", "nofillorder_query", "T2026010001", "20260105"));
        QueryNofillorderClass query = Robolectric.buildActivity(QueryNofillorderClass.class,
                shadowOf(page.host).getNextStartedActivity()).setup().get();
        ImageView image = query.findViewById(R.id.img_nofillorder);
        // The image loads asynchronously, so the test polls until the view has a drawable; it is
        // expected to be 240 pixels wide.
        AppServerRule.waitFor(() -> image.getDrawable() != null);
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Opens the order for signing, chooses the optional protocol too, and waits for the pages. */
    static NofillorderActivity openForSigning(ShadowActivity.IntentForResult started) throws Exception {
        // Built from the intent the page started for a result, so the screen's result can later be
        // handed back.
        NofillorderActivity order = Robolectric.buildActivity(NofillorderActivity.class, started.intent).setup().get();
        // The protocol dialog lists the protocols; position 1 is chosen as well, and the sure
        // button confirms.
        AppServerRule.waitFor(() -> LoginTest.texts(order).contains("营销活动协议"));
        ListView protocols = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(protocols).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // The sign button shows once the pages are ready; the title then gives the first of four
        // pages.
        AppServerRule.waitFor(() -> order.findViewById(R.id.txt_sign).getVisibility() == View.VISIBLE);
        // two order pages and the two protocols
        assertEquals("1/4", ((TextView) order.findViewById(R.id.txt_title)).getText().toString());
        order.findViewById(R.id.txt_sign).performClick();
        return order;
    }

    static void draw(View pad) {
        // All events share t as their down time and are 10 ms apart, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 40}, {60, 80}, {120, 50}, {180, 90}};
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE; with four points, i 0
            // is DOWN, i 1 and 2 are MOVE, and i 3 is UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0));
        }
    }

    /** nofillorder_sign shows the order with the chosen protocols, takes the signature (B50035) and answers sign_ok 1. */
    @Test
    public void signOrderSendsTheSignature() throws Exception {
        PluginPage page = PluginPage.open(rule);
        assertTrue(page.exec("ParamPlugin", "nofillorder_sign", "T2026010001"));
        // Keeps the intent started for a result, so page.back can deliver the order screen's
        // result to the page.
        ShadowActivity.IntentForResult started = page.started();
        NofillorderActivity order = openForSigning(started);
        // The signature pad is the latest popup window, opened by the sign click in
        // openForSigning.
        View sign = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        draw(sign.findViewById(R.id.view));
        sign.findViewById(R.id.save1).performClick();
        // Saving a signature finishes the order screen.
        AppServerRule.waitFor(order::isFinishing);

        // Hands the finished screen's result back to the page; the plugin then answers the page
        // with 1.
        page.back(started, order);
        assertEquals("1", page.answer());
        // The first entry of the stored signature has four items, as many as the points draw
        // sends.
        assertEquals(4, order().getAsJsonArray("signature").get(0).getAsJsonArray().size());
    }

    /** An empty signature is not sent: the pad stays open and says so. */
    @Test
    public void emptySignatureIsNotSent() throws Exception {
        PluginPage page = PluginPage.open(rule);
        page.exec("ParamPlugin", "nofillorder_sign", "T2026010001");
        NofillorderActivity order = openForSigning(page.started());
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Saves without drawing anything on the pad.
        pad.getContentView().findViewById(R.id.save1).performClick();
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isShowing());
        assertFalse(order.isFinishing());
        // The server has no signature field for the order.
        assertNull(order().get("signature"));
        // a tap beside the pad closes it
        pad.getContentView().findViewById(R.id.lay_signview).performClick();
        // A tap beside the pad closes the popup.
        assertFalse(pad.isShowing());
    }
}
