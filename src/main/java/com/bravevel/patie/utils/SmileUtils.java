/*
 * Everything here rests on one pairing: code [en] belongs to EMOJI[n-1]. getEmotionMap lazily
 * pairs every code with a drawable id looked up by name, and gives 0 when the app has none.
 * emojiNameToUnicode turns codes into emoji for sending. unicodeToEmojiName turns emoji that have
 * drawables back into codes, then has addSmiles cover each code with an ImageSpan. The highlight
 * methods colour either a whole text or each case-insensitive keyword hit.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.bravevel.base.YHApplication;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat emoticons. Each has a code the input box shows ("[e1]" .. "[e100]", read by name through
 * the static fields e1..e100) and the Unicode emoji sent in messages. A code is drawn as the drawable
 * of the same name ("e1"...) where the app has one; otherwise the emoji character itself is shown.
 */
public class SmileUtils {

    /**
     * Each constant has the form "[e" + n + "]", the same string getEmotionMap builds. Each
     * constant is therefore a key of that map, and each maps to EMOJI[n-1].
     */
    public static final String e1 = "[e1]";
    public static final String e2 = "[e2]";
    public static final String e3 = "[e3]";
    public static final String e4 = "[e4]";
    public static final String e5 = "[e5]";
    public static final String e6 = "[e6]";
    public static final String e7 = "[e7]";
    public static final String e8 = "[e8]";
    public static final String e9 = "[e9]";
    public static final String e10 = "[e10]";
    public static final String e11 = "[e11]";
    public static final String e12 = "[e12]";
    public static final String e13 = "[e13]";
    public static final String e14 = "[e14]";
    public static final String e15 = "[e15]";
    public static final String e16 = "[e16]";
    public static final String e17 = "[e17]";
    public static final String e18 = "[e18]";
    public static final String e19 = "[e19]";
    public static final String e20 = "[e20]";
    public static final String e21 = "[e21]";
    public static final String e22 = "[e22]";
    public static final String e23 = "[e23]";
    public static final String e24 = "[e24]";
    public static final String e25 = "[e25]";
    public static final String e26 = "[e26]";
    public static final String e27 = "[e27]";
    public static final String e28 = "[e28]";
    public static final String e29 = "[e29]";
    public static final String e30 = "[e30]";
    public static final String e31 = "[e31]";
    public static final String e32 = "[e32]";
    public static final String e33 = "[e33]";
    public static final String e34 = "[e34]";
    public static final String e35 = "[e35]";
    public static final String e36 = "[e36]";
    public static final String e37 = "[e37]";
    public static final String e38 = "[e38]";
    public static final String e39 = "[e39]";
    public static final String e40 = "[e40]";
    public static final String e41 = "[e41]";
    public static final String e42 = "[e42]";
    public static final String e43 = "[e43]";
    public static final String e44 = "[e44]";
    public static final String e45 = "[e45]";
    public static final String e46 = "[e46]";
    public static final String e47 = "[e47]";
    public static final String e48 = "[e48]";
    public static final String e49 = "[e49]";
    public static final String e50 = "[e50]";
    public static final String e51 = "[e51]";
    public static final String e52 = "[e52]";
    public static final String e53 = "[e53]";
    public static final String e54 = "[e54]";
    public static final String e55 = "[e55]";
    public static final String e56 = "[e56]";
    public static final String e57 = "[e57]";
    public static final String e58 = "[e58]";
    public static final String e59 = "[e59]";
    public static final String e60 = "[e60]";
    public static final String e61 = "[e61]";
    public static final String e62 = "[e62]";
    public static final String e63 = "[e63]";
    public static final String e64 = "[e64]";
    public static final String e65 = "[e65]";
    public static final String e66 = "[e66]";
    public static final String e67 = "[e67]";
    public static final String e68 = "[e68]";
    public static final String e69 = "[e69]";
    public static final String e70 = "[e70]";
    public static final String e71 = "[e71]";
    public static final String e72 = "[e72]";
    public static final String e73 = "[e73]";
    public static final String e74 = "[e74]";
    public static final String e75 = "[e75]";
    public static final String e76 = "[e76]";
    public static final String e77 = "[e77]";
    public static final String e78 = "[e78]";
    public static final String e79 = "[e79]";
    public static final String e80 = "[e80]";
    public static final String e81 = "[e81]";
    public static final String e82 = "[e82]";
    public static final String e83 = "[e83]";
    public static final String e84 = "[e84]";
    public static final String e85 = "[e85]";
    public static final String e86 = "[e86]";
    public static final String e87 = "[e87]";
    public static final String e88 = "[e88]";
    public static final String e89 = "[e89]";
    public static final String e90 = "[e90]";
    public static final String e91 = "[e91]";
    public static final String e92 = "[e92]";
    public static final String e93 = "[e93]";
    public static final String e94 = "[e94]";
    public static final String e95 = "[e95]";
    public static final String e96 = "[e96]";
    public static final String e97 = "[e97]";
    public static final String e98 = "[e98]";
    public static final String e99 = "[e99]";
    public static final String e100 = "[e100]";

    /**
     * Order matters here: entry n-1 belongs to code [en]. The 100 entries set how many codes the
     * map and both rewrites cover.
     */
    private static final String[] EMOJI = {
            "\ud83d\ude00",
            "\ud83d\ude01",
            "\ud83d\ude02",
            "\ud83d\ude03",
            "\ud83d\ude04",
            "\ud83d\ude05",
            "\ud83d\ude06",
            "\ud83d\ude07",
            "\ud83d\ude08",
            "\ud83d\ude09",
            "\ud83d\ude0a",
            "\ud83d\ude0b",
            "\ud83d\ude0c",
            "\ud83d\ude0d",
            "\ud83d\ude0e",
            "\ud83d\ude0f",
            "\ud83d\ude10",
            "\ud83d\ude11",
            "\ud83d\ude12",
            "\ud83d\ude13",
            "\ud83d\ude14",
            "\ud83d\ude15",
            "\ud83d\ude16",
            "\ud83d\ude17",
            "\ud83d\ude18",
            "\ud83d\ude19",
            "\ud83d\ude1a",
            "\ud83d\ude1b",
            "\ud83d\ude1c",
            "\ud83d\ude1d",
            "\ud83d\ude1e",
            "\ud83d\ude1f",
            "\ud83d\ude20",
            "\ud83d\ude21",
            "\ud83d\ude22",
            "\ud83d\ude23",
            "\ud83d\ude24",
            "\ud83d\ude25",
            "\ud83d\ude26",
            "\ud83d\ude27",
            "\ud83d\ude28",
            "\ud83d\ude29",
            "\ud83d\ude2a",
            "\ud83d\ude2b",
            "\ud83d\ude2c",
            "\ud83d\ude2d",
            "\ud83d\ude2e",
            "\ud83d\ude2f",
            "\ud83d\ude30",
            "\ud83d\ude31",
            "\ud83d\ude32",
            "\ud83d\ude33",
            "\ud83d\ude34",
            "\ud83d\ude35",
            "\ud83d\ude36",
            "\ud83d\ude37",
            "\ud83d\ude38",
            "\ud83d\ude39",
            "\ud83d\ude3a",
            "\ud83d\ude3b",
            "\ud83d\ude3c",
            "\ud83d\ude3d",
            "\ud83d\ude3e",
            "\ud83d\ude3f",
            "\ud83d\ude40",
            "\ud83d\ude41",
            "\ud83d\ude42",
            "\ud83d\ude43",
            "\ud83d\ude44",
            "\ud83d\ude45",
            "\ud83d\ude46",
            "\ud83d\ude47",
            "\ud83d\ude48",
            "\ud83d\ude49",
            "\ud83d\ude4a",
            "\ud83d\ude4b",
            "\ud83d\ude4c",
            "\ud83d\ude4d",
            "\ud83d\ude4e",
            "\ud83d\ude4f",
            "\ud83e\udd10",
            "\ud83e\udd11",
            "\ud83e\udd12",
            "\ud83e\udd13",
            "\ud83e\udd14",
            "\ud83e\udd15",
            "\ud83e\udd16",
            "\ud83e\udd17",
            "\ud83e\udd18",
            "\ud83e\udd19",
            "\ud83e\udd1a",
            "\ud83e\udd1b",
            "\ud83e\udd1c",
            "\ud83e\udd1d",
            "\ud83e\udd1e",
            "\ud83e\udd1f",
            "\ud83e\udd20",
            "\ud83e\udd21",
            "\ud83e\udd22",
            "\ud83e\udd23"
    };

    /**
     * The map is built on first use and shared by every later call.
     */
    private static Map<String, Integer> emotionMap;

    /**
     * Code to drawable id (0 when the app has no drawable for it), in e1..e100 order.
     */
    public static synchronized Map<String, Integer> getEmotionMap() {
        // Synchronization keeps two threads from both building the map, so every caller gets the
        // same instance.
        if (emotionMap == null) {
            // LinkedHashMap keeps the e1..e100 insertion order, which is the order addSmiles walks
            // the codes.
            Map<String, Integer> map = new LinkedHashMap<String, Integer>();
            Context context = YHApplication.getInstance();
            for (int i = 1; i <= EMOJI.length; i++) {
                // getIdentifier returns 0 when the package has no drawable with that name, and 0
                // marks a code with no picture.
                int id = context.getResources().getIdentifier("e" + i, "drawable", context.getPackageName());
                map.put("[e" + i + "]", id);
            }
            // The map is made read-only because one instance is handed to every caller.
            emotionMap = Collections.unmodifiableMap(map);
        }
        return emotionMap;
    }

    /**
     * This is true for all 100 codes whether or not they have a drawable: "[e5]" is true and
     * "[e101]" is false.
     */
    public static boolean containsKey(String key) {
        return getEmotionMap().containsKey(key);
    }

    /**
     * Replaces each emoticon code in the text by its emoji, for sending.
     */
    public static String emojiNameToUnicode(String text) {
        // Without a '[' no code can be present, so the text is returned untouched. A null text is
        // returned as null.
        if (text == null || text.indexOf('[') < 0) {
            return text;
        }
        // Every occurrence of each code is replaced literally. For example, "[e1]hi[e12]" becomes
        // EMOJI[0] + "hi" + EMOJI[11].
        for (int i = EMOJI.length; i >= 1; i--) {
            text = text.replace("[e" + i + "]", EMOJI[i - 1]);
        }
        return text;
    }

    /**
     * A received text for display: each emoji the app has a drawable for becomes its code drawn as
     * that picture; other emoji stay as characters.
     */
    public static Spannable unicodeToEmojiName(Context context, String text) {
        // A null text becomes an empty Spannable, so this method never returns null.
        if (text == null) {
            text = "";
        }
        Map<String, Integer> map = getEmotionMap();
        for (int i = 1; i <= EMOJI.length; i++) {
            // map.get is unboxed safely here because every code from 1 to 100 is a key. Emoji
            // without a drawable are left as characters.
            if (map.get("[e" + i + "]") != 0) {
                text = text.replace(EMOJI[i - 1], "[e" + i + "]");
            }
        }
        Spannable spannable = new SpannableString(text);
        // Codes typed literally in the received text, such as "[e1]", are drawn as pictures too.
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Draws each emoticon code in the text as its picture. True when any was found.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Spans do not change the characters, so indices found in this copy stay valid for the
        // spannable.
        String text = spannable.toString();
        for (Map.Entry<String, Integer> entry : getEmotionMap().entrySet()) {
            // Codes with no drawable stay as plain text.
            if (entry.getValue() == 0) {
                continue;
            }
            String key = entry.getKey();
            int start = text.indexOf(key);
            while (start >= 0) {
                // A drawable is fetched for each occurrence, so every ImageSpan gets its own
                // bounds.
                Drawable drawable = context.getResources().getDrawable(entry.getValue());
                // The size is 20 dp, so at density 3 the picture is 60 by 60 pixels.
                int size = (int) (context.getResources().getDisplayMetrics().density * 20);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasChanges = true;
                // The search resumes after the current code, so in "[e1][e1]" both codes are
                // found, at 0 and 4.
                start = text.indexOf(key, start + key.length());
            }
        }
        // This is true when at least one span was set, and false when the text contains no
        // drawable code.
        return hasChanges;
    }

    /**
     * The whole text in the highlight colour (e.g. "[有人@我] ").
     */
    public static Spannable highlight(String text) {
        // An empty text gets a zero-length span and comes back unchanged in appearance.
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Spannable highlight(String text, String keyword) {
        // This wraps the text in a new SpannableString and delegates to the Spannable version, so
        // the caller receives a fresh object.
        return highlight((Spannable) new SpannableString(text), keyword);
    }

    /**
     * Every occurrence of keyword (ignoring case) in the highlight colour.
     */
    public static Spannable highlight(Spannable spannable, String keyword) {
        // An empty keyword must return here because indexOf("") finds a match at every start, so
        // the loop below would never advance.
        if (keyword == null || keyword.length() == 0) {
            return spannable;
        }
        // Matching happens on lowercased copies, and the positions are reused on the original.
        // They line up as long as lowercasing keeps each character's length.
        String text = spannable.toString().toLowerCase();
        String key = keyword.toLowerCase();
        int start = text.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Matches do not overlap: in "aaa" the keyword "aa" is coloured only at 0.
            start = text.indexOf(key, start + key.length());
        }
        return spannable;
    }
}
