/*
 * Drives ImagePicker end to end under Robolectric with real bitmap code. The game's activity asks
 * for a pick; the test runs the picker screen and, when cropping is asked for, the crop screen,
 * and it feeds each result back to the game. The outcome is read from the script events recorded
 * under mg_image_picker_event. Native graphics mode makes the PNG files that are written and
 * decoded real, so their sizes and formats can be checked.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ListView;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.ScriptEvents;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private static final String EVENT = "mg_image_picker_event";
    private PatriotActivity game;

    @Before
    public void setUp() throws Exception {
        // ImagePicker's static instance and PluginWrapper's listener list outlive a test, so both
        // are cleared before a new game activity is built, giving each test an empty picker and no
        // listeners.
        Field instance = ImagePicker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field listeners = PluginWrapper.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        game = Robolectric.buildActivity(PatriotActivity.class).setup().get();
    }

    /** A blank PNG in the external Pictures folder. */
    private static File image(String name, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the screen the game started for a result, lets the user act, hands the result back. */
    private Activity runScreen(Class<? extends Activity> screen, boolean cancel) {
        ShadowActivity.IntentForResult started;
        // Skips any other screens the game started for a result until it reaches the one asked
        // for. The same intent then builds that screen, so it sees the game's request.
        do {
            started = shadowOf(game).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(screen.getName()));
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Back press cancels. Otherwise the picker's first list item is clicked, and any other
        // screen, the crop screen here, is confirmed with button1.
        if (cancel) {
            activity.onBackPressed();
        } else if (activity instanceof ImagePickerActivity) {
            ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        } else {
            activity.findViewById(android.R.id.button1).performClick();
        }
        // The screen's result code and data go back to the game as if the system had delivered
        // them to onActivityResult.
        shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        return activity;
    }

    private static JsonObject onlyEvent() {
        List<String> events = ScriptEvents.of(EVENT);
        // Exactly one event must have been sent; its JSON body is returned.
        assertEquals(1, events.size());
        return JsonParser.parseString(events.get(0)).getAsJsonObject();
    }

    @Test
    public void pickWithoutCropSendsPickedPath() throws Exception {
        File a = image("a.png", 8, 8);
        assertTrue(ImagePicker.pickImageFrom("{\"identifier\":\"id1\"}"));
        runScreen(ImagePickerActivity.class, false);
        JsonObject event = onlyEvent();
        // Without rescale the event carries the picked file's own path and echoes the identifier.
        assertEquals(a.getAbsolutePath(), event.get("filePath").getAsString());
        assertEquals("id1", event.get("identifier").getAsString());
    }

    @Test
    public void pickWithCropWritesScaledSquare() throws Exception {
        // A 300x200 photo with width and height of 64 must come out as a 64x64 PNG, so the crop
        // both squares and scales it.
        image("photo.png", 300, 200);
        assertTrue(ImagePicker.pickImageFrom("{\"rescale\":true,\"fileName\":\"avatar\",\"fileFormat\":\"PNG\","
                + "\"width\":64,\"height\":64,\"identifier\":\"id2\"}"));
        runScreen(ImagePickerActivity.class, false);
        runScreen(UCropActivity.class, false);
        // A fileName of avatar and a fileFormat of PNG give avatar.png in the mg_photo_picker
        // folder of the external cache.
        File out = new File(game.getExternalCacheDir(), "mg_photo_picker/avatar.png");
        BitmapFactory.Options png = new BitmapFactory.Options();
        BitmapFactory.decodeFile(out.getPath(), png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(64, png.outWidth);
        assertEquals(64, png.outHeight);
        assertEquals(out.getAbsolutePath(), onlyEvent().get("filePath").getAsString());
    }

    @Test
    public void badConfigOrCancelledPickSendsNothing() throws Exception {
        image("a.png", 8, 8);
        // Config that is not JSON is refused at once with false.
        assertFalse(ImagePicker.pickImageFrom("not json"));
        assertTrue(ImagePicker.pickImageFrom("{\"identifier\":\"id3\"}"));
        runScreen(ImagePickerActivity.class, true);
        // A pick cancelled by back press sends no event at all.
        assertTrue(ScriptEvents.of(EVENT).isEmpty());
    }
}
