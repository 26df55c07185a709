/*
 * Runs the pay_qrcode action through its whole course: the page asks for a code, the screen the
 * plugin started shows it and keeps polling while the order is unpaid, then the test decodes the
 * QR bitmap and posts to the address it holds, as the customer. After the screen finishes and its
 * result is passed back, the page's answer must report the order paid under the id given to exec.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import io.cordova.hellocordova.activity.pluginclass.PayQRCodeClass;

/** The pay QR code. */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest {
    @Rule
    public AppServerRule rule = PluginPage.server();

    @Test
    public void payQrCodeEndsWhenTheCustomerHasPaid() throws Exception {
        PluginPage page = PluginPage.open(rule);
        // The amount argument 1250 is shown as ￥12.5 below, so the screen reads it in hundredths.
        assertTrue(page.exec("ParamPlugin", "pay_qrcode", "PAY20260001", "ORD20260001", "1250", "宽带续费", "01", "", "BUSI01"));
        ShadowActivity.IntentForResult started = page.started();
        PayQRCodeClass pay = Robolectric.buildActivity(PayQRCodeClass.class, started.intent).setup().get();
        ImageView qr = pay.findViewById(R.id.pay_qrcode_img);
        AppServerRule.waitFor(() -> qr.getDrawable() != null);
        assertEquals("￥12.5", ((TextView) pay.findViewById(R.id.pay_qrcode_money)).getText().toString());

        // the screen keeps asking while the order is not paid
        int[] rounds = {0};
        // The supplier counts its own calls and turns true only on the 61st, so settle runs 60
        // rounds of 100 ms: six seconds of app time in which polling an unpaid order must not end
        // the screen.
        PluginPage.settle(() -> ++rounds[0] > 60);
        assertFalse(pay.isFinishing());

        // the customer scans the code and pays on the page it leads to
        HttpURLConnection customer = (HttpURLConnection) new URL(decode(((BitmapDrawable) qr.getDrawable()).getBitmap())).openConnection();
        customer.setRequestMethod("POST");
        assertEquals(200, customer.getResponseCode());

        PluginPage.settle(pay::isFinishing);
        // Only once the finished screen's result reaches the host does the plugin send the page
        // its answer.
        page.back(started, pay);
        JSONObject paid = new JSONObject(page.answer());
        assertEquals("PAID", paid.getString("Result"));
        assertEquals("PAY20260001", paid.getString("OrgOrderId"));
    }

    /**
     * Copies the ARGB pixels row by row, with the width as stride, and runs ZXing's QR reader over
     * a hybrid-binarized luminance view; the reader throws when it finds no code, failing the
     * test.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
