package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The envelope that the app's HTTPResponseParseHandler.parseHandler reads:
 * success {"result":"ok","rescode":200,"msg":"...","data":...};
 * paged list data {"dataList":[...],"totalCount":N};
 * failure {"result":"fail","rescode":code,"msg":"message shown by the app"}.
 * rescode 202 with "fail" makes the app log out, so it is used only for a missing or invalid token.
 */
public final class Reply {
    /** Not logged in / session invalid: the app logs the user out on this code. */
    public static final int CODE_UNAUTHORIZED = 202;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;

    private Reply() {
    }

    public static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("result", "ok");
        r.put("rescode", 200);
        r.put("msg", "成功");
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    public static JSONObject ok() {
        return ok(null);
    }

    /** Paged list: data {"dataList":[...],"totalCount":total}. */
    public static JSONObject page(List<?> items, int total) {
        JSONObject data = new JSONObject(true);
        data.put("dataList", items);
        data.put("totalCount", total);
        return ok(data);
    }

    /** Key of a reply sent as its bare value, without the envelope (a file the app downloads). */
    public static final String RAW = "#raw";

    public static JSONObject raw(Object body) {
        JSONObject r = new JSONObject(true);
        r.put(RAW, body);
        return r;
    }

    /** Keys of a reply sent as a file: its bytes and content type. */
    public static final String FILE = "#file";
    public static final String TYPE = "#type";

    public static JSONObject file(String contentType, byte[] bytes) {
        JSONObject r = new JSONObject(true);
        r.put(FILE, bytes);
        r.put(TYPE, contentType);
        return r;
    }

    /** A PNG picture of the QR code of the text (zxing), size pixels square. */
    public static JSONObject qrCode(String text, int size) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                    com.google.zxing.BarcodeFormat.QR_CODE, size, size, java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return file("image/png", png.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException("cannot draw the QR code of " + text, e);
        }
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("result", "fail");
        r.put("rescode", code);
        r.put("msg", msg);
        return r;
    }
}
