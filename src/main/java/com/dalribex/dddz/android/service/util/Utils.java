/*
 * Groups the app's small helpers: static text and double-tap checks and, through the shared
 * instance, version and card checks, the day count of a month, the device id, and the reading and
 * writing of pictures and downloaded files. Every path is built from getAppDir on external
 * storage. Pictures saved by saveFile are found again by getImageInSdcard and getImageCardInSdcard
 * under the same name plus ".png", and files from downFile sit under getMsgFileDir. The network
 * helpers block the calling thread and turn failures into null or empty results instead of
 * throwing.
 */
package com.dalribex.dddz.android.service.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import com.dalribex.dddz.android.service.image.util.ImageCodeBean;
import com.dalribex.dddz.android.service.image.util.ImageLoader;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Helpers shared by the screens: text checks, version, device id, and the pictures and voice files
 * kept on external storage under the app's folder "dalribex".
 */
public class Utils {

    private static final Utils instance = new Utils();

    /**
     * Taps closer together than this count as one.
     */
    private static final long FAST_CLICK_TIME = 500;

    /**
     * Static, so it is shared by all screens: a tap on one screen and a tap on another within 500
     * ms count as one. 0 means no tap has been accepted yet.
     */
    private static long lastClickTime;

    private final ImageLoader imageLoader = new ImageLoader(null);

    private Utils() {
    }

    public static Utils getInstance() {
        return instance;
    }

    /**
     * Null, empty or blank text counts as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the previous call came less than FAST_CLICK_TIME ago; the time of an accepted call
     * is kept.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // A rejected tap does not move lastClickTime, so the window counts from the last accepted
        // tap: after a tap accepted at 1000 ms, a tap at 1300 is rejected and one at 1600 is
        // accepted. timeD must be positive, so a call at the same time is accepted.
        if (lastClickTime != 0 && 0 < timeD && timeD < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The app's versionName, "" if the package cannot be read.
     */
    public String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares two version names part by part as numbers, so "1.10" is newer than "1.9"; a missing
     * part or one without digits counts as 0. Positive when a is the newer one.
     */
    public int compareVersion(String a, String b) {
        // split takes a regular expression, hence the escaped dot.
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Non-digits are stripped, so "2-beta" reads as 2; comparing "2.0" with "2" gives 0,
            // since a missing part also counts as 0. A part with more digits than an int holds
            // makes parseInt throw NumberFormatException.
            String partA = i < partsA.length ? partsA[i].replaceAll("\\D", "") : "";
            String partB = i < partsB.length ? partsB[i].replaceAll("\\D", "") : "";
            int c = Integer.compare(partA.isEmpty() ? 0 : Integer.parseInt(partA), partB.isEmpty() ? 0 : Integer.parseInt(partB));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Days in month (1-12) of year.
     */
    public int getDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clears every field first so no time of day or value left from now affects the month; the
        // month is shifted because Calendar counts months from 0. For a leap year's February,
        // getActualMaximum returns 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The device's ANDROID_ID, sent as the login's devToken.
     */
    public String getDeviceId() {
        // BaseActivity.mActivity must be set when this is called, since its content resolver is
        // used.
        return Settings.Secure.getString(BaseActivity.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9; spaces or a
        // leading + give false.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Luhn check of a card number given as digits without spaces.
     */
    public boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        // k counts positions from the rightmost digit, starting at 0, so every second digit from
        // the right is doubled.
        for (int i = cardId.length() - 1, k = 0; i >= 0; i--, k++) {
            int n = cardId.charAt(i) - '0';
            if (k % 2 == 1) {
                n *= 2;
                if (n > 9) {
                    // Subtracting 9 equals adding the two digits of the doubled value, so 8*2=16
                    // gives 7. For "18", the 8 stays 8 and the 1 doubles to 2; the sum 10 passes.
                    n -= 9;
                }
            }
            sum += n;
        }
        return sum % 10 == 0;
    }

    private String getAppDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "dalribex";
    }

    /**
     * Folder of the pictures: avatars, order pictures and the photos taken for upload.
     */
    public String getMsgImgDir() {
        return getAppDir() + File.separator + "image";
    }

    /**
     * Folder of the voice requests and other downloaded files.
     */
    public String getMsgFileDir() {
        return getAppDir() + File.separator + "audio";
    }

    /**
     * The name of a picture url without folder and extension: "/upload/head/42.png" and "42.png"
     * both give "42". Null gives "".
     */
    public String getImgFileName(String url) {
        if (url == null) {
            return "";
        }
        // start is 0 when there is no slash, since lastIndexOf then returns -1.
        int start = url.lastIndexOf('/') + 1;
        int end = url.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, not to the file: "a.b/c" gives "c", and
        // a name without a dot keeps all of its rest.
        if (end < start) {
            end = url.length();
        }
        return url.substring(start, end);
    }

    /**
     * The picture saved as name.png in the picture folder, null if there is none.
     */
    public Bitmap getImageInSdcard(String name) {
        File file = new File(getMsgImgDir(), name + ".png");
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Like getImageInSdcard, for the camera's full-size card photos: they are decoded at a reduced
     * size, no side longer than 1280 pixels.
     */
    public Bitmap getImageCardInSdcard(String name) {
        File file = new File(getMsgImgDir(), name + ".png");
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // Halves until the longer side fits: a 4000x3000 photo gives 4000, 2000, then 1000 pixels,
        // so inSampleSize ends at 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Writes the picture as name.png in the picture folder, creating the folder.
     */
    public void saveFile(Bitmap bitmap, String name) throws IOException {
        File dir = new File(getMsgImgDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            // PNG is lossless, so the quality of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    public byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as PNG in memory, the same format saveFile writes to disk.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public InputStream BytesToInStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Decodes a picked or taken picture at 1/sampleSize of its size and closes the stream. Card
     * photos (isCard) and the avatar are decoded alike.
     */
    public Bitmap uriToBitmap(InputStream in, int sampleSize, boolean isCard) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sampleSize of 2 gives half the width and height, a quarter of the pixels; values below
        // 2 decode at full size.
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws, so the caller need not close the stream.
            in.close();
        }
    }

    /**
     * Downloads and decodes a picture on the calling thread; null on failure.
     */
    public Bitmap downImageFromNetwork(String url) {
        try {
            // Any exception from the loader or the decoder is caught, so the caller only ever sees
            // null.
            byte[] data = imageLoader.getImage(url);
            if (data != null) {
                return ImageLoader.decodeByteArray(null, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the login picture code. Its id comes in the response header "Auth-Img-Id". Never
     * null; on failure both fields stay null.
     */
    public ImageCodeBean downImgFromNet(String url) {
        ImageCodeBean bean = new ImageCodeBean();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Any status other than 200 leaves the bean empty but still disconnects.
            if (conn.getResponseCode() == 200) {
                bean.authImgId = conn.getHeaderField("Auth-Img-Id");
                bean.imgCodeBitmap = ImageLoader.decodeByteArray(null, ImageLoader.readStream(conn.getInputStream()));
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Downloads url on the calling thread to getMsgFileDir() + name, name starting with a
     * separator. Nothing is written when the download fails.
     */
    public void downFile(String url, String name) {
        try {
            byte[] data = imageLoader.getImage(url);
            // The whole download is in memory before the file is opened, so a failed download
            // leaves any earlier file of that name untouched.
            if (data != null) {
                // A name of "/v/1.amr" puts the file in audio/v, and the mkdirs below also creates
                // that subfolder.
                File file = new File(getMsgFileDir() + name);
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
