/*
 * Drives the app end to end under Robolectric. It launches the real activities, clicks views,
 * fills and confirms dialogs, and checks the texts, toasts, logs and saved data that follow.
 * Bluetooth tests create a Radio and connect to Radio.MAC, then expect scan rows, connect
 * callbacks and read and write replies to work through the app. Channel data, the current channel
 * and the BLE link live in static fields, so resetApp clears them before each test. The helpers
 * idle the main looper after each action, so posted work such as BleUtil's listener calls has run
 * before the asserts.
 */
package com.example.jiajianchengchu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.example.jiajianchengchu.Activity.*;
import com.example.jiajianchengchu.Ble.BleUtil;
import com.example.jiajianchengchu.Data.AllRadio;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.Util.DataByteBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Kept so tests can replay pause through resume, which reruns HomeActivity.onResume and
     * registers it again as the BLE listener.
     */
    private ActivityController<HomeActivity> homeController;

    // The app keeps its state in static fields, which outlive a test.
    @Before
    public void resetApp() {
        Variables.channelDataMap = new HashMap<>();
        Variables.CurrChannelNum = 0;
        // An empty MAC only closes a GATT left from an earlier test and clears the characteristic,
        // so each test starts disconnected.
        BleUtil.connect("");
    }

    private static MainActivity main() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent started(Activity activity, Class<?> cls) {
        // Idling first runs pending main-thread work, so a start made from a posted task is
        // recorded too.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // With location allowed, the launcher opens home at once.
    HomeActivity start() {
        // The permission is granted before MainActivity is built, so it sees location as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        homeController = Robolectric.buildActivity(HomeActivity.class, started(main(), HomeActivity.class)).setup();
        idle();
        return homeController.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as the BleUtil.post calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(ListView list, int position) {
        // performItemClick accepts a null view; the item click listener gets the position.
        list.performItemClick(null, position, position);
        idle();
    }

    private static AlertDialog enter(String input) {
        AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(android.R.id.edit)).setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog is returned so a caller can check isShowing; still open means the input was
        // refused.
        return dialog;
    }

    // A record of the given bytes, then 0xff.
    private static DataByteBean record(int... bytes) {
        // E.g. record(0x00, 0x25, 0x91, 0x43) gives RX bytes that the home page shows as
        // 439.12500.
        byte[] data = new byte[16];
        Arrays.fill(data, (byte) 0xff);
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte) bytes[i];
        return new DataByteBean(data);
    }

    @Test
    public void firstStartWithoutPermissionShowsTheHintAndCancelOpensHome() {
        MainActivity main = main();
        // Without the permission, the launcher waits on the hint dialog instead of opening home.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        started(main, HomeActivity.class);
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void hongKongPhoneGetsTraditionalStrings() {
        assertEquals("讀取", text(start(), R.id.frag_home_btn_read));
    }

    @Test
    public void homeShowsTheCurrentChannel() {
        // Pairs read lowest first: 43 91 25 00 is 439.12500, and 14 55 00 00 is 145.50000.
        Variables.channelDataMap.put(0, record(0x00, 0x25, 0x91, 0x43, 0x00, 0x00, 0x55, 0x14));
        HomeActivity home = start();
        assertEquals("439.12500", text(home, R.id.frag_home_rx));
        assertEquals("145.50000", text(home, R.id.frag_home_tx));
        Variables.channelDataMap.put(0, record(0, 0, 0, 0x60));
        // The test expects the restart cycle to redraw the page, and RX to show empty for the new
        // record.
        homeController.pause().stop().restart().start().resume();
        assertEquals("", text(home, R.id.frag_home_rx));
    }

    @Test
    public void setMenuEntriesOpenTheFieldDialogsAndRename() {
        HomeActivity home = start();
        String[] titles = {"RX frequency", "TX frequency", "Channel name"};
        // Each pass opens the set menu, picks row i and checks the title of the dialog it opens.
        for (int i = 0; i < 3; i++) {
            click(home, R.id.frag_home_btn_set);
            choose(dialog().getListView(), i);
            assertEquals(titles[i], ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        }
        // Only the last dialog, Channel name, is still open, so "Gate" renames channel 0.
        enter("Gate");
        assertEquals("Gate", text(home, R.id.frag_home_channel_name));
        // Names are static, so null restores CH-1 for later tests.
        AllRadio.set_channel_name(0, null);
    }

    @Test
    public void pickChannelThreeThenSetRxAndTxOnIt() {
        HomeActivity home = start();
        click(home, R.id.frag_home_btn_channel);
        // Row 2 is channel 3, index 2, stored under key 32.
        choose(dialog().getListView(), 2);
        assertEquals("3", text(home, R.id.frag_home_tv_channel));
        click(home, R.id.frag_home_rx);
        // A valid frequency closes the dialog.
        assertFalse(enter("439.125").isShowing());
        click(home, R.id.frag_home_tx);
        enter("145.5");
        // Bytes 0..7 are the RX and TX pairs; bytes 8..11 come from NullChannelData and 12..15
        // keep the 0xff fill.
        assertArrayEquals(new byte[]{0x00, 0x25, (byte) 0x91, 0x43, 0x00, 0x00, 0x55, 0x14, 1, 1, 0, 0, -1, -1, -1, -1},
                Variables.channelDataMap.get(32).toBytes());
        assertEquals("145.50000", text(home, R.id.frag_home_tx));
        // The newest log entry comes first.
        assertEquals(Arrays.asList("TX frequency 145.50000", "RX frequency 439.12500", "Channel 3"), Variables.setLogList);
    }

    @Test
    public void frequencyOutOfRangeIsRefused() {
        HomeActivity home = start();
        // 99.9 and 520.1 fall outside 100..520, and "abc" parses as 0; each leaves the dialog
        // open.
        for (String input : new String[]{"99.9", "520.1", "abc"}) {
            click(home, R.id.frag_home_rx);
            assertTrue(enter(input).isShowing());
        }
        assertEquals("Enter a frequency from 100.0 to 520.0", ShadowToast.getTextOfLatestToast());
        // Refused input creates no record.
        assertTrue(Variables.channelDataMap.isEmpty());
    }

    @Test
    public void connectFromTheScanListThenDisconnect() {
        new Radio();
        HomeActivity home = start();
        click(home, R.id.frag_home_ble_connect);
        BleActivity ble = Robolectric.buildActivity(BleActivity.class, started(home, BleActivity.class)).setup().get();
        ListView list = ble.findViewById(R.id.ble_lv_list);
        // One row per device, name then MAC.
        assertEquals("RADIO\n" + Radio.MAC, list.getAdapter().getItem(0));
        choose(list, 0);
        // Choosing a row stops the scan and connects; onConnected then finishes the screen.
        assertTrue(ble.isFinishing());
        // Home is brought back to the front, as after BleActivity closes.
        homeController.pause().stop().restart().start().resume();
        assertEquals(Radio.MAC, text(home, R.id.frag_home_ble_mac));
        assertEquals("Disconnect", text(home, R.id.frag_home_ble_state));
        // The test expects the same button to disconnect while connected.
        click(home, R.id.frag_home_ble_connect);
        assertFalse(BleUtil.get_isConnected());
        assertEquals("Connect", text(home, R.id.frag_home_ble_state));
    }

    @Test
    public void writeThenReadThroughTheRadio() {
        Radio radio = new Radio();
        // Only key 16 exists, so write sends a single frame, to address 16.
        Variables.channelDataMap.put(16, record(0x00, 0x25, 0x91, 0x43));
        HomeActivity home = start();
        BleUtil.connect(Radio.MAC);
        click(home, R.id.frag_home_btn_write);
        // The radio's memory at bytes 16..31 must now hold the record.
        assertArrayEquals(Variables.channelDataMap.get(16).toBytes(), Arrays.copyOfRange(radio.memory, 16, 32));
        // Places 00 50 62 46 at address 0, which reads back as 466.25000.
        System.arraycopy(new byte[]{0x00, 0x50, 0x62, 0x46}, 0, radio.memory, 0, 4);
        Variables.channelDataMap.clear();
        // Read asks for all 16 blocks, 0 to 240, and each reply refills the cleared map.
        click(home, R.id.frag_home_btn_read);
        for (int addr = 0; addr < 256; addr += 16)
            assertArrayEquals(Arrays.copyOfRange(radio.memory, addr, addr + 16), Variables.channelDataMap.get(addr).toBytes());
        assertEquals("466.25000", text(home, R.id.frag_home_rx));
    }

    @Test
    public void readOrWriteWhileDisconnectedSaysSo() {
        HomeActivity home = start();
        for (int id : new int[]{R.id.frag_home_btn_read, R.id.frag_home_btn_write}) {
            // Reset so the check sees only the toast from this click.
            ShadowToast.reset();
            click(home, id);
            assertEquals("Bluetooth not connected", ShadowToast.getTextOfLatestToast());
        }
    }

    private CaseActivity openCases() {
        HomeActivity home = start();
        click(home, R.id.home_btn_set);
        click(home, R.id.frag_set_case);
        return Robolectric.buildActivity(CaseActivity.class, started(home, CaseActivity.class)).setup().get();
    }

    private static AlertDialog addCase(CaseActivity cases, String name) {
        click(cases, R.id.case_btn_add);
        return enter(name);
    }

    private static ListView caseList(CaseActivity cases) {
        ListView list = cases.findViewById(R.id.lv_case_list);
        // Makes the list create its row views so getChildAt works.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void addTwoCasesAndLoadOne() {
        Variables.channelDataMap.put(0, record(0x00, 0x25, 0x91, 0x43));
        CaseActivity cases = openCases();
        addCase(cases, "Hill");
        Variables.channelDataMap.put(0, record(0x00, 0x50, 0x62, 0x46));
        addCase(cases, "Town");
        // Row 0 is Hill; loading it restores its byte 3, 43, and closes the screen.
        choose(caseList(cases), 0);
        assertTrue(cases.isFinishing());
        assertEquals("43", Variables.channelDataMap.get(0).getByte03());
        choose(caseList(cases), 1);
        assertEquals("46", Variables.channelDataMap.get(0).getByte03());
    }

    @Test
    public void takenCaseNameIsRefused() {
        CaseActivity cases = openCases();
        addCase(cases, "Hill");
        // A second Hill is refused: the dialog stays open and only one name is stored.
        assertTrue(addCase(cases, "Hill").isShowing());
        assertEquals("This name is taken", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Variables.caseNameList.size());
    }

    @Test
    public void deleteRemovesTheCase() {
        CaseActivity cases = openCases();
        addCase(cases, "Hill");
        addCase(cases, "Town");
        // Presses the delete button in the first row, Hill.
        caseList(cases).getChildAt(0).findViewById(R.id.lv_case_delete).performClick();
        assertEquals(Arrays.asList("Town"), Variables.caseNameList);
    }

    @Test
    public void backKeyLeavesCasesAlsoAfterAnAdd() {
        CaseActivity cases = openCases();
        addCase(cases, "Hill");
        // Back is sent straight to onKeyUp; the screen must finish even after a case was added.
        cases.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(cases.isFinishing());
    }
}
