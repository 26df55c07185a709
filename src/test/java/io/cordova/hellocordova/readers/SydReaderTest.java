package io.cordova.hellocordova.readers;

import static io.cordova.hellocordova.readers.ReaderRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import devices.SimCard;
import devices.SydReader;
import io.cordova.hellocordova.AppServerRule;
import io.cordova.hellocordova.LoginTest;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BlueMethod;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;

/** The SYD reader bound as the user's reader, driven by the OCR and SIM plugins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderRig.ShadowReaderDevice.class, ReaderRig.ShadowPacedClock.class})
public class SydReaderTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    SydReader reader;

    @Before
    public void setUp() throws Exception {
        phone();
        reader = new SydReader("SYD-0001", "00:15:83:00:00:01");
        bind(reader);
    }

    @Test
    public void ocrReturnsTheCardAndUploadsIt() throws Exception {
        LoginTest.login(rule, "13800000001", "Wsl@2026");
        AppServerRule.waitFor(() -> !TextUtils.isEmpty(WslApplication.accessToken));
        reader.idCard = card();
        on(reader);
        WslHtmlActivity page = page();

        Callback js = exec(page, "OcrPlugin", "OCR");
        answer(page, BluetoothReadClass.class);

        JSONObject person = new JSONObject(js.message());
        assertEquals("王小明", person.getString("userName"));
        assertEquals("430104199003071234", person.getString("id"));
        assertEquals("男", person.getString("sex"));
        assertEquals("汉", person.getString("ethnicity"));
        assertEquals("20350601", person.getString("expDate"));
        AppServerRule.waitFor(() -> rule.server.data.has("idCards"));
        JsonObject uploaded = rule.server.data.getAsJsonArray("idCards").get(0).getAsJsonObject();
        assertEquals("430104199003071234", uploaded.get("cardno").getAsString());
        assertEquals("湖南省长沙市岳麓区麓山南路1号", uploaded.get("address").getAsString());
    }

    /** READWRITE reads the ICCID; WRITE writes IMSI and SMS centre; the blank check then refuses a second write; a refused write fails. */
    @Test
    public void simJobsWriteABlankCardOnce() throws Exception {
        reader.simCard = new SimCard("89860117750000000012");
        WslHtmlActivity page = page();

        on(reader);
        Callback js = exec(page, "ReadWritePlugin", "READWRITE");
        answer(page, BluetoothReadClass.class);
        assertEquals("{\"iccid\":\"89860117750000000012\"}", js.message());

        on(reader);
        js = exec(page, "ReadWritePlugin", "WRITE", "460011234567890", "+8613800000000", "18600000000", "89860117750000000012");
        answer(page, BluetoothReadClass.class);
        assertEquals("{\"success\":\"0\"}", js.message());
        assertEquals("460011234567890", reader.simCard.imsi);
        assertEquals("13800000000", reader.simCard.smsc);

        on(reader);
        js = exec(page, "ReadWritePlugin", "WRITE", "460019999999999", "+8613800000000", "18600000001", "89860117750000000012");
        answer(page, BluetoothReadClass.class);
        assertEquals("{\"success\":\"\"}", js.message());
        assertEquals("460011234567890", reader.simCard.imsi);

        // a blank card that refuses the IMSI is no success either
        reader.simCard = new SimCard("89860117750000000013");
        reader.simCard.writable = false;
        on(reader);
        js = exec(page, "ReadWritePlugin", "WRITE", "460011234567891", "+8613800000000", "18600000002", "89860117750000000013");
        answer(page, BluetoothReadClass.class);
        assertEquals("{\"success\":\"\"}", js.message());
    }

    /** A reply with a bad CRC is not taken, and a reader that does not answer times out: both end the connection with the rebind dialog. */
    @Test
    public void badCrcAndSilenceFailTheConnection() throws Exception {
        reader.badCrc = true;
        on(reader);
        BluetoothReadClass screen = Robolectric.buildActivity(BluetoothReadClass.class).setup().get();
        AppServerRule.waitFor(() -> LoginTest.texts(screen).contains("蓝牙连接失败，是否要重新绑定其他蓝牙阅读器？"));

        reader.silent = true;
        on(reader);
        BluetoothReadClass again = Robolectric.buildActivity(BluetoothReadClass.class).setup().get();
        AppServerRule.waitFor(() -> LoginTest.texts(again).contains("蓝牙连接失败，是否要重新绑定其他蓝牙阅读器？"));
    }

    /** A client set by the reader's address alone, with no screen to log to, connects and sends: the handshake is answered and the SIM's ICCID is read. */
    @Test
    public void clientSetByAddressSendsToTheReader() throws Exception {
        reader.simCard = new SimCard("89860117750000000012");
        on(reader);
        BluetoothClient client = new BluetoothClient();
        assertTrue(client.setDevice(reader.mac));
        BlueMethod blue = new BlueMethod();
        blue.Mini_release();
        blue.setBluetoothClient(client);

        assertEquals(1, blue.Mini_init(0));
        byte[] iccid = new byte[32];
        assertEquals(1, blue.Mini_sim_iccid_get(new byte[1], iccid));
        assertEquals("89860117750000000012", new String(iccid).trim());
        blue.Mini_release();
    }
}
