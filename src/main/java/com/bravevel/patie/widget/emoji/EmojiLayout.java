/*
 * Builds the names e1 to eN, N being the size of SmileUtils' emotion map, splits them into pages
 * of 20, ends each page with the delete key and shows each page as a 7-column GridView inside a
 * ViewPager. Clicks act on the EditTextSmile passed to setEditTextSmile and do nothing until one
 * is set. An emoticon's code is read by reflection from the SmileUtils static field named after
 * it.
 */
package com.bravevel.patie.widget.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravevel.patie.adapter.EmotionGridAdapter;
import com.bravevel.patie.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel for an EditTextSmile: pages of 20 emoticons (drawables e1, e2, ...) and a delete key.
 * A tap inserts the emoticon's code (the SmileUtils field of the same name) at the cursor; the
 * delete key removes the code or character before the cursor.
 */
public class EmojiLayout extends LinearLayout {
    /**
     * Twenty emoticons plus the delete key make 21 cells, three full rows of 7 columns.
     */
    private static final int PAGE_SIZE = 20;
    private static final String DELETE_KEY = "delete_expression";
    private EditTextSmile editTextSmile;

    public EmojiLayout(Context context) {
        super(context);
        init();
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // In the layout editor only the orientation is set and no pages are built.
        if (isInEditMode()) {
            return;
        }
        int count = SmileUtils.getEmotionMap().size();
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add("e" + i);
        }
        final List<View> pages = new ArrayList<>();
        // With 45 emoticons the pages hold 0-19, 20-39 and 40-44, each followed by the delete key,
        // so the last has 6 cells.
        for (int start = 0; start < names.size(); start += PAGE_SIZE) {
            // The sublist is copied because adding the delete key to a sublist view would insert
            // it into names itself.
            List<String> page = new ArrayList<>(names.subList(start, Math.min(start + PAGE_SIZE, names.size())));
            page.add(DELETE_KEY);
            pages.add(createPage(page));
        }
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, since instantiateItem returns the page view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused: destroyItem only detaches a page and this adds
                // the same view back.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View createPage(List<String> page) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        final EmotionGridAdapter adapter = new EmotionGridAdapter(getContext(), 1, page);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editTextSmile == null) {
                    return;
                }
                String name = adapter.getItem(position);
                if (DELETE_KEY.equals(name)) {
                    deleteBeforeCursor();
                } else {
                    try {
                        // getField finds a public field and get(null) reads its static value; a
                        // missing field or a non-String value throws, is caught below, and nothing
                        // is inserted.
                        String code = (String) SmileUtils.class.getField(name).get(null);
                        editTextSmile.insertEmoji(name, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return grid;
    }

    /** Removes a whole emoticon code such as "[smile]" when the cursor ends one, else one character. */
    private void deleteBeforeCursor() {
        int selectionStart = editTextSmile.getSelectionStart();
        // Empty text or a cursor at the start leaves nothing to delete.
        if (TextUtils.isEmpty(editTextSmile.getText()) || selectionStart <= 0) {
            return;
        }
        String before = editTextSmile.getText().toString().substring(0, selectionStart);
        // For "hi[smile]" with the cursor at 9, i is 2 and "[smile]" is a known code, so 2..9 is
        // deleted; for "a[b" the text "[b" is no code, so only "b" goes.
        int i = before.lastIndexOf("[");
        if (i != -1 && SmileUtils.containsKey(before.substring(i, selectionStart))) {
            editTextSmile.getEditableText().delete(i, selectionStart);
        } else {
            editTextSmile.getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    public void setEditTextSmile(EditTextSmile editTextSmile) {
        this.editTextSmile = editTextSmile;
    }

    /** Called when the panel is shown in the keyboard's place: the keyboard is closed. */
    public void show() {
        if (editTextSmile != null) {
            // The keyboard is hidden through the edit text's window token, so nothing happens
            // until an edit text is set.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSmile.getWindowToken(), 0);
        }
    }
}
