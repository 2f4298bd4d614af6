package com.quamenia.firstequipwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Helpers of the construction screens' tests: reach a car as the technician does, and fill it in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CarTest extends AppTest {
    private static final List<Integer> ROWS = Arrays.asList(R.id.ll_car_info_other, R.id.ll_product_info_other,
            R.id.ll_affair_product_Other, R.id.ll_repair_product_Other);

    /** Signed in as the technician from the start: Main → my orders → the order's detail. */
    protected static OrderDetailActivity detail(long orderId) {
        return openMyOrder(startSignedIn(TECH, MainActivity.class), orderId, OrderDetailActivity.class);
    }

    /** The detail's car card (found by its VIN) → the construction screen, loaded. */
    protected static <T extends Activity> T openCar(OrderDetailActivity detail, String vin, Class<T> screen) {
        View[] card = new View[1];
        waitUntil("car " + vin, () -> (card[0] = find(detail.getWindow().getDecorView(), vin, 0)) != null);
        ((ViewGroup) card[0].getParent().getParent()).findViewById(R.id.item_order_detail_right).performClick();
        T car = open(detail, screen);
        waitUntil("car screen loaded", () -> car.findViewById(R.id.tv_click).getVisibility() == View.VISIBLE);
        return car;
    }

    /**
     * Waits until the newest activity started is the one wanted, takes it off Robolectric's lists of started activities
     * (they keep every start, newest last) and returns it.
     */
    protected static ShadowActivity.IntentForResult started(Activity from, Predicate<Intent> wanted) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil("activity started", () -> (next[0] = shadowOf(from).peekNextStartedActivityForResult()) != null && wanted.test(next[0].intent));
        shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        return next[0];
    }

    protected static ShadowActivity.IntentForResult started(Activity from, String action) {
        return started(from, i -> action.equals(i.getAction()));
    }

    /** Starts the screen the activity has just started, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> screen) {
        return launch(screen, started(from, i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())).intent);
    }

    /** The n-th visible TextView showing exactly this text. */
    protected static TextView find(View root, String text, int n) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out.size() > n ? out.get(n) : null;
    }

    private static void collect(View view, String text, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** The n-th item row (IMEI, picture, video, text, select) titled name. */
    protected static View row(Activity car, String name, int n) {
        List<TextView> titles = new ArrayList<>();
        collect(car.getWindow().getDecorView(), name, titles);
        List<View> rows = new ArrayList<>();
        for (View v : titles) {
            while (v.getParent() instanceof View && !ROWS.contains(((View) v.getParent()).getId())) v = (View) v.getParent();
            if (v.getParent() instanceof View) rows.add(v);
        }
        return rows.get(n);
    }

    /** Types into an IMEI field and leaves it, as a user moving on does. */
    protected static void typeImei(View row, String text) {
        EditText et = row.findViewById(R.id.et_add_content);
        et.requestFocus();
        et.setText(text);
        et.clearFocus();
    }

    /** A camera picture through an add button: the sheet's camera item, a photo written where the camera is asked to. */
    protected static void takePhoto(Activity car, View add) {
        add.performClick();
        ((View) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take)).performClick();
        ShadowActivity.IntentForResult camera = started(car, MediaStore.ACTION_IMAGE_CAPTURE);
        write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg(640, 480));
        shadowOf(car).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The n-th picture row titled name gets a camera picture, uploaded. */
    protected static void photo(Activity car, String name, int n) {
        takePhoto(car, row(car, name, n).findViewById(R.id.iv_right));
        waitUntil(name + " uploaded", () -> row(car, name, n).findViewById(R.id.iv_right1).getVisibility() == View.VISIBLE);
    }

    /** Scans a barcode through ScannerActivity: its camera gets a ZXing-drawn barcode of the code. */
    protected static void scan(Activity car, View scanButton, String code) throws WriterException {
        scanButton.performClick();
        Intent scanning = started(car, i -> i.getComponent() != null && ScannerActivity.class.getName().equals(i.getComponent().getClassName())).intent;
        ScannerActivity scanner = launch(ScannerActivity.class, scanning);
        ShadowActivity.IntentForResult camera = started(scanner, MediaStore.ACTION_IMAGE_CAPTURE);
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 160);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) bitmap.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png.toByteArray());
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
        if (!scanner.isFinishing() || shadowOf(scanner).getResultCode() != 2) throw new AssertionError("scanner did not answer: " + toast());
        shadowOf(car).receiveResult(scanning, 2, shadowOf(scanner).getResultIntent());
    }

    /** A file chosen in the album through the row's add button. */
    protected static void pickPhoto(Activity car, View add, File file) {
        add.performClick();
        ((View) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select)).performClick();
        ShadowActivity.IntentForResult album = started(car, Intent.ACTION_PICK);
        shadowOf(car).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A video recorded through the row's add button (a 1.5 MB file, so that it goes through VideoCompress), uploaded. */
    protected static void takeVideo(Activity car, View row) throws IOException {
        row.findViewById(R.id.iv_select_video).performClick();
        ShadowActivity.IntentForResult camera = started(car, MediaStore.ACTION_VIDEO_CAPTURE);
        File video = new File(app().getCacheDir(), "camera.mp4");
        byte[] bytes = new byte[1536 * 1024];
        Arrays.fill(bytes, (byte) 7);
        write(Uri.fromFile(video), bytes);
        shadowOf(car).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitUntil("video uploaded", () -> row.findViewById(R.id.iv_video_delete).getVisibility() == View.VISIBLE);
    }

    /** Picks a choice in each column of the scroll picker opened by the view; returns the first column's choices. */
    protected static List<String> select(View field, String... choices) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), columns);
        List<String> offered = Arrays.asList(columns.get(0).getDisplayedValues());
        for (int i = 0; i < choices.length; i++) {
            // Scrolled as a fling would: the change listener refills the next column.
            NumberPicker column = columns.get(i);
            int old = column.getValue();
            column.setValue(Arrays.asList(column.getDisplayedValues()).indexOf(choices[i]));
            ReflectionHelpers.callInstanceMethod(column, "notifyChange", ClassParameter.from(int.class, old), ClassParameter.from(int.class, column.getValue()));
        }
        find(dialog.getWindow().getDecorView(), "确定", 0).performClick();
        return offered;
    }

    private static void findPickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) findPickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** The latest dialog, once it holds this text; its view with the given id is clicked. */
    protected static void answer(String text, int button) {
        waitUntil("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, 0) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    protected static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected static void write(Uri uri, byte[] bytes) {
        try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : app().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The car as the stub server holds it. */
    protected static JsonObject serverCar(long orderId, long carId) {
        for (JsonElement c : serverOrder(orderId).getAsJsonArray("cars")) {
            if (c.getAsJsonObject().get("id").getAsLong() == carId) return c.getAsJsonObject();
        }
        throw new AssertionError("no car " + carId);
    }

    /** The file ids the stub server holds. */
    protected static List<Long> serverFiles() {
        List<Long> ids = new ArrayList<>();
        for (JsonElement f : server.state().getAsJsonArray("files")) ids.add(f.getAsJsonObject().get("ossId").getAsLong());
        return ids;
    }
}
