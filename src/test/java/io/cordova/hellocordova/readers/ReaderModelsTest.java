package io.cordova.hellocordova.readers;

import static io.cordova.hellocordova.readers.ReaderRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

import devices.KaerReader;
import devices.Reader;
import devices.SimCard;
import io.cordova.hellocordova.AppServerRule;
import io.cordova.hellocordova.LoginTest;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;

/**
 * The other reader models BluetoothReadClass picks by the bound name (R4c-R4f), each run with the
 * intent the plugins build: getType 0 OCR, 2 write IMSI and SMS centre, 3 ICCID and IMSI, 4 reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderRig.ShadowReaderDevice.class, ReaderRig.ShadowPacedClock.class})
public class ReaderModelsTest {
    static final String ICCID = "89860117750000000012";
    static final String IMSI = "460011234567890";

    @Rule
    public AppServerRule rule = new AppServerRule();

    /** The reader screen of the last job. */
    static BluetoothReadClass screen;

    @Before
    public void setUp() {
        phone();
    }

    /** Runs one job on the bound reader and returns the result extra it answers with. */
    static String job(Reader reader, int type, String key, String... extras) throws Exception {
        on(reader);
        Intent intent = new Intent(app(), BluetoothReadClass.class).putExtra("getType", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        screen = run(BluetoothReadClass.class, intent);
        Intent result = shadowOf(screen).getResultIntent();
        return result == null ? null : result.getStringExtra(key);
    }

    static String write(Reader reader, String imsi) throws Exception {
        return job(reader, 2, "success", "imsiid", imsi, "mscid", "+8613800000000");
    }

    /** The OCR job on a card the reader refuses: its error dialog (title) shows, and closing it sends no card back. */
    static void refused(Reader reader, String title) throws Exception {
        on(reader);
        BluetoothReadClass refusing = Robolectric.buildActivity(BluetoothReadClass.class,
                new Intent(app(), BluetoothReadClass.class).putExtra("getType", 0)).setup().get();
        AppServerRule.waitFor(() -> LoginTest.texts(refusing).contains(title));
        // the read has handed on its answer once the screens' task executor has run past it
        FutureTask<Void> behind = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(behind);
        behind.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertTrue(refusing.isFinishing());
        assertNull(shadowOf(refusing).getResultIntent());
    }

    static void assertCard(String personInfo) throws Exception {
        JSONObject person = new JSONObject(personInfo);
        assertEquals("王小明", person.getString("userName"));
        assertEquals("430104199003071234", person.getString("id"));
        assertEquals("男", person.getString("sex"));
        assertEquals("汉", person.getString("ethnicity"));
        assertEquals("长沙市公安局岳麓分局", person.getString("authority"));
        assertEquals("20350601", person.getString("expDate"));
    }

    /** BtReaderClient's own commands and BCD encodings against the Kaer all-in-one reader. */
    @Test
    public void kaerAllInOneReadsTheCardAndWritesTheSim() throws Exception {
        KaerReader reader = new KaerReader("KT8000-01", "00:15:83:00:00:02");
        reader.idCard = card();
        reader.simCard = new SimCard(ICCID);
        bind(reader);

        assertCard(job(reader, 0, "person_info"));
        assertEquals("{\"success\":\"0\"}", write(reader, IMSI));
        assertEquals(IMSI, reader.simCard.imsi);
        assertEquals("+8613800000000", reader.simCard.smsc);
        JSONObject sim = new JSONObject(job(reader, 3, "sim_info"));
        assertEquals(ICCID, sim.getString("iccid"));
        assertEquals(IMSI, sim.getString("imsi"));
        assertEquals("{\"result\":\"1\"}", job(reader, 4, "result", "APDU", "A0F4000108A3EAFC445C545030,S,,9000"));
        // the IMSI read before writing now finds a written card
        assertEquals("{\"success\":\"\"}", write(reader, "460019999999999"));
        assertEquals(IMSI, reader.simCard.imsi);

        reader.simCard = new SimCard(ICCID);
        reader.simCard.writable = false;
        assertEquals("{\"success\":\"\"}", write(reader, IMSI));
        assertNull(reader.simCard.imsi);
    }

    /** The Kaer split reader's card decoded by the decoding server at the server setting; an empty slot sends none. */
    @Test
    public void kaerSplitReaderDecodesThroughTheServer() throws Exception {
        KaerReader reader = new KaerReader("KAER-S01", "00:15:83:00:00:03");
        reader.idCard = card();
        bind(reader);

        assertCard(job(reader, 0, "person_info"));
        reader.idCard = null;
        refused(reader, "连接错误.读卡失败,请重新放置身份证");
    }

    /** The Sunrise reader answers through BluetoothReadClass's handler; a written IMSI reads back. */
    @Test
    public void sunriseReadsTheCardAndWritesTheSim() throws Exception {
        Reader reader = new Reader("SR-BT01", "00:15:83:00:00:04");
        reader.idCard = card();
        reader.simCard = new SimCard(ICCID);
        bind(reader);

        assertCard(job(reader, 0, "person_info"));
        assertEquals("{\"success\":\"0\"}", write(reader, IMSI));
        JSONObject sim = new JSONObject(job(reader, 3, "sim_info"));
        assertEquals("1", sim.getString("type"));
        assertEquals(ICCID, sim.getString("iccid"));
        assertEquals(IMSI, sim.getString("imsi"));
        assertEquals("蓝牙连接成功\n读取ICCID成功\n读取IMSI成功", ((TextView) screen.findViewById(R.id.tipTextView)).getText().toString());
    }

    /**
     * The Senter reader's JSON card, but not a residence permit; a blank card's ICCID, and a written IMSI, read back;
     * a reset APDU the card refuses, and one it takes.
     */
    @Test
    public void senterReadsTheCardAndResets() throws Exception {
        Reader reader = new Reader("ST-0001", "00:15:83:00:00:05");
        reader.idCard = card();
        reader.simCard = new SimCard(ICCID);
        bind(reader);

        assertCard(job(reader, 0, "person_info"));
        reader.idCard.type = "J";
        refused(reader, "证件类型错误");
        assertEquals(ICCID, new JSONObject(job(reader, 3, "sim_info")).getString("iccid"));
        assertEquals("{\"success\":\"0\"}", write(reader, IMSI));
        assertEquals(IMSI, new JSONObject(job(reader, 3, "sim_info")).getString("imsi"));
        JSONObject refused = new JSONObject(job(reader, 4, "result", "APDU", "00F4000108A3EAFC445C545030,S,,9000"));
        assertEquals("2", refused.getString("result"));
        assertEquals("6E00", refused.getString("errorCode"));
        assertEquals("{\"result\":\"1\"}", job(reader, 4, "result", "APDU", "A0F4000108A3EAFC445C545030,S,,9000"));
    }
}
