/*
 * Runs the face-database and face-search screens for the face device DOOR, each test starting the
 * server and logging in with the helpers from AlarmJobsTest and closing the screens afterwards.
 * One test goes from a picked photo to a saved face entry, opens it again locked, edits it and
 * reads the entry back from the device through QvDeviceCore. The other picks a sample face from a
 * database, narrows the faces by a title-bar search, chooses a channel and a similarity and checks
 * the captures found. Screens are linked by hand: each started intent is taken with next(), its
 * screen built with open(), and results handed back with receiveResult, since Robolectric does not
 * run that chain itself.
 */
package com.taltalia.eye.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.R;
import com.taltalia.eye.StartJobsTest;
import com.taltalia.eye.device.view.SelectFaceChannelActivity;
import com.taltalia.eye.face.view.*;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvnet.device.entity.QvFaceInfo;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static com.taltalia.eye.alarm.AlarmJobsTest.*;
import static com.taltalia.eye.face.manager.FaceDatabaseManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The face database and face search jobs, on the face camera's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {
    @Before
    public void setUp() {
        start();
        logIn();
    }

    @After
    public void tearDown() {
        closeScreens();
        StartJobsTest.settle();
    }

    @AfterClass
    public static void stop() {
        stopCloud();
    }

    static Intent screen(Class<?> type) {
        // Every face screen reads the device from the "dev_uId" extra.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("dev_uId", DOOR);
    }

    static List<String> names(RecyclerView faces) {
        // Names come from laid-out item views, so a position not yet laid out gives null;
        // comparing with a list of names therefore also waits for layout, and a missing adapter
        // gives an empty list.
        List<String> names = new ArrayList<>();
        for (int i = 0; faces.getAdapter() != null && i < faces.getAdapter().getItemCount(); i++) {
            View item = faces.getLayoutManager().findViewByPosition(i);
            names.add(item == null ? null : text(item, R.id.face_tv_name));
        }
        return names;
    }

    /** A finger's tap on an item. */
    static void tap(RecyclerView list, int position) {
        // A real DOWN and UP at the item's centre reaches the list's touch handling; screen
        // coordinates become list coordinates by subtracting the list's position, e.g. an item at
        // (0, 300) sized 1080×200 in a list at (0, 200) is tapped at (540, 200).
        View item = list.getLayoutManager().findViewByPosition(position);
        int[] at = new int[2], rv = new int[2];
        item.getLocationOnScreen(at);
        list.getLocationOnScreen(rv);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + item.getWidth() / 2f, at[1] + item.getHeight() / 2f, 0);
            e.offsetLocation(-rv[0], -rv[1]);
            list.dispatchTouchEvent(e);
        }
        idle(8);
    }

    /** Picks an entry of the pop-up list a field opens. */
    static void choose(Activity a, int field, int entry) {
        a.findViewById(field).performClick();
        ArrayList<View> found = new ArrayList<>();
        // The entry is found by its text in the latest showing dialog's window, and the first view
        // with that text is clicked.
        dialog().getWindow().getDecorView().findViewsWithText(found, a.getString(entry), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(8);
    }

    static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void photoBecomesAFaceEntryWhichIsShownAndEdited() throws Exception {
        FaceDatabaseManageActivity manage = open(FaceDatabaseManageActivity.class, screen(FaceDatabaseManageActivity.class));
        RecyclerView faces = manage.findViewById(R.id.face_rv_face_info);
        await(() -> names(faces).equals(Arrays.asList("Face 1")));

        titlebarRight(manage);
        // The right title button on the manage screen starts a photo pick, answered here with a
        // file as the result data.
        Intent pick = next(manage);
        File photo = new File(manage.getCacheDir(), "alice.jpg");
        // A blank 64×64 JPEG in the cache directory serves as the picked photo.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(photo));
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toAdd = next(manage);
        FaceInfoSaveActivity add = open(FaceInfoSaveActivity.class, toAdd);
        assertNotNull(((ImageView) add.findViewById(R.id.iv_photo)).getDrawable());
        ((EditText) add.findViewById(R.id.face_et_name)).setText("Alice");
        choose(add, R.id.face_et_gender, R.string.face_info_save_sex_female);
        choose(add, R.id.face_et_id_type, R.string.face_info_save_id_type_passport);
        ((EditText) add.findViewById(R.id.face_et_city)).setText("Port");
        titlebarRight(add);
        toast(R.string.operation_success);
        // The add screen's result code is passed back so the manage screen reloads its list.
        shadowOf(manage).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        await(() -> names(faces).equals(Arrays.asList("Face 1", "Alice")));

        // it opens locked, with its picture from the device; the edit button unlocks it
        tap(faces, 1);
        FaceInfoSaveActivity entry = open(FaceInfoSaveActivity.class, next(manage));
        assertEquals("Alice " + entry.getString(R.string.face_info_save_sex_female) + " "
                + entry.getString(R.string.face_info_save_id_type_passport) + " Port", field(entry, R.id.face_et_name)
                + " " + field(entry, R.id.face_et_gender) + " " + field(entry, R.id.face_et_id_type) + " " + field(entry, R.id.face_et_city));
        EditText city = entry.findViewById(R.id.face_et_city);
        assertFalse(city.isEnabled());
        await(() -> ((ImageView) entry.findViewById(R.id.iv_photo)).getDrawable() != null);
        // On an opened entry the first press of the right button unlocks the fields and the second
        // saves and locks them again.
        titlebarRight(entry);
        city.setText("Harbor");
        titlebarRight(entry);
        toast(R.string.operation_success);
        assertFalse(city.isEnabled());

        // The entry is read straight from the device, not from the screens, waiting at most 20
        // seconds, so the edited city must have been saved there.
        QvFaceInfo alice = QvDeviceCore.getInstance().queryFaceInfoList(DeviceManager.getDevice(DOOR).parseQvDevice(), 0,
                "alice", 0, 9).timeout(20, TimeUnit.SECONDS).blockingFirst().getResult().get(0);
        // The picked gender and ID type come back as the codes 2 and 3.
        assertEquals("Harbor 2 3", alice.getCity() + " " + alice.getGender() + " " + alice.getCertificateType());
    }

    @Test
    public void sampleFromADatabaseFindsCapturesOnThePickedChannel() {
        SelectFaceDatabaseActivity databases = open(SelectFaceDatabaseActivity.class,
                screen(SelectFaceDatabaseActivity.class).putExtra("faceSearchStrategy", 1));
        ListView list = databases.findViewById(R.id.face_lv_database);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The first of the two databases is picked, which opens its pictures.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SearchFaceDatabasePictureActivity pictures = open(SearchFaceDatabasePictureActivity.class, next(databases));
        RecyclerView faces = pictures.findViewById(R.id.face_rv_face_info);
        await(() -> !names(faces).isEmpty());

        // looked up by name in the title bar
        EditText search = ((CommonTitleBar) pictures.findViewById(R.id.publico_titlebar)).getCenterSearchEditText();
        // Both names carry spaces around them: " nobody " must empty the list and " face " must
        // give just "Face 1".
        for (String name : new String[]{" nobody ", " face "}) {
            search.setText(name);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> names(faces).equals(name.contains("face") ? Arrays.asList("Face 1") : new ArrayList<>()));
        }
        View confirm = pictures.findViewById(R.id.face_btn_confirm);
        // Confirming with no face picked shows a tip and stays; after tapping row 0, confirm opens
        // the parameter screen with that face kept as the sample.
        confirm.performClick();
        toast(R.string.face_select_sample_tip);
        idle(8);
        tap(faces, 0);
        confirm.performClick();
        SelectFaceCaptureParamActivity param = open(SelectFaceCaptureParamActivity.class, next(pictures));
        assertEquals("Face 1", getSelectSamplePicInfo().getFaceInfo().getName());

        param.findViewById(R.id.face_tv_select_channels).performClick();
        Intent toChannels = next(param);
        SelectFaceChannelActivity channels = open(SelectFaceChannelActivity.class, toChannels);
        ListView rows = channels.findViewById(R.id.device_lv_face_channel);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        titlebarRight(channels);
        // The picker's result is handed back by hand, after which the field shows the name of
        // DOOR's first channel.
        shadowOf(param).receiveResult(toChannels, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        String channel = DeviceManager.getChannelList(DOOR).get(0).getChanName();
        assertEquals(channel, field(param, R.id.face_tv_select_channels));

        ((EditText) param.findViewById(R.id.face_et_similarity)).setText("90");
        idle(8);
        param.findViewById(R.id.face_btn_search_capture).performClick();
        RecyclerView found = open(FaceCaptureListActivity.class, next(param)).findViewById(R.id.face_rv_face_capture);
        assertTrue(!getFaceCaptureList().isEmpty() && getFaceCaptureList().size() == found.getAdapter().getItemCount());
        for (QvFaceCaptureInfo c : getFaceCaptureList()) {
            assertTrue(c.getChannel() == 1 && c.getSimilarity() >= 90);
        }
        assertEquals(channel, text(found.getLayoutManager().findViewByPosition(0), R.id.face_tv_channel));
    }
}
