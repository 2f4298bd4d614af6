/*
 * Opens the camera as soon as it starts, decodes a barcode or QR code from the saved photo with
 * ZXing, and returns the text to the caller. The photo path is kept in the saved instance state,
 * so a result that arrives after the activity was rebuilt can still find the file. A failed decode
 * asks for a new photo instead of returning. A cancelled capture or any other request code
 * finishes the activity without setting a result here.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.utils.ClickU;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码/二维码：相机拍下图片后识别，结果码2，内容放在 "first_equip_scanner"
 */
public class ScannerActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;
    private ImageView ivPreview;
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setTitleText("扫一扫");
        ivPreview = findViewById(R.id.iv_scanner_preview);
        // Only a fresh start launches the camera. On recreation just the path is restored, so a
        // second capture is not started.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("pic_path");
        } else {
            // The returned path is the file that onActivityResult reads back with decodeFile.
            picPath = ClickU.imageCapture(this, picPath, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pic_path", picPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            finish();
            return;
        }
        // decodeFile returns null for a missing or unreadable file, and that case is treated the
        // same as a photo with no code in it.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            showToast("未识别到条码，请重新扫描");
            // Reuses the same path and starts the camera again, so this method runs once more for
            // the new photo.
            picPath = ClickU.imageCapture(this, picPath, REQUEST_CAMERA);
            return;
        }
        ivPreview.setImageBitmap(bitmap);
        Intent intent = new Intent();
        intent.putExtra("first_equip_scanner", text);
        // The result code is Data.DATA_INTENT_SCANNER_RESULT, not RESULT_OK, so callers must check
        // for that code.
        setResult(Data.DATA_INTENT_SCANNER_RESULT, intent);
        finish();
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel of the full-size photo. For example, 4000x3000 needs 12,000,000
        // ints, about 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching the image before it gives up.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            // A null result makes onActivityResult show a hint and retake the photo instead of
            // finishing.
            return null;
        }
    }
}
