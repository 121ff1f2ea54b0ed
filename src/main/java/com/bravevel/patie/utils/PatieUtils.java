/*
 * Static helpers for an Android app's screens: resizing views, copying and saving images into
 * storage, classifying file names and sizes, turning timestamps into relative or calendar labels,
 * building styled text, probing the camera, reading device data, loading group avatars from the
 * local database, and masking sensitive words. The styled-text path runs from
 * buildContentSpannable to buildAtUserSpannable, which adds mention and emoji spans, then sets the
 * text with an autolink mask so the TextView adds URL spans, and then to relinkSpannable, which
 * rebuilds those spans. The only shared mutable state is the lazily cached PackageInfo and the
 * static SimpleDateFormat instances, which every caller of the date formatters uses.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.IoUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ClickAtUserSpan;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.YHURLSpan;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.dto.Sensitive;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.logic.SensitiveDao;
import com.bravevel.patie.widget.CircleGroupPhotoView;
import com.bravevel.xmpp.util.JID;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method is static and the class keeps no per-call state, so helpers can be called in any
 * order; only cachedPackageInfo persists between calls.
 */
public class PatieUtils {
    public static int CODE_NONE = 0;
    public static int CODE_ONE = 1;
    public static int CODE_TWO = 2;
    public static int CODE_THREE = 3;
    public static String QR_CODE_URL_PREFIX = "http://www.app.example/qr_code/person_";

    /**
     * Views with no layout params yet are left untouched. Setting the params back on the view is
     * what makes it pick up the new size, since changing the fields alone does not request a
     * layout.
     */
    public static void setViewSize(View v, int width, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Null, "" and strings holding only whitespace or control characters all count as blank,
     * because trim strips every character up to and including the space; "  \t" gives true.
     */
    public static boolean isBlank(String tempStr) {
        return tempStr == null || "".equals(tempStr.trim());
    }

    /**
     * The string is taken as a file path, not a content URI, and goes to the File overload
     * unchanged.
     */
    public static void copyToPictures(Context context, String filename) {
        copyToPictures(context, new File(filename));
    }

    /**
     * The copy lands in the shared public Pictures directory under the same file name, replacing
     * any file already named that way there.
     */
    public static void copyToPictures(Context context, File file) {
        File path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File newFile = new File(path, file.getName());

        // Both streams start as null so the finally block can close whichever of them was opened
        // before a failure.
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            // Any exception while opening, reading or writing is caught and dropped, so a failed
            // copy still goes on to the media scan of the target path.
            inStream = new FileInputStream(file.getPath()); // 读入原文件
            fs = new FileOutputStream(newFile.getPath());
            byte[] buffer = new byte[2048];
            int byteread = 0; // 读取的字节数
            // read returns -1 only at end of stream, and only byteread bytes are written, so a
            // short last chunk is copied without leftover bytes from the previous read.
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {

        } finally {
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(fs);
        }

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(context, new String[]{newFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The scanner calls this once the scan ends; it only logs the scanned path and
                    // the content URI it got, which the platform passes as null when the scan
                    // failed.
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Only the text after the last dot is checked, case-insensitively: "photo.JPG" gives true and
     * "anim.gif" false. A name with no dot is compared as a whole, so a bare "png" also gives
     * true.
     */
    public static boolean isImageFile(String filePath) {
        boolean result = false;

        String suffix =
                filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        if (!PatieUtils.isBlank(suffix)) {
            switch (suffix.toLowerCase()) {
                case "jpg":
                case "jpeg":
                case "png":
                    result = true;
                    break;
            }
        }
        return result;
    }

    public static String formatFileSize(long size) {
        // The "####.00" pattern always prints two decimals, so 1536 bytes gives 1.5 and then
        // "1.50KB".
        DecimalFormat formatter = new DecimalFormat("####.00");
        String result;
        // The thresholds are powers of 1024, so units are binary: 1048576 bytes is the first value
        // that reads "1.00MB". Negative sizes fall into this first branch and print as bytes.
        if (size < 1024) {
            result = size + "B";
        } else if (size < 1048576) {
            float kbsize = size / 1024f;
            result = formatter.format(kbsize) + "KB";
        } else if (size < 1073741824) {
            float mbsize = 1024f;
            // Dividing step by step in float keeps intermediate values small; float precision
            // limits the shown digits for very large sizes.
            float mb = size / mbsize / mbsize;
            result = formatter.format(mb) + "MB";
        } else if (size < 1099511627776L) {
            float gbsize = 1024f;
            float gb = size / gbsize / gbsize / gbsize;
            result = formatter.format(gb) + "GB";
        } else {
            // Sizes of 1024 GB or more get a fixed error label instead of a larger unit.
            result = "size: error";
        }
        return result;
    }


    /**
     * Same contract as formatRelativeTime2, which holds all of the logic.
     */
    public static String formatRelativeTime(long time) {
        return formatRelativeTime2(time);
    }

    /**
     * The time is in epoch milliseconds. Recent times are measured from the exact instant, older
     * ones from midnight of the target's own day. For 600 seconds ago it gives "10分钟前", for 5
     * hours ago "5小时前", and beyond that "昨天", a day count, or a date.
     */
    public static String formatRelativeTime2(long time) {
        final int min = 60;// 分钟 - 秒
        final int hour = 60 * 60;// 小时 - 秒
        final int day = 24 * 60 * 60;// 天 - 秒

        String s = "";// 返回值
        long curTime = System.currentTimeMillis();
        // The elapsed milliseconds become whole seconds in an int, so each later comparison works
        // in seconds.
        int timeInterval = (int) ((curTime - time) / 1000);
        // zeroTimeInterval counts from the start of the target's day, not the exact time. A target
        // 25 hours ago at 10:00 yesterday has zeroTimeInterval of about 37 hours and reads as
        // yesterday.
        long zeroTime = getStartOfDay(time);
        int zeroTimeInterval = (int) ((curTime - zeroTime) / 1000);

        // Timestamps in the future give a negative interval and fall through to the just-now label
        // set in the else branch.
        if (timeInterval >= 0) {
            // Anything under three minutes old reads as just now rather than as "0分钟前" or "1分钟前".
            if (timeInterval < 180) {
                s = "刚刚";
            } else if (timeInterval < hour) {
                // 一小时内
                int minute = timeInterval / min;
                // Integer division floors the minutes: 3599 seconds gives 59.
                s = String.format("%s分钟前", minute);
            } else if (timeInterval < 24 * hour) {
                // 一天内
                int houroftime = timeInterval / 60 / 60;
                // Reached only from one hour up to just under 24 hours, so the count runs from 1
                // to 23.
                s = String.format("%s小时前", houroftime);
            } else if (zeroTimeInterval < 2 * day) {
                // 昨天
                s = "昨天";
            } else if (zeroTimeInterval < 4 * day) {
                // This branch covers 2 to just under 4 days from the target's midnight, and
                // flooring gives "2天前" or "3天前".
                int days = zeroTimeInterval / 60 / 60 / 24;
                s = String.format("%s天前", days);
            } else {
                // Both years are formatted as four-digit strings, so endsWith acts as an equality
                // test here. Same-year dates drop the year and show MM-dd.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy");
                String strDate = sd.format(zeroTime);
                String curDate = sd.format(System.currentTimeMillis());
                if (strDate.endsWith(curDate)) {
                    sd = new SimpleDateFormat("MM-dd");
                    s = sd.format(zeroTime);
                } else {
                    sd = new SimpleDateFormat("yyyy-MM-dd");
                    s = sd.format(zeroTime);
                }
            }
        } else {
            // Timestamps ahead of the device clock, for example from a server whose clock runs
            // fast, are shown as just now.
            s = "刚刚";
        }
        return s;
    }

    // 获取单日零点的日历时间
    public static long getStartOfDay(long time) {
        // The date fields are read in the device's default time zone, so the resulting midnight is
        // local midnight.
        Calendar original = Calendar.getInstance();
        original.setTimeInMillis(time);

        int year = original.get(Calendar.YEAR);
        int month = original.get(Calendar.MONTH);
        int day = original.get(Calendar.DATE);

        Calendar newDate = Calendar.getInstance();
        // Hour, minute and second are set to zero on a fresh calendar; the year, month and day
        // come from the target's calendar.
        newDate.set(year, month, day, 0, 0, 0);
        return newDate.getTimeInMillis();
    }


    /**
     * Shows the month alone when the year matches the current year, and year plus month otherwise.
     */
    public static String formatYearMonth(long time) {
        Calendar original = Calendar.getInstance();
        original.setTimeInMillis(time);

        int postYear = original.get(Calendar.YEAR);
        int postMonth = original.get(Calendar.MONTH);
        Calendar newDate = Calendar.getInstance();
        newDate.setTimeInMillis(System.currentTimeMillis());
        int nowYear = newDate.get(Calendar.YEAR);

        String returnValue = "";
        if (postYear == nowYear) {
            // Calendar.MONTH is zero-based, so index 2 gives "3月".
            returnValue = (postMonth + 1) + "月";
        } else {
            returnValue = postYear + "年" + (postMonth + 1) + "月";
        }


        return returnValue;
    }

    //textSpan
    public static void setTextWithEmoji(Context context, String text, TextView tv) {
        // Empty or null text first clears the view, then still goes through the same emoji
        // conversion and setText as any other text.
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        }
        Spannable spannable = SmileUtils.unicodeToEmojiName(context, text);

        tv.setText(spannable);
    }

    //textSpan
    public static Spannable toEmojiSpannable(Context context, String text) {
        // Empty or null input returns an empty spannable without calling SmileUtils.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        Spannable spannable = SmileUtils.unicodeToEmojiName(context, text);
        return spannable;
    }

    //textSpan
    public static Spannable linkifyText(Context context, String text, TextView tv) {
        // Non-empty text goes through buildContentSpannable, which also sets the TextView's text
        // and changes its autolink mask as a side effect. Empty text gives a single-space
        // spannable and leaves the view alone.
        Spannable spannable;
        if (!TextUtils.isEmpty(text)) {
            spannable = PatieUtils.buildContentSpannable(context, text, null, tv);
        } else {
            spannable = new SpannableString(" ");
        }
        return spannable;
    }


    //textSpan
    public static void setTextWithAtUsers(Context context, String text, List<PostInfoModel.LimitUser> limitUserList, TextView tv) {
        // buildContentSpannable already sets an interim text on tv to let it find links; this
        // second setText puts the rebuilt spannable in its place. Null or empty text ends up as a
        // single space.
        Spannable spannable = buildContentSpannable(context, text, limitUserList, tv);
        tv.setText(spannable);
    }

    //textSpan textview
    public static Spannable buildAtUserSpannable(Context context, List<PostInfoModel.LimitUser> limitUserList, String text, TextView tv, boolean layoutHighlightable) {
        // Each LimitUser is matched in list order, searching from indexStart, so repeated names
        // map to successive occurrences. A match is highlighted only when an @ comes right before
        // the name and the name is followed by the end of text, a space or a backspace character.
        // For "hi @Tom ok" with user Tom, the span covers "@Tom " from index 3 up to 8.
        Spannable spannableString;
        if (limitUserList != null && limitUserList.size() > 0) {
            spannableString = new SpannableString(text);

            int indexStart = 0;
            int lenght = text.length();
            boolean hadHighLine = false;
            // The map records start positions of earlier matches, keyed and valued by the same
            // index as a string, so the fallback below can tell whether a name's first occurrence
            // was seen already.
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < limitUserList.size(); i++) {
                int index = text.indexOf(limitUserList.get(i).getUser_name(), indexStart);
                // If a name is not found after the current position, the search starts again from
                // the beginning. If that first occurrence was matched before, the cursor jumps
                // back there and the same user is tried again through i-- and continue.
                if (index < 0 && indexStart > 0) {
                    index = text.indexOf(limitUserList.get(i).getUser_name());
                    if (map.containsKey(index + "")) {
                        int p;
                        // Once the cursor has reached the end of the text, it is moved to the last
                        // character instead of the stored position.
                        if (indexStart < lenght) {
                            p = Integer.parseInt(map.get(index + ""));
                        } else {
                            p = lenght - 1;
                        }
                        // The retry happens only when the cursor actually moves, which stops the
                        // loop from retrying the same user forever at one position.
                        if (p != indexStart) {
                            indexStart = p;
                            i--;
                            continue;
                        }
                    }
                }
                // The index must be at least 1 because the character before the name is read as
                // the @; a name at index 0 has nothing before it and is never highlighted.
                if (index > 0) {
                    map.put(index + "", index + "");
                    int mathStart = index - 1;
                    int indexEnd = index + limitUserList.get(i).getUser_name().length();
                    boolean hadAt = "@".equals(text.substring(mathStart, index));
                    // The first clause always holds for a name that was found, so the value
                    // reduces to this: the name ends the text, or the next character is a space or
                    // a backspace.
                    boolean hadEndSpace = !(!(indexEnd + 1 <= lenght || indexEnd == lenght) || !(indexEnd == lenght || " ".equals(text.substring(indexEnd, indexEnd + 1)) || "\b".equals(text.substring(indexEnd, indexEnd + 1))));
                    if (hadAt && hadEndSpace) {

                        // The cursor moves past this mention only, so the next user's search
                        // begins after it.
                        if (indexEnd > indexStart) {
                            indexStart = indexEnd;
                        }
                        hadHighLine = true;
                        ClickAtUserSpan span = new ClickAtUserSpan(context, "", limitUserList.get(i).getUser_id());

                        // The span also covers the trailing separator, unless the name ends the
                        // text, where the end stays at the text length to keep within bounds.
                        spannableString.setSpan(span, mathStart, indexEnd == lenght ? indexEnd : indexEnd + 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                }
            }
            // Emoji spans are added after the mention spans on the same spannable, so both kinds
            // of span end up on it.
            SmileUtils.addSmiles(context, spannableString);

            // Link movement is set only when a mention was highlighted and the view is not an
            // EditText; without it, taps never reach ClickAtUserSpan.
            if (!(tv instanceof EditText) && layoutHighlightable && hadHighLine) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            spannableString = toEmojiSpannable(context, text);
        }

        return spannableString;
    }

    //textSpan
    public static Spannable buildContentSpannable(Context context, String text, List<PostInfoModel.LimitUser> limitUserList, TextView tv) {

        // Web URLs and phone numbers will be linkified by the TextView itself when setText runs
        // below.
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        Spannable spanbleSpannable;
        if (!TextUtils.isEmpty(text)) {

            // Every carriage return becomes CR followed by LF before any spans are placed, so
            // mention positions are computed on the rewritten text.
            text = text.replaceAll("\r", "\r\n");
            Spannable spannableString = buildAtUserSpannable(context, limitUserList, text, tv, true);
            // Setting the text here makes the TextView apply its autolink mask; relinkSpannable
            // then reads back tv.getText() to see the URL spans the view added.
            tv.setText(spannableString);
            spanbleSpannable = relinkSpannable(context, tv, spannableString);
        } else {
            spanbleSpannable = new SpannableString(" ");
        }
        return spanbleSpannable;
    }


    //textSpan
    public static Spannable buildLinkedSpannable(Context context, String text, TextView tv) {

        // Uses the same autolink step as buildContentSpannable but has no mention handling. The
        // text is set on tv through setTextWithEmoji, and the caller still has to set the returned
        // spannable.
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        PatieUtils.setTextWithEmoji(context, text, tv);
        CharSequence oldText = tv.getText();


        Spannable spanbleSpannable;
        if (!TextUtils.isEmpty(text)) {
            if (oldText instanceof Spannable) {
                int end = oldText.length();
                Spannable sp = (Spannable) tv.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

                SpannableStringBuilder style = new SpannableStringBuilder(oldText);
                spanbleSpannable = style;
                // clearSpans drops every span on the copy, emoji and URL spans alike. Positions
                // are read from sp, the view's own text, which keeps its spans; emoji come back
                // through addSmiles below.
                style.clearSpans();
                for (URLSpan url : urls) {
                    String urlStr = url.getURL();
                    // The "tel:" prefix is stripped first, so a linkified number such as
                    // "tel:12345" counts as all digits and gets a clickable YHURLSpan.
                    if (isAllDigits(urlStr.replace("tel:", ""))) {
                        YHURLSpan myURLSpan = new YHURLSpan(context, url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else if (isIpAddress(urlStr.toLowerCase())) {
                        YHURLSpan myURLSpan = new YHURLSpan(context, url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // Links that are neither digits nor IP-like get only a normal-weight
                        // StyleSpan, so they show as plain text and cannot be clicked.
                        StyleSpan myURLSpan = new StyleSpan(Typeface.NORMAL);
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                SmileUtils.addSmiles(context, spanbleSpannable);
                // Clearing the mask keeps the view from linkifying again when the caller sets the
                // returned spannable.
                tv.setAutoLinkMask(0);
            } else {
                // If the view's text has no spans, the plain emoji conversion of the original text
                // is returned instead.
                spanbleSpannable = SmileUtils.unicodeToEmojiName(context, text);
            }
        } else {
            spanbleSpannable = new SpannableString(" ");
        }
        return spanbleSpannable;
    }

    /**
     * Returns the given spannable unchanged when the view's text carries no URL spans. Otherwise
     * it rebuilds the text: digit-only links become plain text, IP-like links get a clickable
     * YHURLSpan, and all other links become plain text. Mention spans are put back at their old
     * positions.
     */
    private static Spannable relinkSpannable(Context context, TextView tv, Spannable spannableString) {
        CharSequence oldText = tv.getText();

        Spannable spanbleSpannable = spannableString;
        if (oldText instanceof Spannable) {
            int end = oldText.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // Mention spans are collected before clearSpans runs, because the rebuilt copy loses
            // them and they must be attached again below.
            ClickAtUserSpan[] atSpan = sp.getSpans(0, end, ClickAtUserSpan.class);
            if (urls.length > 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(oldText);
                spanbleSpannable = style;
                style.clearSpans();
                for (URLSpan url : urls) {
                    String urlStr = url.getURL();
                    // 如果所有的字符全都为数字，则将链接的格式清楚掉
                    if (isAllDigits(urlStr.replace("tel:", ""))) {
                        // Unlike buildLinkedSpannable, digit-only links such as phone numbers lose
                        // their link here and keep only a normal-weight style.
                        StyleSpan myURLSpan = new StyleSpan(Typeface.NORMAL);
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else if (isIpAddress(urlStr.toLowerCase())) {
                        YHURLSpan myURLSpan = new YHURLSpan(context, url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        StyleSpan myURLSpan = new StyleSpan(Typeface.NORMAL);
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                // Each ClickAtUserSpan object is attached again over its old range from the view's
                // text, so mentions stay clickable next to the rebuilt links.
                for (ClickAtUserSpan item : atSpan) {
                    style.setSpan(item, sp.getSpanStart(item), sp.getSpanEnd(item), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                SmileUtils.addSmiles(context, spanbleSpannable);
                // With the mask cleared, a later setText of this result will not be linkified
                // again.
                tv.setAutoLinkMask(0);
            }
        }
        return spanbleSpannable;
    }


    public static boolean isIpAddress(String msg) {
        String[] ip = msg.split("\\.");
        return ip.length >= 3 ? true : false;
    }

    /**
     * The whole string must be ASCII digits; because of the * quantifier an empty string also
     * matches and gives true. The pattern is compiled again on every call.
     */
    public static boolean isAllDigits(String msg) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(msg);

        return isNum.matches();
    }

    /**
     * 确定设备是否支持拍照功能
     *
     * @param context 这是使用该函数的Activity或其他需要用到Context的对象
     * @return true,支持Camera，否则false
     */
    public static final boolean canUseCamera(Context context) {
        // Camera.open returns null when there is no back-facing camera; the following
        // getParameters call then throws and is caught, so that case also gives false.
        boolean isCanUseCamera = true;

        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
        } catch (Exception e) {
            isCanUseCamera = false;
        }
        // The camera is released only on success, so a later open by the app is not blocked by
        // this probe.
        if (isCanUseCamera) {
            mCamera.release();
        }
        return isCanUseCamera;
    }

    /**
     * 确定设备是否支持拍照功能
     *
     * @param context 这是使用该函数的Activity或其他需要用到Context的对象
     * @return true,支持Camera，否则false
     */
    public static final boolean canUseCamera(Activity context) {
        // Probes without showing any dialog on failure.
        return canUseCamera(context, false);
    }

    /**
     * 确定设备是否支持拍照功能
     *
     * @param context 这是使用该函数的Activity或其他需要用到Context的对象
     * @param showCustomDialog
     * @return true, 支持Camera，否则false
     */
    public static final boolean canUseCamera(Activity context, Boolean showCustomDialog) {
        // Same probe, but only RuntimeException is caught; a null camera still lands here through
        // the NullPointerException from getParameters.
        boolean isCanUseCamera = true;

        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
        } catch (RuntimeException e) {
            // showCustomDialog is unboxed only when opening fails, and only then is the permission
            // dialog shown.
            if (showCustomDialog) {
                DialogHelper.showCameraPermissionDialog(context, false);
            }
            isCanUseCamera = false;
        }

        if (isCanUseCamera) {
            mCamera.release();
        }
        return isCanUseCamera;
    }

    /**
     * 创建用于拍照的临时文件
     *
     * @return 文件路径
     */
    public static File createTempPhotoFile() throws Exception {
        // The millisecond timestamp keeps the names of temp files made at different times apart;
        // the folder is created first and an empty file is made so the path exists before a camera
        // app writes to it.
        String fileName = "take_photo_temp_" + System.currentTimeMillis() + ".jpg";

        File fileFolder = new File(StoragePaths2.getDefaultSubPath());
        // 判断文件目录是否已经存在
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File jpgFile = new File(fileFolder, fileName);
        if (!jpgFile.exists()) {
            // IOException from createNewFile, for example when the folder could not be made, goes
            // to the caller through the throws clause.
            jpgFile.createNewFile();
        }
        return jpgFile;
    }


    /**
     * 获取设备端信息 - 设备机型
     */
    public static String getDeviceModel() {
        // Brand and model joined by one space.
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    /**
     * 获取手机的设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // TelephonyManager.getDeviceId needs the phone-state permission and throws
        // SecurityException without it.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    //BLUR
    public static void applyBlurBackground(Activity activity, BlurView activityMainBlurView, float blurRadius) {
        // The blur samples the activity's content root, which is found through the decor view, so
        // the BlurView shows a blurred copy of the screen content behind it.
        final View decorView = activity.getWindow().getDecorView();
        //Activity's root View. Can also be root View of your layout (preferably)
        final View rootView = decorView.findViewById(android.R.id.content);

        //set background, if your root layout doesn't have one
        final Drawable windowBackground = decorView.getBackground();
        // The window background is passed on so that areas where the content draws no background
        // are blurred against the window's own background.
        activityMainBlurView.setupWith(rootView)
                .windowBackground(windowBackground)
                .blurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(activity, true))
                .blurRadius(blurRadius);
        // A black overlay with alpha 180 of 255 darkens the blurred image.
        activityMainBlurView.setOverlayColor(Color.argb(180, 0, 0, 0));
    }

    public static String getPathFromUri(Activity context, Uri uri) {
        String filePath = "";
        if (uri.toString().startsWith("content")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
        } else if (uri.toString().startsWith("file")) {
            String tempUri = uri.toString();
            filePath = tempUri.substring(7, tempUri.length());
        }
        return filePath;
    }


    /**
     * SimpleDateFormat keeps mutable state, so these shared static instances must not be used from
     * several threads at once. All of them use the default locale and time zone.
     */
    private static SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("yy-MM-dd");
    private static SimpleDateFormat CLOCK_FORMAT = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat CHINESE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static SimpleDateFormat CHINESE_YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy年MM月");
    private static SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat DOT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Formats in local time as year-month-day, through the shared DATE_FORMAT.
     */
    public static String formatDate(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        String result = DATE_FORMAT.format(target.getTime());
        return result;
    }

    /**
     * Today gives "今天 上午" or "今天 下午" followed by a 24-hour HH:mm; yesterday gives the same with
     * "昨天"; any other day gives the full Chinese date and time. A post at 13:05 today gives "今天
     * 下午13:05".
     */
    public static String formatDateTimeLabel(long time) {// 这里的时间是毫秒

        // 定义三个日历 分别存储系统当前时间 目标时间 以及当前时间的前一天
        Calendar current = Calendar.getInstance();
        // before is set to midnight of the previous calendar day. Calendar is lenient, so day 0
        // rolls back to the last day of the previous month, and on the 1st the result is still
        // yesterday.
        Calendar before = Calendar.getInstance();
        before.set(Calendar.YEAR, current.get(Calendar.YEAR));
        before.set(Calendar.MONTH, current.get(Calendar.MONTH));
        before.set(Calendar.DAY_OF_MONTH, (current.get(Calendar.DAY_OF_MONTH) - 1));
        before.set(Calendar.HOUR_OF_DAY, 0);
        before.set(Calendar.MINUTE, 0);
        before.set(Calendar.SECOND, 0);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        String result = "";

        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);

        int targetYear = target.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);
        int beforeYear = before.get(Calendar.YEAR);
        int beforeMonth = before.get(Calendar.MONTH);
        int beforeDay = before.get(Calendar.DAY_OF_MONTH);


        // Day matching compares year, month and day fields, so labels follow the calendar day, not
        // a 24-hour window.
        if (currentYear == targetYear && currentMonth == targetMonth
                && currentDay == targetDay) {/*日期在同一天*/
            if (target.get(Calendar.HOUR_OF_DAY) < 12) {
                result = "今天 上午" + CLOCK_FORMAT.format(target.getTime());
            } else {
                result = "今天 下午" + CLOCK_FORMAT.format(target.getTime());
            }
        } else if (beforeYear == targetYear && beforeMonth == targetMonth
                && beforeDay == targetDay) {/*判断是否是昨天*/
            if (target.get(Calendar.HOUR_OF_DAY) < 12) {
                result = "昨天 上午" + CLOCK_FORMAT.format(target.getTime());
            } else {
                result = "昨天 下午" + CLOCK_FORMAT.format(target.getTime());
            }
        } else {
            result = CHINESE_DATE_TIME_FORMAT.format(target.getTime());
        }
        // Anything under a minute old, and any future timestamp since its difference is negative,
        // overrides the label with just now.
        if (current.getTimeInMillis() - target.getTimeInMillis() < 60000L) {
            result = "刚刚";
        }

        return result;
    }

    /**
     * 得到文件名不带后缀
     *
     * @param filename
     * @return
     */
    public static String getFileBaseName(String filename) {
        // Strips only the last extension and lowercases what remains: "Report.V2.PDF" gives
        // "report.v2".
        String resource = "";
        // A result below 1 means there is no dot or only a leading one, as in ".profile"; the name
        // is then returned unchanged and not lowercased.
        if (filename.lastIndexOf(".") < 1) {
            resource = filename;
        } else {
            String suffix =
                    filename.substring(0, filename.lastIndexOf("."));
            // A base that is blank, such as " .txt", gives "".
            if (!PatieUtils.isBlank(suffix)) {
                resource += suffix.toLowerCase();
            }
        }
        return resource;
    }

    /**
     * 得到文件后缀名
     *
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        // The default 未知 is returned when there is no usable extension.
        String resource = "未知";
        // Same dot rule as getFileBaseName: no dot or only a leading dot gives the default.
        if (filename.lastIndexOf(".") < 1) {
            resource = "未知";
        } else {
            String suffix =
                    filename.substring(filename.lastIndexOf(".") + 1, filename.length());
            // A trailing dot, as in "a.", leaves an empty suffix, so the default stays; otherwise
            // "a.TXT" gives "txt".
            if (!PatieUtils.isBlank(suffix)) {
                resource = "" + suffix.toLowerCase();
            }
        }
        return resource;
    }

    /**
     * 获取文件类型对应的默认图标
     *
     * @param filename
     * @return
     */
    public static int getFileIconRes(String filename) {
        // file_icon_unknow is returned only when the suffix is blank, as for "a.". Unknown
        // extensions get the default from getFileTypeIcon instead.
        int resourceId = R.drawable.file_icon_unknow;
        // There is no dot check here: for "README" the whole name becomes the suffix, which finds
        // no entry and gets the default icon.
        String suffix =
                filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        if (!PatieUtils.isBlank(suffix)) {
            resourceId = getFileTypeIcon(suffix.toLowerCase());
        }
        return resourceId;
    }

    /**
     * 根据文件后缀获取对应的图标资源
     *
     * @param name
     * @return
     */
    public static int getFileTypeIcon(String name) {
        // The table is rebuilt on every call. Repeated keys such as "mp3" and "dotx" put the same
        // resource again, so the later put changes nothing.
        Map<String, Integer> mapIcon = new HashMap<String, Integer>();
        String lowerName = name.toLowerCase();
        mapIcon.put("sroot", R.drawable.filedialog_root);
        mapIcon.put("sparent", R.drawable.filedialog_folder_up);
        mapIcon.put("sfolder", R.drawable.filesystem_icon_folder);
        mapIcon.put("htm", R.drawable.filesystem_icon_web);
        mapIcon.put("html", R.drawable.filesystem_icon_web);
        mapIcon.put("xml", R.drawable.filesystem_icon_web);
        mapIcon.put("mht", R.drawable.filesystem_icon_web);
        mapIcon.put("mhtml", R.drawable.filesystem_icon_web);
        mapIcon.put("apk", R.drawable.filesystem_icon_apk);
        mapIcon.put("mp3", R.drawable.filesystem_grid_icon_music);
        // Movie
        mapIcon.put("avi", R.drawable.filesystem_icon_movie);
        mapIcon.put("mp4", R.drawable.filesystem_icon_movie);
        mapIcon.put("txt", R.drawable.filesystem_icon_txt);
        mapIcon.put("png", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("gif", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpeg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("bmp", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("sd00", R.drawable.sdcard_icon_system);
        mapIcon.put("sd01", R.drawable.sdcard_icon_sdcard);
        // doc
        mapIcon.put("doc", R.drawable.filesystem_icon_word);
        mapIcon.put("docx", R.drawable.filesystem_icon_word);
        mapIcon.put("wps", R.drawable.filesystem_icon_word);
        mapIcon.put("docm", R.drawable.filesystem_icon_word);
        mapIcon.put("wtf", R.drawable.filesystem_icon_word);
        mapIcon.put("odt", R.drawable.filesystem_icon_word);
        mapIcon.put("dotx", R.drawable.filesystem_icon_word);
        mapIcon.put("wpt", R.drawable.filesystem_icon_word);
        mapIcon.put("dotx", R.drawable.filesystem_icon_word);
        mapIcon.put("dotm", R.drawable.filesystem_icon_word);
        mapIcon.put("dot", R.drawable.filesystem_icon_word);
        mapIcon.put("dot", R.drawable.filesystem_icon_word);
        mapIcon.put("xps", R.drawable.filesystem_icon_word);
        mapIcon.put("rtf", R.drawable.filesystem_icon_word);
        // excel
        mapIcon.put("xlsx", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlsm", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlsb", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlt", R.drawable.filesystem_icon_excel);
        mapIcon.put("xls", R.drawable.filesystem_icon_excel);
        mapIcon.put("csv", R.drawable.filesystem_icon_excel);
        mapIcon.put("prn", R.drawable.filesystem_icon_excel);
        mapIcon.put("dif", R.drawable.filesystem_icon_excel);
        mapIcon.put("slk", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlam", R.drawable.filesystem_icon_excel);
        mapIcon.put("xla", R.drawable.filesystem_icon_excel);
        mapIcon.put("ods", R.drawable.filesystem_icon_excel);
        mapIcon.put("ett", R.drawable.filesystem_icon_excel);
        mapIcon.put("dbf", R.drawable.filesystem_icon_excel);
        mapIcon.put("et", R.drawable.filesystem_icon_excel);
        // ppt
        mapIcon.put("pptx", R.drawable.filesystem_icon_ppt);
        mapIcon.put("pptm", R.drawable.filesystem_icon_ppt);
        mapIcon.put("ppt", R.drawable.filesystem_icon_ppt);
        mapIcon.put("potx", R.drawable.filesystem_icon_ppt);
        mapIcon.put("potm", R.drawable.filesystem_icon_ppt);
        mapIcon.put("pot", R.drawable.filesystem_icon_ppt);
        mapIcon.put("thmx", R.drawable.filesystem_icon_ppt);
        mapIcon.put("ppsx", R.drawable.filesystem_icon_ppt);
        mapIcon.put("ppsm", R.drawable.filesystem_icon_ppt);
        mapIcon.put("pps", R.drawable.filesystem_icon_ppt);
        mapIcon.put("ppam", R.drawable.filesystem_icon_ppt);
        mapIcon.put("ppa", R.drawable.filesystem_icon_ppt);
        mapIcon.put("odp", R.drawable.filesystem_icon_ppt);
        mapIcon.put("dps", R.drawable.filesystem_icon_ppt);
        mapIcon.put("dpt", R.drawable.filesystem_icon_ppt);
        // 音乐
        mapIcon.put("aac", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("amr", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("ape", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("flac", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("m4a", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("m4r", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("mmf", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("mp3", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("ogg", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("wav", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("wma", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("wv", R.drawable.filesystem_grid_icon_music);
        // 视频
        mapIcon.put("3gp", R.drawable.filesystem_icon_movie);
        mapIcon.put("avi", R.drawable.filesystem_icon_movie);
        mapIcon.put("flv", R.drawable.filesystem_icon_movie);
        mapIcon.put("mkv", R.drawable.filesystem_icon_movie);
        mapIcon.put("mov", R.drawable.filesystem_icon_movie);
        mapIcon.put("mp4", R.drawable.filesystem_icon_movie);
        mapIcon.put("mpg", R.drawable.filesystem_icon_movie);
        mapIcon.put("rmvb", R.drawable.filesystem_icon_movie);
        mapIcon.put("swf", R.drawable.filesystem_icon_movie);
        mapIcon.put("vob", R.drawable.filesystem_icon_movie);
        mapIcon.put("wmv", R.drawable.filesystem_icon_movie);
        // 图片
        mapIcon.put("dib", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("emf", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("wmf", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("bmp", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpe", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("tif", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpeg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("tiff", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("png", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("gif", R.drawable.filesystem_grid_icon_photo);
        // pdf
        mapIcon.put("pdf", R.drawable.filesystem_icon_pdf);
        // zip
        mapIcon.put("zip", R.drawable.filesystem_grid_icon_zip);
        mapIcon.put("7z", R.drawable.filesystem_grid_icon_zip);
        // rar
        mapIcon.put("rar", R.drawable.filesystem_icon_rar);

        // Lookup is case-insensitive through lowerName; any key not in the table, including "",
        // gives filesystem_watermark_default.
        if (mapIcon.get(lowerName) == null) {
            return R.drawable.filesystem_watermark_default;
        } else {
            return mapIcon.get(lowerName);
        }
    }

    /**
     * 格式化金钱数据
     *
     * @param money
     * @return
     */
    public static String formatMoney(String money) {
        // The "##,###" pattern groups thousands with the default locale's separator and prints no
        // decimals.
        DecimalFormat formatDec = new java.text.DecimalFormat();
        formatDec.applyPattern("##,###");// vvv,vvv,vvv

        // Both the half-width and the full-width yen/yuan signs are removed before parsing.
        String moneyStr = money.replace("¥", "");
        moneyStr = moneyStr.replace("￥", "");
        moneyStr = moneyStr.replace("E", "9");
        // Everything from the first dot on is cut, so the amount is truncated, not rounded:
        // "¥1234567.89" gives "1,234,567".
        if (moneyStr.indexOf(".") != -1) {
            moneyStr = moneyStr.substring(0, moneyStr.indexOf("."));
        }
        // Any other non-digit character left in the string makes Long.parseLong throw
        // NumberFormatException to the caller.
        Long amout = Long.parseLong(moneyStr);
        return formatDec.format(amout);
    }

    /**
     * 将bitmap转换为file并保存到应用空间
     *
     * @param bitmap
     * @return 文件全局路径
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        // The name has one-second resolution, so two saves within the same second write the same
        // file and the later one replaces the earlier.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String name = format.format(new Date()) + ".jpg";
        File fileFolder = null;
        FileOutputStream fos = null;
        try {
            fileFolder = new File(StoragePaths2.getDefaultSubPath());
            // 判断文件目录是否已经存在， 不存在就创建
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            // 获得文件
            File file = new File(fileFolder, name);
            if (!file.exists()) {
                file.createNewFile();
            }
            // 写入bitmap 打开输出流
            fos = new FileOutputStream(file);
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            // On failure the name is cleared, so the returned path ends in "/" with no file name;
            // callers can test for that.
            name = "";
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Flush and close run after the write; if no stream was ever opened, for example because
        // createNewFile threw IOException, the name is cleared here instead.
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            } else {
                name = "";
            }
        } catch (IOException e) {
            name = "";
            e.printStackTrace();
        }
        // The path is built from the folder's string form plus "/" and the name.
        return fileFolder + "/" + name;
    }

    /**
     * 将包含汉字的字符串转拼音 (第三方包)
     *
     * @param inputString
     * @return
     */
    public static String toPinyin(String inputString) {
        // Output is lowercase pinyin without tone marks, with ü written as v.
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

        // The input is trimmed first; null input throws.
        char[] input = inputString.trim().toCharArray();
        String output = "";
        try {
            for (int i = 0; i < input.length; i++) {
                // Only characters in the basic CJK range U+4E00 to U+9FA5 are converted; others
                // are copied as they are, so "张三A" gives "zhangsanA".
                if ((java.lang.Character.toString(input[i])).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    // Only the first reading is used for characters with more than one
                    // pronunciation.
                    output += temp[0];
                } else
                    output = output + java.lang.Character.toString(input[i]);
            }
        } catch (Exception e) {
            // A failure part-way stops the loop, and the pinyin built so far is returned.
            e.printStackTrace();
        }
        return output;
    }


    /**
     * 复制文本到剪贴板
     *
     * @param content
     * @param context
     */
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older text-only ClipboardManager.setText, with leading and trailing whitespace
        // trimmed.
        cmb.setText(content.trim());
    }


    /**
     * 格式化时间 只显示日期
     *
     * @param time
     * @return
     */
    public static String formatChatTime(long time) {

        // 定义三个日历 分别存储系统当前时间 目标时间 以及当前时间的前一天
        Calendar current = Calendar.getInstance();
        // before is midnight of the previous day, built the same way as in formatDateTimeLabel,
        // including the lenient roll-back on the 1st.
        Calendar before = Calendar.getInstance();
        before.set(Calendar.YEAR, current.get(Calendar.YEAR));
        before.set(Calendar.MONTH, current.get(Calendar.MONTH));
        before.set(Calendar.DAY_OF_MONTH, (current.get(Calendar.DAY_OF_MONTH) - 1));
        before.set(Calendar.HOUR_OF_DAY, 0);
        before.set(Calendar.MINUTE, 0);
        before.set(Calendar.SECOND, 0);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        String result = "";

        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);

        int targetYear = target.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);

        int beforeYear = before.get(Calendar.YEAR);
        int beforeMonth = before.get(Calendar.MONTH);
        int beforeDay = before.get(Calendar.DAY_OF_MONTH);


        // Today shows only the clock time, yesterday shows 昨天, and older days show yy-MM-dd
        // through the shared formatters.
        if (currentYear == targetYear && currentMonth == targetMonth
                && currentDay == targetDay) {/*日期在同一天*/
            result = CLOCK_FORMAT.format(target.getTime());
        } else if (beforeYear == targetYear && beforeMonth == targetMonth
                && beforeDay == targetDay) {/*判断是否是昨天*/
            result = "昨天";
        } else {
            result = SHORT_DATE_FORMAT.format(target.getTime());
        }
        // Under a minute old, or in the future, gives just now and overrides the label above.
        if (current.getTimeInMillis() - target.getTimeInMillis() < 60000L) {
            result = "刚刚";
        }
        return result;
    }

    /**
     * 判断某应用程序是不是运行在前台
     *
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context) {
        boolean result = false;

        // A missing ActivityManager gives false rather than throwing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // Only the top task is requested. From API 21 on, getRunningTasks returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            // The app counts as in the foreground when the top activity belongs to its own
            // package, to one fixed gallery package, or to any package whose name ends in
            // ".camera".
            if (context.getPackageName().equals(taskInfo.get(0).topActivity.getPackageName())
                    || "com.android.gallery3d".equals(taskInfo.get(0).topActivity.getPackageName())
                    || taskInfo.get(0).topActivity.getPackageName().endsWith(".camera")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断输入的电话号码是否合法
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        String shortPhonePartner = "^[0][1-9]{2,3}-[0-9]{5,10}$"; //  验证带区号的固话
        String shortPhone = "^[1-9]{1}[0-9]{5,8}$"; //  验证固话

        boolean result;
        // Strings over nine characters must be the area-code form: 0, then two or three digits
        // 1-9, a hyphen and 5-10 digits, so "021-12345678" gives true. Shorter ones must be 6-9
        // digits not starting with 0, so "12345678" gives true. An 11-digit number without a
        // hyphen, such as "13812345678", gives false.
        if (str.length() > 9) {
            Pattern p2 = Pattern.compile(shortPhonePartner);
            Matcher m2 = p2.matcher(str);
            result = m2.matches();
        } else {
            Pattern p = Pattern.compile(shortPhone);
            Matcher m = p.matcher(str);
            result = m.matches();
        }

        return result;
    }

    /**
     * 根据最大值返回截取字符串
     *
     * @param str
     * @param startIndex
     * @param endIndex
     * @return
     */
    public static String safeSubstring(String str, int startIndex, int endIndex) {
        String result;
        // If the string is not longer than endIndex, the whole string is returned and startIndex
        // is ignored: ("abc", 1, 5) gives "abc", while ("abcdef", 0, 4) gives "abcd".
        if (str.length() <= endIndex) {
            result = str;
        } else {
            result = str.substring(startIndex, endIndex);
        }
        return result;
    }

    /**
     * 设置群聊头像
     */
    public static void loadGroupAvatar(Context context,
                                       String mNamespace,
                                       CircleGroupPhotoView g_header) {

        // OpenHelperManager counts helper references, so each branch below calls releaseHelper
        // exactly once to balance this getHelper.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        GroupsDao groupLogic = new GroupsDao(dbHelper);
        PersonDao personLogic = new PersonDao(dbHelper);
        GroupMemberDao memberLogic = new GroupMemberDao(dbHelper);

        Groups groups = groupLogic.findGroupByGroupId(mNamespace);

        if (groups != null) {
            // Members are looked up by the group id plus a fixed server suffix, while the group
            // itself is looked up by the bare id.
            List<GroupMember> list = memberLogic.getGroupMembers(mNamespace + "@im.example");
            // A missing creator is replaced with "1" on this object only, so the creator lookup
            // below gets a value to search for.
            if (groups.getCreator() == null) {
                groups.setCreator("1");
            }
            Person creater = personLogic.findByUserId(JID.getName(groups.getCreator()));

            // At most two members are taken when a creator is found.
            int memberNo = list.size();
            if (list.size() > 2) {
                memberNo = 2;
            }

            // 没有群主时多取一个成员，但不超过成员总数
            if (creater == null && memberNo < list.size()) {
                // With no creator found, one more member is taken if there is one, so up to three
                // photos come from members.
                memberNo += 1;
            }

            List<String> urls = new ArrayList<String>();
            // Members with no matching Person row add no URL, so the list can hold fewer photos
            // than memberNo.
            for (int i = 0; i < memberNo; i++) {
                Person personDto = new Person();
                personDto.setUserId(JID.getName(list.get(i).getUserId()));
                List<Person> persons = personLogic.queryByUserId(personDto);

                if (persons.size() == 0) {
                } else {
                    urls.add(persons.get(0).getProfilephoto());
                }
            }
            // The creator's photo goes at index 1, or at index 0 when no member photo was found.
            // With five members and a known creator the order is first member, creator, second
            // member.
            if (creater != null) {
                if (urls.size() == 0) {
                    urls.add(creater.getProfilephoto());
                } else {
                    urls.add(1, creater.getProfilephoto());
                }
            }
            // The helper is released before handing the URLs to the view, and the avatar cache
            // directory is named from the group id.
            OpenHelperManager.releaseHelper();
            String dirPath = StoragePaths2.getDefaultSubPath() + mNamespace + "_avator";
            g_header.setImages(dirPath, urls);
        } else {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Filled on the first call and kept for the rest of the process.
     */
    private static PackageInfo cachedPackageInfo = null;

    /**
     * If the package lookup fails, an empty PackageInfo is cached, so later calls do not retry and
     * see default field values.
     */
    public static PackageInfo getCachedPackageInfo(Context context) {
        if (null == cachedPackageInfo) {
            try {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                cachedPackageInfo = new PackageInfo();
            }
        }


        return cachedPackageInfo;
    }

    /**
     * Android系统版本
     *
     * @return
     */
    public static String getSystemVersion() {
        // Android release version string of the device.
        return Build.VERSION.RELEASE;
    }

    /**
     * 替换敏感词为星星
     *
     * @param oldStr
     * @return
     */
    public static String filterSensitiveWords(String oldStr) {
        // Null and empty input are returned unchanged, without touching the database.
        if (oldStr == null || TextUtils.isEmpty(oldStr)) {
            return oldStr;
        }
        CommonOpenHelper databaseHelper = CommonOpenHelper.getInstance(YHApplication.getInstance());
        SensitiveDao sensitiveLogic = new SensitiveDao(databaseHelper, SensitiveDao.getSensitiveTagString());
        // The full sensitive-word list is loaded from the database on every call.
        List<Sensitive> sensitives = sensitiveLogic.listAll();
        String newStr = oldStr;
        if (sensitives != null) {
            for (int i = 0; i < sensitives.size(); i++) {
                String sensitiveName = sensitives.get(i).getName();
                // Each word is replaced literally, not as a regex, by three asterisks whatever its
                // length, in list order, so later words see text already masked: "xabcx" with word
                // "abc" gives "x***x".
                newStr = newStr.replace(sensitiveName, "***");
            }
        }
        return newStr;
    }
}
