/*
 * Renders text as a QR code bitmap: zxing encodes it into a bit matrix of the requested pixel
 * size, and each bit is copied into an ARGB pixel array that fills a new bitmap.
 */
package com.caldabex.apparena.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

    /**
     * Black on white QR code of content, width x height pixels, with margin modules of quiet zone.
     * Returns null for empty content or when encoding fails.
     */
    public static Bitmap createQRImage(String content, int width, int height, int margin) {
        // A zero or negative size is rejected here rather than being passed to the encoder.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Hints: UTF-8 so non-ASCII text such as Chinese encodes correctly, the highest error
            // correction level H, and the caller's quiet-zone margin.
            Map<EncodeHintType, Object> hints = new HashMap<>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y * width + x, which matches the
                    // stride of width passed to setPixels below.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
