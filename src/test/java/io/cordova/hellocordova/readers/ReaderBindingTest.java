/*
 * Checks how a card reader is bound from the Me screen and the binding screen, and how
 * identity-card OCR behaves with the phone's NFC bound or with nothing bound. setUp first makes
 * the phone report an enabled NFC adapter, and the saved binding type then decides the path: the
 * assertions read 0 for a Bluetooth reader, 1 for the phone's NFC and -1 for none. Screens are
 * built one at a time, and each result a screen sets is delivered to the screen that started it
 * with receiveResult. The order of building, clicking and delivering therefore follows the app's
 * own flow.
 */
package io.cordova.hellocordova.readers;

import static io.cordova.hellocordova.readers.ReaderRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.asiainfo.hnwsl.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;

import devices.Reader;
import devices.SydReader;
import io.cordova.hellocordova.AppServerRule;
import io.cordova.hellocordova.LoginTest;
import io.cordova.hellocordova.activity.MeActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.bluetooth.BtBindingActivity;
import io.cordova.hellocordova.activity.bluetooth.BtSearchActivity;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.PosNFCReaderClass;
import io.cordova.hellocordova.util.ShareprenceUtil;

/** Binding a reader from Me; the phone's NFC; OCR with nothing bound. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderRig.ShadowReaderDevice.class, ReaderRig.ShadowPacedClock.class})
public class ReaderBindingTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    // The binding is saved under the reader's MAC address; its idCard is set in each test before a
    // read.
    SydReader reader = new SydReader("SYD-0001", "00:15:83:00:00:01");

    @Before
    public void setUp() {
        phone();
        // NFC is declared and enabled so that the binding screen can offer the phone's NFC path;
        // the POS test turns the hardware off again.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(true);
    }

    /** Binding screen → search → the paired reader; then the phone's NFC instead; then none. */
    @Test
    public void meBindsAReaderThenNfcThenNone() throws Exception {
        me = Robolectric.buildActivity(MeActivity.class).setup().get();
        click(me, R.id.me_bluetooth);
        Intent opened = shadowOf(me).getNextStartedActivity();
        BtBindingActivity binding = Robolectric.buildActivity(BtBindingActivity.class, opened).setup().get();

        // The reader is picked through the search screen rather than saved directly, so the
        // binding screen's result handling is what stores it.
        BtBindingActivity bound = pickPairedReader(binding);
        // 0 is the Bluetooth binding, and the saved device is the reader's MAC.
        assertEquals(0, ShareprenceUtil.getBindingType(app()));
        assertEquals(reader.mac, ShareprenceUtil.getBluetoothDevice(app()).getAddress());
        assertTrue(LoginTest.texts(bound).contains("SYD-0001(三元达)"));
        assertTrue(LoginTest.texts(bound).contains(reader.mac));

        click(binding, R.id.lay_binding_nfc);
        // Switching to NFC needs the confirmation; the second of idling then runs delayed work
        // before the saved type is read as 1 and the Bluetooth device as cleared.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, ShareprenceUtil.getBindingType(app()));
        assertNull(ShareprenceUtil.getBluetoothDevice(app()));

        // Unbinding also goes through a confirmation and leaves -1.
        click(binding, R.id.txt_binding_un);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertEquals(-1, ShareprenceUtil.getBindingType(app()));
        // unbinding hides the NFC hint again
        assertEquals(View.GONE, binding.findViewById(R.id.nfc_hind).getVisibility());
    }

    /** A POS model with no NFC adapter on the phone binds NFC from its NFC row. */
    @Test
    public void posModelWithoutNfcAdapterBindsNfc() {
        // Both changes apply only to this test's Robolectric environment, so the adapter enabled
        // in setUp is reported as absent here.
        ShadowBuild.setModel("WPOS-3");
        ShadowNfcAdapter.setNfcHardwareExists(false);
        BtBindingActivity binding = Robolectric.buildActivity(BtBindingActivity.class).setup().get();
        click(binding, R.id.lay_binding_nfc);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, ShareprenceUtil.getBindingType(app()));
    }

    /** Taps "add", and the paired reader in the search list; the search result goes back to the binding screen. */
    static MeActivity me;
    // Precondition: the reader is the only bonded device, so it is item 0 of the search list.
    // Returns the binding screen passed in, after it has received the search screen's result code
    // and intent.
    private BtBindingActivity pickPairedReader(BtBindingActivity binding) {
        BluetoothDevice device = device(reader);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        click(binding, R.id.lay_binding_bt);
        ShadowActivity.IntentForResult search = shadowOf(binding).getNextStartedActivityForResult();
        BtSearchActivity searching = Robolectric.buildActivity(BtSearchActivity.class, search.intent).setup().get();
        shadowOf((ListView) searching.findViewById(R.id.listview)).performItemClick(0);
        // The search screen's result is delivered by hand, since Robolectric does not return it to
        // the starter.
        shadowOf(binding).receiveResult(search.intent, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        return binding;
    }

    /** With the phone's NFC bound, OCR reads the card held to the phone; SIM jobs are refused over NFC. */
    @Test
    public void nfcOcrReturnsTheCard() throws Exception {
        // Type 1 is saved directly, skipping the binding screens, and the card is placed on the
        // shared NFC reader.
        ShareprenceUtil.saveBindingType(app(), 1);
        Reader.nfc.idCard = card();
        WslHtmlActivity page = page();

        Callback js = exec(page, "OcrPlugin", "OCR");
        answer(page, PosNFCReaderClass.class);
        // The answer holds userName, id and effDate as read from the card.
        JSONObject person = new JSONObject(js.message());
        assertEquals("王小明", person.getString("userName"));
        assertEquals("430104199003071234", person.getString("id"));
        assertEquals("20150601", person.getString("effDate"));

        // Reading the SIM also starts the NFC screen, which shows a refusal that asks for a
        // Bluetooth reader instead of reading.
        exec(page, "ReadWritePlugin", "READICCIDANDIMSI");
        PosNFCReaderClass nfc = Robolectric.buildActivity(PosNFCReaderClass.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(LoginTest.texts(nfc).contains("您当前设备是绑定的NFC方式无法读写SIM卡,请到设备绑定页绑定蓝牙阅读器设备后再受理."));
    }

    /** With nothing bound OCR opens the binding screen; the reader bound there and tested answers the page. */
    @Test
    public void ocrWithNothingBoundBindsFirst() throws Exception {
        // No binding type is saved in this test, so OCR first opens the binding screen for a
        // result.
        reader.idCard = card();
        WslHtmlActivity page = page();
        Callback js = exec(page, "OcrPlugin", "OCR");
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        BtBindingActivity binding = Robolectric.buildActivity(BtBindingActivity.class, opened.intent).setup().get();
        pickPairedReader(binding);

        on(reader);
        // The test button reads a card through the bound reader in its own screen; handing that
        // screen's result back lets the binding screen show the name it read.
        click(binding, R.id.txt_binding_test);
        ShadowActivity.IntentForResult test = shadowOf(binding).getNextStartedActivityForResult();
        BluetoothReadClass read = run(BluetoothReadClass.class, test.intent);
        shadowOf(binding).receiveResult(test.intent, shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
        assertTrue(LoginTest.texts(binding).contains("王小明"));

        // The title's back button ends the binding screen, and its result, handed to the page,
        // completes the pending OCR answer with the card read during the check.
        click(binding, R.id.lay_title_left);
        shadowOf(page).receiveResult(opened.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("王小明", new JSONObject(js.message()).getString("userName"));
    }
}
