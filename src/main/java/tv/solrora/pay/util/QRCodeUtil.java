/*
 * Encodes content as a QR code with ZXing and paints its modules black on white into a bitmap.
 * When sources are given, it lays the code centred over a scaled background and draws a scaled
 * logo over the centre of the result. The result is written as a JPEG, and the method returns
 * false for empty content, a non-positive size, an encoding or file error, or a failed compress.
 */
package tv.solrora.pay.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import cn.com.dragontec.smartlog.SmartLog;

/**
 * Draws an order QR code to a file: the code at width x height, centred on the background (drawn
 * at bgWidth x bgHeight) when one is given, with the logo (logoWidth x logoHeight) in its middle.
 * Logo and background are a network URL or a file path; an empty one is left out. Runs on a
 * background thread.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";

    public static boolean createQRImage(String content, int width, int height, String logo, int logoWidth, int logoHeight,
                                        String background, int bgWidth, int bgHeight, String filePath) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets the code still be read with about 30% of it covered, which leaves room
            // for the logo drawn over its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module. ZXing scales the code to fill width x height around it.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One ARGB int per pixel in row order. Pixel (x, y) sits at y * width + x, so with
            // width 300 the pixel (5, 2) is at index 605.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap qr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qr.setPixels(pixels, 0, width, 0, 0, width, height);

            Bitmap bg = loadBitmap(background);
            Bitmap out = qr;
            if (bg != null) {
                // The output takes the background's size. With bgWidth 600, bgHeight 800 and a
                // 400x400 code, the code's top-left corner lands at (100, 200).
                out = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                canvas.drawBitmap(bg, null, new Rect(0, 0, bgWidth, bgHeight), null);
                canvas.drawBitmap(qr, (bgWidth - width) / 2f, (bgHeight - height) / 2f, null);
            }
            Bitmap logoBitmap = loadBitmap(logo);
            if (logoBitmap != null) {
                // Centred on whatever out is now, the code alone or the background. A 400x400 code
                // with an 80x80 logo puts the logo at (160, 160).
                int left = (out.getWidth() - logoWidth) / 2;
                int top = (out.getHeight() - logoHeight) / 2;
                // Without a background, out is still the code bitmap, so the logo goes onto a
                // mutable copy and qr itself stays as encoded.
                if (out == qr) {
                    out = qr.copy(Bitmap.Config.ARGB_8888, true);
                }
                new Canvas(out).drawBitmap(logoBitmap, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
            }
            FileOutputStream stream = new FileOutputStream(filePath);
            // JPEG at quality 100. JPEG keeps no alpha channel, so transparent parts of the layers
            // are flattened.
            boolean written = out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return written;
        } catch (WriterException | IOException e) {
            SmartLog.errorLog(TAG, "createQRImage failed", e);
            return false;
        }
    }

    /**
     * An empty source gives null, so that layer is left out. Anything that is not an http or https
     * URL is read as a file path, and decodeFile gives null for a missing or undecodable file. A
     * network source is downloaded on the calling thread.
     */
    private static Bitmap loadBitmap(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (!URLUtil.isNetworkUrl(source)) {
            return BitmapFactory.decodeFile(source);
        }
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            SmartLog.errorLog(TAG, "load " + source, e);
            return null;
        }
    }
}
