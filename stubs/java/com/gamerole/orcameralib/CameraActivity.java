/*
 * Stand-in for the OCR camera screen com.gamerole.orcameralib.CameraActivity (a fork of Baidu's OCR
 * camera UI, not served): only the members this app calls. It hosts the system camera instead of its
 * own document frame; the app's manifest declares it.
 */
package com.gamerole.orcameralib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes one photo with the system camera (ACTION_IMAGE_CAPTURE), writes it to the given output path
 * and returns RESULT_OK with that path under the extra "path". The camera is started without
 * MediaStore.EXTRA_OUTPUT, since from API 24 a file:// Uri may not leave the app: it hands back its
 * picture file as a (content or file) Uri in the result's data, which is copied to the output path,
 * or else as the "data" thumbnail. Cancelling, or no photo, returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    private static final String KEY_CONTENT_TYPE = "contentType";
    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    private static final String KEY_HINT = "hint";
    private static final String KEY_RESULT_PATH = "path";
    private static final int REQUEST_CAPTURE = 1;

    private String mOutputFilePath;

    /**
     * @param contentType    the document ("IDCardFront", "IDCardBack", "businessLicense"); the system
     *                       camera shows no frame for it
     * @param outputFilePath where the photo is written
     * @param hint           the hint the frame would show
     */
    public static void actionStart(Activity activity, String contentType, String outputFilePath, String hint, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra(KEY_OUTPUT_FILE_PATH, outputFilePath);
        intent.putExtra(KEY_HINT, hint);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOutputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File outputFile = new File(mOutputFilePath);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while (in != null && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            try (OutputStream out = new FileOutputStream(outputFile)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && outputFile.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_PATH, mOutputFilePath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
