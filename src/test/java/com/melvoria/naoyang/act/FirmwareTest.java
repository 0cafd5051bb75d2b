/*
 * Checks the device information screen reached from MoreAct, and the headband firmware upgrade,
 * against the test server, which serves the firmware file. Each test starts with a logged-in user
 * whose saved headband address, firmware URL and version are set. A freshly created
 * BluetoothLeService is also ready for the next bind. Tests create a Headband object before
 * opening the screen, and one test first runs without it.
 */
package com.melvoria.naoyang.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvoria.naoyang.AppTest;
import com.melvoria.naoyang.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import headband.Headband;

/** Jobs 15 and 16: device information and the headband's firmware upgrade. */
public class FirmwareTest extends AppTest {
    private static final String MAC = "00:11:22:33:44:77";

    @Before
    public void savedHeadband() throws Exception {
        logIn("13800000080");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        app.getAppData().mac = MAC;
        app.getAppData().saveSetting(app);
        // The URL points at the file TestServer serves from stubs/server; version 2 is what the
        // screen should show as V2.
        app.getAppData().user.blue_url = server.base + "/files/firmware.bin";
        app.getAppData().user.blue_verson = 2;
        // Prepares the service that the next bindService receives.
        newLeService();
    }

    private OADUpdatetAct openFromMore() {
        MoreAct more = start(MoreAct.class, new Intent());
        // The click starts the information screen, which is then built from the intent MoreAct
        // sent.
        more.findViewById(R.id.equipment_info).performClick();
        return start(OADUpdatetAct.class, nextStarted(more));
    }

    @Test
    public void deviceInformationShowsTheHeadbandAndTheFirmwareOnOfferAndForgetsIt() {
        OADUpdatetAct info = openFromMore();
        assertEquals(MAC, ((TextView) info.findViewById(R.id.integral_subsidiary_address)).getText().toString());
        assertEquals("V2", ((TextView) info.findViewById(R.id.firmware_version_tv)).getText().toString());

        info.findViewById(R.id.remove_btn).performClick();
        assertTrue(info.isFinishing());
        // Forgetting the headband stores an empty mac rather than removing the key, so the null
        // default is not what comes back.
        assertEquals("", app.getSharedPreferences("worth_setting", 0).getString("mac", null));
        assertNull(app.getAppData().device);
    }

    @Test
    public void theUpgradeWritesTheServedFirmwareToTheHeadbandInOrder() throws Exception {
        Headband headband = new Headband(MAC, "Cerebral-0002");
        OADUpdatetAct info = openFromMore();
        // The upgrade button is clicked only once the app holds an OAD service.
        waitFor(() -> app.getAppData().mOadService != null);

        info.findViewById(R.id.firmware_version).performClick();
        waitForToast("固件升级完成");
        byte[] firmware = Files.readAllBytes(Paths.get("stubs", "server", "firmware.bin"));
        // The first 16 bytes of the file must arrive as the image header, and the whole file as
        // the received image.
        assertArrayEquals(Arrays.copyOf(firmware, 16), headband.imageHeader);
        assertArrayEquals(firmware, headband.receivedImage());
    }

    @Test
    public void withoutAHeadbandOrAFirmwareFileTheUserIsTold() throws Exception {
        OADUpdatetAct info = openFromMore();
        info.findViewById(R.id.firmware_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先连接头带", ShadowToast.getTextOfLatestToast());

        Headband headband = new Headband(MAC, "Cerebral-0003");
        // A second screen opens, so another service is prepared for its bind.
        newLeService();
        app.getAppData().user.blue_url = server.base + "/files/missing.bin";
        info = openFromMore();
        waitFor(() -> app.getAppData().mOadService != null);
        info.findViewById(R.id.firmware_version).performClick();
        waitForToast("固件下载失败");
        // With the download failed, no image header reached the headband.
        assertNull(headband.imageHeader);
    }
}
