/* Stand-in for Huawei HMS Scan Kit (not served by the registry): only the members this app calls. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The camera scan screen. The stand-in asks the camera for a picture (ACTION_IMAGE_CAPTURE) and
 * decodes the QR code in it (zxing): the text comes back with RESULT_OK as an HmsScan under
 * "SCAN_RESULT". A picture without a code scans nothing and the camera is asked again; a cancelled
 * camera closes the screen with RESULT_CANCELED, as backing out of the scanner does.
 * Must be declared in the app manifest.
 */
public class ScanKitActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

    private File mPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicture = new File(getCacheDir(), "scankit.jpg");
        look();
    }

    private void look() {
        mPicture.delete();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPicture)),
                REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String text = decode(data != null && data.getData() != null ? data.getData() : Uri.fromFile(mPicture));
        if (text == null) {
            look();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
        finish();
    }

    /** The text of the QR code in the picture, or null. */
    private String decode(Uri picture) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
