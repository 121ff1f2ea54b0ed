/*
 * A TextWatcher keeps the editor text, the highlight spans and the caller's name and id lists in
 * step. Before each change it notes the names of mentions lying wholly inside the replaced range.
 * After the change, any mention whose covered text no longer equals its inserted text is deleted
 * entirely. Each affected name is then dropped from the lists unless another mention of it
 * remains. The updating flag brackets the helper's own edits so the watcher ignores them.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.bravevel.patie.model.PostInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the @mentions of a post editor. A mention is written as "@name" followed by '\b' and shown
 * highlighted; its name and user id go into the lists the screen sends as limit_user. Deleting any
 * part of a mention removes the whole mention and its entries in the lists.
 */
public class MentionHelper {
    /**
     * This is an opaque ARGB colour used for every mention span.
     */
    private static final int MENTION_COLOR = 0xFF3F8FE4;

    private final Context context;
    private final EditText editText;
    /**
     * names and ids are parallel lists owned by the caller and changed in place. Entry i of names
     * belongs to entry i of ids, so pairs are always added and removed together.
     */
    private final List<String> names;
    private final List<String> ids;
    /**
     * This flag is set around the helper's own inserts and deletes. While it is set, the
     * re-entrant watcher calls do nothing and do not start a second repair pass.
     */
    private boolean updating = false;
    /**
     * beforeTextChanged fills this list and afterTextChanged drains it, so it only holds names
     * during a single edit.
     */
    private final List<String> deleted = new ArrayList<>();

    /** The highlight of one mention; text is the mention as inserted. */
    public static class MentionSpan extends ForegroundColorSpan {
        /**
         * removeBrokenMentions compares this text with the characters the span covers to detect a
         * partly edited mention.
         */
        final String text;

        public MentionSpan(String text) {
            super(MENTION_COLOR);
            this.text = text;
        }
    }

    public MentionHelper(Context context, EditText editText, List<String> names, List<String> ids) {
        this.context = context;
        this.editText = editText;
        this.names = names;
        this.ids = ids;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A mention wholly inside the replaced range leaves no text to compare afterwards,
                // so its name is captured now. Partly covered mentions are caught later by
                // removeBrokenMentions.
                if (!updating && count > 0 && s instanceof Spanned) {
                    Spanned spanned = (Spanned) s;
                    for (MentionSpan span : spanned.getSpans(start, start + count, MentionSpan.class)) {
                        // getSpans also returns spans that only overlap the range, so this check
                        // keeps just the fully contained ones. For example, deleting range 0..6
                        // over "@Ann\b" at 0..5 records "Ann".
                        if (spanned.getSpanStart(span) >= start && spanned.getSpanEnd(span) <= start + count) {
                            deleted.add(nameOf(span.text));
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    // Broken mentions are repaired first, and that repair forgets its own names.
                    // The loop below then forgets the wholly deleted ones.
                    removeBrokenMentions(s);
                    for (String name : deleted) {
                        forget(s, name);
                    }
                    // Clearing the list keeps the next edit from forgetting these names again.
                    deleted.clear();
                }
            }
        });
    }

    /**
     * Inserts userName ("@name", with or without the closing '\b') at the cursor as one mention and
     * records the user.
     */
    public void insertMention(String userId, String userName) {
        // "@Ann" becomes "@Ann\b", while "@Ann\b" is used as given.
        String mention = userName.endsWith("\b") ? userName : userName + '\b';
        String name = nameOf(mention);
        Editable editable = editText.getText();
        // getSelectionEnd gives -1 when the editor has no cursor, and that case inserts at
        // position 0.
        int start = Math.max(editText.getSelectionEnd(), 0);
        // The insert is hidden from the watcher, so it is not treated as a user edit.
        updating = true;
        editable.insert(start, mention);
        // With EXCLUSIVE_EXCLUSIVE, text typed at either edge stays outside the span, so typing
        // right after a mention leaves the mention's text matching.
        editable.setSpan(new MentionSpan(mention), start, start + mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        updating = false;
        editText.setSelection(start + mention.length());
        // A user id already present is not added again. A second mention of the same user only
        // adds text and a span.
        if (ids != null && !ids.contains(userId)) {
            ids.add(userId);
            names.add(name);
        }
    }

    private void removeBrokenMentions(Editable s) {
        MentionSpan[] spans = s.getSpans(0, s.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            // Positions are read fresh on each pass because earlier deletions in this loop shift
            // later spans.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // A start of -1 means the span is no longer attached to this text.
            if (start < 0 || s.subSequence(start, end).toString().equals(span.text)) {
                continue;
            }
            // The span is removed before forget runs, so it no longer counts as a remaining
            // mention of the same name.
            s.removeSpan(span);
            // Deleting inside afterTextChanged fires the watcher again, and the flag makes that
            // nested call do nothing.
            updating = true;
            s.delete(start, end);
            updating = false;
            forget(s, nameOf(span.text));
        }
    }

    /**
     * Entries are matched by name alone. The first entry with that name is removed, along with the
     * id at the same index, and only when no remaining mention has that name.
     */
    private void forget(Spanned s, String name) {
        for (MentionSpan other : s.getSpans(0, s.length(), MentionSpan.class)) {
            if (nameOf(other.text).equals(name)) {
                return;
            }
        }
        int index = names == null ? -1 : names.indexOf(name);
        // The index < ids.size() check guards against lists of different lengths, and a null names
        // list yields -1.
        if (index >= 0 && index < ids.size()) {
            names.remove(index);
            ids.remove(index);
        }
    }

    /** The user name in a mention: without its '@' and closing '\b'. */
    private static String nameOf(String mention) {
        // "@Ann\b" yields "Ann", "Ann" stays "Ann", and "@Ann" yields "Ann".
        int start = mention.startsWith("@") ? 1 : 0;
        int end = mention.endsWith("\b") ? mention.length() - 1 : mention.length();
        return mention.substring(start, end);
    }

    /**
     * Puts content into editText with each "@name" of limits highlighted as a mention.
     */
    public static void setContent(Context context, String content, List<PostInfoModel.LimitUser> limits, EditText editText) {
        // The text is set first so that the spans below attach to the editor's own Editable.
        editText.setText(content);
        Editable editable = editText.getText();
        if (limits != null && content != null) {
            for (PostInfoModel.LimitUser limit : limits) {
                String at = "@" + limit.getUser_name();
                // Only the first occurrence of each user's "@name" is highlighted. In "hi @Ann\b
                // @Ann", only position 3 gets a span.
                int index = content.indexOf(at);
                // A null user name still forms "@null", and this check skips it even when the
                // content contains "@null".
                if (index < 0 || limit.getUser_name() == null) {
                    continue;
                }
                int end = index + at.length();
                // A trailing '\b' is included when present, so the span text matches what
                // insertMention would have produced.
                if (end < content.length() && content.charAt(end) == '\b') {
                    end++;
                }
                editable.setSpan(new MentionSpan(content.substring(index, end)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The cursor is put at the end of the restored text.
        editText.setSelection(editable.length());
    }
}
