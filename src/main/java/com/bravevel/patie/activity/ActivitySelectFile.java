/*
 * Lets the user browse device storage, pick files and hand them back to the calling screen as an
 * activity result. onCreate restores the last saved directory from AppSettings. The special path
 * "/" shows one card per storage root, with the SD card found by parsing the output of the mount
 * command; any other path is listed by loadDirectory, with folders first and files narrowed by the
 * intent's "filter" extension list. Taps on cards arrive as FileEvent objects on the application
 * event bus, and onEventMainThread either toggles a file's selection or changes the static
 * currentPath and redraws. The selection lives in selectedCards, keyed by file path, and in
 * selectedPaths, which keeps the order of selection; the confirm button turns both into FileModel
 * results.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.base.util.AppSettings;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.ToolbarActivity;
import com.bravevel.patie.holder.CardFileHolder;
import com.bravevel.patie.holder.CardNothingHolder;
import com.bravevel.patie.model.CardFileModel;
import com.bravevel.patie.model.FileModel;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One screen instance owns the adapter and lists, but currentPath, selectedCards and the storage
 * paths are static, so they outlive the instance and are reset in onCreate, initViews and
 * showStorageRoots.
 */
public class ActivitySelectFile extends ToolbarActivity {
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerBaseAdapter adapter;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced; the
     * adapter keeps a reference to this exact list.
     */
    final List<RecyclerDataModel> dataList = new ArrayList<>();
    /**
     * Not filled or read anywhere in this class.
     */
    final List<RecyclerDataModel> extraItems = new ArrayList<>();
    /**
     * Staging lists filled per directory listing and appended to dataList folders first, so
     * folders stay above files whatever order they were read in.
     */
    final List<RecyclerDataModel> folderItems = new ArrayList<>();
    final List<RecyclerDataModel> fileItems = new ArrayList<>();
    /**
     * Paths in the order they were picked; the confirm handler walks this list so results keep
     * that order, and skips any path whose card has since been dropped from selectedCards.
     */
    final List selectedPaths = new ArrayList();
    /**
     * Only formatted into the count-limit message; the limit actually enforced comes from the
     * "size" intent extra.
     */
    int maxFileCount = 12;
    /**
     * Running byte total of selected files, adjusted on each select and deselect.
     */
    long selectedSize = 0;
    /**
     * Maps a file path to its CardFileModel; static, so initViews replaces it with a new map on
     * each creation to stop an earlier selection carrying over.
     */
    public static Map selectedCards;
    private TextView homeButton;
    private LinearLayout bottomLayout;
    public static String dialogTag = "OpenFileDialog";
    /**
     * Read once when the class loads; compared by equality in onKeyDown and used for breadcrumb
     * label swaps.
     */
    public static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Stays empty until showStorageRoots runs findExternalSd, and may then become null when no
     * second card is found.
     */
    public static String externalSdPath = "";
    /**
     * "/" here is not the filesystem root but a marker for the storage-roots view; every
     * navigation path checks for it before calling loadDirectory.
     */
    public static String currentPath = "/";
    /**
     * Type codes stored on each card: files, folders, navigation entries, and the internal and
     * external root cards.
     */
    public static int TYPE_FILE = 0;
    public static int TYPE_FOLDER = 1;
    public static int TYPE_NAV = 2;
    public static int TYPE_INTERNAL = 3;
    public static int TYPE_EXTERNAL = 4;
    Handler handler;
    private HorizontalScrollView scrollView;
    private LinearLayout pathLayout;
    private TextView noteTypeView;
    private TextView tipText;
    private String targetActivity;
    private String sizeLimitMessage;
    private String countLimitMessage;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the screen returns to the foreground, so the check avoids
        // registering the same subscriber twice.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering FileEvents to a destroyed activity.
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);
        initToolbar();
        initViews();
        initMessages();
        // Must exist before loadDirectory runs, because loadDirectory posts breadcrumb scrolls and
        // its fallback to this handler.
        handler = new Handler(Looper.getMainLooper());
        currentPath = "/";
        initEmpty();
        // Returns "/" when nothing was saved, which leads to the roots view.
        currentPath = loadPreference("path");
        if (currentPath.equals("/")) {
            showStorageRoots();
        } else {
            loadDirectory();
            // The delay lets the breadcrumb bar lay out first; scrollTo with an oversized x is
            // clamped by HorizontalScrollView, so 100000 lands on the right edge and shows the
            // deepest folder.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(100000, 0);
                }
            }, 1000);
        }
    }

    private void initMessages() {
        // The "class" extra chooses the result format: "singlechat" returns a single URI, and
        // anything else, including a missing extra, returns a renamed FileModel list.
        String className = getIntent().getStringExtra("class");
        if (!TextUtils.isEmpty(className) && className.equals("singlechat")) {
            // These messages are only toast text; the real count and byte limits are read from the
            // "size" and "length" extras on each tap.
            targetActivity = "SingleChatActivity";
            sizeLimitMessage = "文件不得超过30M";
            countLimitMessage = "最多选择一个文件";
        } else {
            // With maxFileCount at 12, the resource string receives 12 as its format argument.
            countLimitMessage = String.format(getString(R.string.cloud_ring_add_attached_file_max),
                    maxFileCount);
            sizeLimitMessage = getString(R.string.cloud_ring_add_attached_file_size_max) + "10M";
            targetActivity = "AttachedFileListActivity";
        }
    }

    private void savePath(String value) {
        AppSettings appSettings;
        appSettings = AppSettings.getInstance(YHApplication.getInstance());
        // Stored under the same "path" key that loadPreference reads in onCreate, so the next
        // visit reopens this folder.
        appSettings.putString("path", value);
    }

    private String loadPreference(String key) {
        AppSettings appSettings;
        appSettings = AppSettings.getInstance(YHApplication.getInstance());
        // Falls back to "/" so a missing value opens the roots view.
        return appSettings.getString(key, "/");
    }

    private void initViews() {
        // Replaces any map kept in the static field from an earlier instance, so every visit
        // starts with nothing selected.
        selectedCards = new HashMap();
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview01);
        tipText = (TextView) findViewById(R.id.activity_file_select_txt_tip);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        pathLayout = (LinearLayout) findViewById(R.id.apath);
        bottomLayout = (LinearLayout) findViewById(R.id.btl_f01);
        homeButton = (TextView) findViewById(R.id.bt_f01);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorageRoots();
            }
        });
        // Each card model carries R.layout.layout_card_file as its layout id; this registry maps
        // that id to CardFileHolder, and the empty-list layout to CardNothingHolder.
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.layout_card_file, CardFileHolder.class.getName());
        recyclerItemManager.register(R.layout.layout_card_nothing, CardNothingHolder.class.getName());
        adapter = new RecyclerBaseAdapter(this, recyclerItemManager, dataList);
        adapter.setNothingLayoutId(R.layout.layout_card_nothing4select);
        // Shown in place of the list when dataList is empty, once loadDirectory has turned
        // setShowNothing on.
        RecyclerDataModel empty = new RecyclerDataModel();
        empty.setExtra("文件夹为空");
        adapter.setNothingLayoutId(R.layout.layout_card_nothing);
        adapter.setNothingModel(empty);
        recyclerView.setAdapter(adapter);
        noteTypeView = (TextView) findViewById(R.id.ActivitySelectFile_note_type);
        noteTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileUri = "";
                Bundle bundle = new Bundle();
                ArrayList<FileModel> arrayList = new ArrayList<>();
                // Drops selections whose files were deleted since they were picked, so only
                // existing files are returned.
                refreshSelection();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    String temp = "" + selectedPaths.get(i);
                    if (selectedCards.get(temp) != null) {
                        bundle.putSerializable(temp,
                                (CardFileModel) selectedCards.get(temp));
                        FileModel model = new FileModel();
                        model.setFilePath(
                                ((CardFileModel) selectedCards.get(temp)).getPath());
                        model.setFileUri("file://" +
                                ((CardFileModel) selectedCards.get(temp)).getPath());
                        model.setSuffixName(
                                ((CardFileModel) selectedCards.get(temp)).getSuffix());
                        model.setFileSize(
                                ((CardFileModel) selectedCards.get(temp)).getLength());
                        model.setFileName(
                                ((CardFileModel) selectedCards.get(temp)).getName());
                        arrayList.add(model);
                        // Keeps being overwritten inside the loop, so it ends up holding the URI
                        // of the last selected file; only the chat branch uses it.
                        fileUri = model.getFileUri();
                    }
                }
                // Counts the selection after refreshSelection pruned it; if every picked file has
                // vanished, the user gets the prompt instead of an empty result.
                if (selectedCards.size() > 0) {
                    if (targetActivity.equals("SingleChatActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("fileUri", fileUri);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // Only this branch saves the folder, so a later visit reopens it; the chat
                        // branch leaves the saved path unchanged.
                        savePath(currentPath);
                        Intent intent = new Intent();
                        // renameFiles rewrites each FileModel's name and path in place before they
                        // are sent back under the "image_picker_uris" key.
                        intent.putExtra("image_picker_uris", renameFiles(arrayList));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToast("请选择文件");
                    // Reloading shows the current listing again after pruning.
                    loadDirectory();
                }
            }
        });
    }

    private void initEmpty() {
    }

    private void showStorageRoots() {
        // Clears all three lists so leftover folder and file cards from a previous listing cannot
        // reappear next to the root cards.
        if (dataList != null) {
            dataList.clear();
            folderItems.clear();
            fileItems.clear();
        }
        // Resets the marker so back-key and tap handling treat the screen as the roots view.
        currentPath = "/";
        CardFileModel fileModel = new CardFileModel();
        fileModel.setName("内部存储");
        fileModel.setPath(externalStorageRoot);
        fileModel.setImg(getIconRes("SD00"));
        fileModel.setType(TYPE_INTERNAL);
        fileModel.setLayoutId(R.layout.layout_card_file);
        StatFs statFs = new StatFs(externalStorageRoot);
        // Casting to long before multiplying prevents int overflow: 4096-byte blocks times
        // 10,000,000 blocks gives 40,960,000,000, far above the int maximum of 2,147,483,647.
        fileModel.setKeyongSize((long) statFs.getBlockSize() * statFs.getAvailableBlocks());
        fileModel.setSumSize((long) statFs.getBlockSize() * statFs.getBlockCount());
        dataList.add(fileModel);
        // Looked up again on each visit to the roots, so a card mounted while the screen is open
        // is picked up.
        externalSdPath = findExternalSd();
        // The StatFs constructor throws IllegalArgumentException on a path it cannot stat; the
        // catch then leaves out only the SD card card and keeps the internal one.
        try {
            if (externalSdPath != null && !externalSdPath.equals("")) {
                fileModel = new CardFileModel();
                fileModel.setName("外部存储");
                fileModel.setPath(externalSdPath);
                statFs = new StatFs(externalSdPath);
                fileModel.setKeyongSize((long) statFs.getBlockSize() * statFs.getAvailableBlocks());
                fileModel.setSumSize((long) statFs.getBlockSize() * statFs.getBlockCount());
                fileModel.setImg(getIconRes("SD01"));
                fileModel.setType(TYPE_EXTERNAL);
                fileModel.setLayoutId(R.layout.layout_card_file);
                dataList.add(fileModel);
            }
        } catch (Exception e) {
        }
        // The bottom bar is hidden at the roots level; loadDirectory shows it again on entering
        // any folder.
        bottomLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void refreshSelection() {
        // Builds a new map holding only entries whose paths still exist, then swaps it in;
        // selectedPaths is not pruned here, so readers must check it against selectedCards.
        Map temp = new HashMap();
        Set<String> keySet = selectedCards.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            File f = new File(((CardFileModel) selectedCards.get(key)).getPath());
            if (f.exists()) {
                temp.put(key, selectedCards.get(key));
            }
        }
        selectedCards = temp;
        // Updates the count badge; with nothing left, the list is also redrawn so cards drop any
        // selected look.
        if (selectedCards.size() == 0) {
            tipText.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            tipText.setText("" + selectedCards.size());
            tipText.setVisibility(View.VISIBLE);
        }
    }

    private void loadDirectory() {
        // Shown before listing, so the bar is visible even when the listing fails and falls back
        // to the roots.
        bottomLayout.setVisibility(View.VISIBLE);
        List<File> files = null;
        try {
            // listFiles returns null for an unreadable or missing directory, and Arrays.asList
            // then throws; the exception is caught and leaves files null.
            files = sortFiles(Arrays.asList(new File(currentPath).listFiles()));
        } catch (Exception e) {
        }
        // The listing failed, so after pruning the selection the screen goes back to the roots
        // view half a second later.
        if (files == null) {
            refreshSelection();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStorageRoots();
                }
            }, 500);
        } else {
            if (dataList != null) {
                dataList.clear();
                folderItems.clear();
                fileItems.clear();
            }
            // The breadcrumb bar is rebuilt only below the roots level.
            if (!currentPath.equals("/")) {
                CardFileModel fileModel = new CardFileModel();
                fileModel.setName("/");
                fileModel.setPath("/");
                fileModel.setImg(getIconRes("sRoot"));
                fileModel.setType(TYPE_NAV);
                fileModel.setLayoutId(R.layout.layout_card_file);
                fileModel = new CardFileModel();
                fileModel.setName("..");
                fileModel.setPath(currentPath);
                fileModel.setImg(getIconRes("sParent"));
                fileModel.setType(TYPE_NAV);
                fileModel.setLayoutId(R.layout.layout_card_file);
                // Build the breadcrumb bar, showing storage roots under readable names
                String temp = currentPath;
                if (temp.indexOf(externalStorageRoot) >= 0) {
                    temp = temp.replaceAll(externalStorageRoot, "/内部存储");
                }
                if (externalSdPath != null && !externalSdPath.equals("")
                        && temp.indexOf(externalSdPath) >= 0) {
                    temp = temp.replaceAll(externalSdPath, "/外部存储");
                }
                // For example, with the internal root at /storage/emulated/0 and currentPath
                // /storage/emulated/0/Download, temp becomes the internal label plus /Download;
                // split gives an empty first segment, which is skipped, then the label and
                // "Download".
                String[] aPath = temp.split("/");
                pathLayout.removeAllViews();
                // Collects the real path of each breadcrumb segment; in the example above it
                // becomes /storage/emulated/0 after the label is swapped back, and then
                // /storage/emulated/0/Download.
                String PathTemp = "";
                for (int i = 0; i < aPath.length; i++) {
                    if (!aPath[i].equals("")) {
                        PathTemp += "/" + aPath[i];
                        TextView tv = new TextView(this);
                        ViewGroup.LayoutParams textLayout = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(textLayout);
                        tv.setText(aPath[i]);
                        tv.setTextColor(0xffffffff);
                        ImageView iv = new ImageView(this);
                        iv.setBackgroundResource(R.drawable.daohang);
                        // Turns the display label back into the real root path so that the tag on
                        // each crumb can be opened directly.
                        if (PathTemp.indexOf("/内部存储") >= 0) {
                            PathTemp = PathTemp.replaceAll("/内部存储", externalStorageRoot);
                        }
                        if (externalSdPath != null && !externalSdPath.equals("")
                                && temp.indexOf("/外部存储") >= 0) {
                            PathTemp = PathTemp.replaceAll("/外部存储", externalSdPath);
                        }
                        // The click handler below reads this tag, so tapping a crumb jumps
                        // straight to that ancestor folder.
                        tv.setTag(PathTemp);
                        // Only the last segment posts the scroll, which runs after the views added
                        // in this loop have been laid out.
                        if (i + 1 == aPath.length) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(100000, 0);
                                }
                            });
                        }
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentPath = "" + view.getTag();
                                loadDirectory();
                            }
                        });
                        pathLayout.addView(tv);
                        pathLayout.addView(iv);
                    }
                }
            }
            // Files arrive already sorted with directories first and then by name; the staging
            // lists keep that grouping.
            for (File file : files) {
                if (file.isDirectory()) {
                    // A directory whose contents cannot be read is left out rather than shown as
                    // an empty folder.
                    if (file.listFiles() == null) {
                        continue;
                    }
                    CardFileModel fileModel = new CardFileModel();
                    fileModel.setName(file.getName());
                    fileModel.setPath(file.getPath());
                    fileModel.setImg(getIconRes("sFolder"));
                    fileModel.setType(TYPE_FOLDER);
                    fileModel.setLength(file.length());
                    fileModel.setTime(file.lastModified());
                    fileModel.setLayoutId(R.layout.layout_card_file);

                    File[] filelist = file.listFiles();
                    // A subfolder counts only matching files, with the same lowercase extension
                    // filter used for this listing; every entry that is not a plain file is
                    // counted as a folder.
                    int fileCount = 0, folderCount = 0;
                    for (File _file : filelist) {
                        if (_file.isFile()) {
                            if (matchesFilter(getExtension(_file.getName()).toLowerCase())) {
                                fileCount++;
                            }
                        } else {
                            folderCount++;
                        }
                    }

                    fileModel.setFileCount(fileCount);
                    fileModel.setFolderCount(folderCount);

                    folderItems.add(fileModel);
                } else if (file.isFile()) {
                    String sf = getExtension(file.getName()).toLowerCase();
                    // Files with a non-matching extension and files of zero bytes are both hidden.
                    if (matchesFilter(sf) && file.length() != 0) {
                        CardFileModel fileModel = new CardFileModel();
                        fileModel.setName(file.getName());
                        fileModel.setPath(file.getPath());
                        // The lowercase extension doubles as the icon key, so "PDF" and "pdf" get
                        // the same icon.
                        fileModel.setImg(getIconRes(sf));
                        fileModel.setType(TYPE_FILE);
                        fileModel.setLength(file.length());
                        fileModel.setSuffix(sf);
                        fileModel.setTime(file.lastModified());
                        fileModel.setLayoutId(R.layout.layout_card_file);
                        fileItems.add(fileModel);
                    }
                }
            }
            dataList.addAll(folderItems);
            dataList.addAll(fileItems);
            // Enables the empty-folder placeholder, so a folder with no visible entries shows its
            // message instead of a blank list.
            adapter.setShowNothing(true);
            adapter.notifyDataSetChanged();
        }
    }

    private String getExtension(String filename) {
        // Returns the text after the last dot: "a.tar.GZ" gives "GZ", "README" gives "", "a."
        // gives "", and ".nomedia" gives "nomedia". Callers lowercase the result.
        int dix = filename.lastIndexOf('.');
        if ((dix < 0) || (dix == (filename.length() - 1))) {
            return "";
        } else {
            return filename.substring(dix + 1);
        }
    }

    /**
     * The argument is an extension, not a full name. A null or empty "filter" extra accepts
     * everything; otherwise the extra is split on commas and compared exactly, so "pdf,doc"
     * accepts "doc" but " doc" with a leading space would not match.
     */
    private boolean matchesFilter(String filename) {
        boolean matched = true;
        String suffixs = getIntent().getStringExtra("filter");
        if ("".equals(suffixs) || suffixs == null) {
            return matched;
        }
        String[] ary = suffixs.split(",");
        matched = false;
        for (String suffix : ary) {
            if (suffix.equals(filename)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Sorts the given list in place and returns that same list. Directories come before files, and
     * then names follow String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
     */
    public List<File> sortFiles(List<File> list) {
        List<File> files = list;
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareFiles(lhs, rhs);
            }

            // Pairs that are both directories, both files, or neither fall through to the name
            // comparison.
            public int compareFiles(File first, File second) {
                if (first.isDirectory() && second.isFile())
                    return -1;
                else if (first.isFile() && second.isDirectory())
                    return 1;
                else
                    return first.getName().compareTo(second.getName());
            }
        });
        return files;
    }

    public static int getIconRes(String name) {
        // The table is rebuilt on every call. The input is lowercased, so keys such as "SD00" and
        // "sRoot" find the lowercase entries, and any unknown key falls back to the default
        // watermark icon.
        Map<String, Integer> mapIcon = new HashMap<String, Integer>();

        String s = name.toLowerCase();

        mapIcon.put("sroot", R.drawable.filedialog_root);//文件目录根目录
        mapIcon.put("sparent", R.drawable.filedialog_folder_up);//文件目录上级
        mapIcon.put("sfolder", R.drawable.filesystem_icon_folder);//文件目录其他文件夹
        mapIcon.put("htm", R.drawable.filesystem_icon_web);//文件目录网页
        mapIcon.put("html", R.drawable.filesystem_icon_web);
        mapIcon.put("xml", R.drawable.filesystem_icon_web);
        mapIcon.put("mht", R.drawable.filesystem_icon_web);
        mapIcon.put("mhtml", R.drawable.filesystem_icon_web);
        mapIcon.put("apk", R.drawable.filesystem_icon_apk);//apk文件
        mapIcon.put("mp3", R.drawable.filesystem_grid_icon_music);//音频类
        mapIcon.put("avi", R.drawable.filesystem_icon_movie);//视频类
        mapIcon.put("mp4", R.drawable.filesystem_icon_movie);//视频类
        mapIcon.put("txt", R.drawable.filesystem_icon_txt);//txt文文件
        mapIcon.put("png", R.drawable.filesystem_grid_icon_photo);//图片文件
        mapIcon.put("jpg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("gif", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("jpeg", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("bmp", R.drawable.filesystem_grid_icon_photo);
        mapIcon.put("sd00", R.drawable.typebox_files_3x);//卡
        mapIcon.put("sd01", R.drawable.sdcard_icon_sdcard);//卡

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

        mapIcon.put("xlsx", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlsm", R.drawable.filesystem_icon_excel);
        mapIcon.put("xlsb", R.drawable.filesystem_icon_excel);//二进制excel文档格式

        mapIcon.put("xlt", R.drawable.filesystem_icon_excel);
        mapIcon.put("xls", R.drawable.filesystem_icon_excel);//excle文档97-2003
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

        mapIcon.put("pptx", R.drawable.filesystem_icon_ppt);//幻灯片文档
        mapIcon.put("pptm", R.drawable.filesystem_icon_ppt);//启用宏的演示文稿
        mapIcon.put("ppt", R.drawable.filesystem_icon_ppt);//97-2003演示文稿
        mapIcon.put("potx", R.drawable.filesystem_icon_ppt);//模板文件
        mapIcon.put("potm", R.drawable.filesystem_icon_ppt);
        mapIcon.put("pot", R.drawable.filesystem_icon_ppt);

        mapIcon.put("thmx", R.drawable.filesystem_icon_ppt);//主题文件

        mapIcon.put("ppsx", R.drawable.filesystem_icon_ppt);//幻灯片放映文件
        mapIcon.put("ppsm", R.drawable.filesystem_icon_ppt);
        mapIcon.put("pps", R.drawable.filesystem_icon_ppt);

        mapIcon.put("ppam", R.drawable.filesystem_icon_ppt);//加载
        mapIcon.put("ppa", R.drawable.filesystem_icon_ppt);

        mapIcon.put("odp", R.drawable.filesystem_icon_ppt);//odp文档格式
        mapIcon.put("dps", R.drawable.filesystem_icon_ppt);//wps
        mapIcon.put("dpt", R.drawable.filesystem_icon_ppt);


        //音频文件
        mapIcon.put("aac", R.drawable.filesystem_grid_icon_music);//MPEG 2和MPEG 4文件中使用的低复杂度(LC)编码方式
        mapIcon.put("amr", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("ape", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("flac", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("m4a", R.drawable.filesystem_grid_icon_music);//MPEG-4音频文件
        mapIcon.put("m4r", R.drawable.filesystem_grid_icon_music);//AAC(ios铃声)
        mapIcon.put("mmf", R.drawable.filesystem_grid_icon_music);//Samsung Ringtone Format、SMAF作品文件(日本手机常用音乐格式)
        mapIcon.put("mp3", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("ogg", R.drawable.filesystem_grid_icon_music);//免费的音频压缩格式标准
        mapIcon.put("wav", R.drawable.filesystem_grid_icon_music);
        mapIcon.put("wma", R.drawable.filesystem_grid_icon_music);//Windows Media Audio
        mapIcon.put("wv", R.drawable.filesystem_grid_icon_music);//WavPack音频文件


        //视频文件
        mapIcon.put("3gp", R.drawable.filesystem_icon_movie);//音频/视频标准
        mapIcon.put("avi", R.drawable.filesystem_icon_movie);
        mapIcon.put("flv", R.drawable.filesystem_icon_movie);
        mapIcon.put("mkv", R.drawable.filesystem_icon_movie);
        mapIcon.put("mov", R.drawable.filesystem_icon_movie);
        mapIcon.put("mp4", R.drawable.filesystem_icon_movie);
        mapIcon.put("mpg", R.drawable.filesystem_icon_movie);
        mapIcon.put("rmvb", R.drawable.filesystem_icon_movie);
        mapIcon.put("swf", R.drawable.filesystem_icon_movie);
        mapIcon.put("vob", R.drawable.filesystem_icon_movie);
        mapIcon.put("wmv", R.drawable.filesystem_icon_movie);//video/x-ms-wmv


        //图片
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

        mapIcon.put("pdf", R.drawable.filesystem_icon_pdf);
        mapIcon.put("zip", R.drawable.filesystem_grid_icon_zip);
        mapIcon.put("7z", R.drawable.filesystem_grid_icon_zip);
        mapIcon.put("rar", R.drawable.filesystem_icon_rar);//rar

        if (mapIcon.get(s) == null) {
            return R.drawable.filesystem_watermark_default;
        } else {
            return mapIcon.get(s);
        }
    }

    /**
     * Handles a tapped card. The "/" and ".." cards move to the parent of their path; for "..",
     * that path is the current directory. A file toggles its selection. A directory is entered.
     * Anything else reloads the current path unchanged. A path of "/" shows the storage roots.
     */
    public void onEventMainThread(FileEvent temp) {
        // The event data must be a CardFileModel; the cast fails for any other payload.
        CardFileModel card = (CardFileModel) temp.getData();
        if (!card.getName().equals("/")
                && !card.getName().equals("..")) {
            File fl = new File(card.getPath());
            if (fl.isFile()) {
                // A second tap on a selected file deselects it, and this removal is allowed even
                // when a limit has been reached.
                if (selectedCards.get(card.getPath()) != null) {
                    selectedCards.remove(card.getPath());
                    selectedPaths.remove(card.getPath());
                    selectedSize -= fl.length();
                } else if (selectedCards.size() >= getIntent().getIntExtra("size", 999999)) {
                    showToast(countLimitMessage);
                } else if (getIntent().getLongExtra("length", Long.MAX_VALUE) < fl.length()) {
                    showToast(sizeLimitMessage);
                } else {
                    selectedCards.put(card.getPath(), card);
                    selectedPaths.add(card.getPath());
                    selectedSize += fl.length();
                }
                if (selectedCards.size() == 0) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setText("" + selectedCards.size());
                    tipText.setVisibility(View.VISIBLE);
                }
                // Returns early so a selection change redraws only the current listing, without
                // reloading the directory.
                adapter.notifyDataSetChanged();
                return;
            } else if (fl.isDirectory()) {
                // A path that is neither a file nor a directory, such as a deleted entry, leaves
                // currentPath unchanged, so the reload below shows the same folder.
                currentPath = card.getPath();
            }
        } else {
            File fl = new File(card.getPath());
            // For a path directly under the filesystem root the parent is "/", which leads to the
            // roots view; getParent returns null only for the root itself.
            String ppt = fl.getParent();
            if (ppt != null) {
                currentPath = ppt;
            } else {
                currentPath = "/";
            }
        }
        if (currentPath.equals("/")) {
            showStorageRoots();
        } else {
            loadDirectory();
        }
    }

    public String findExternalSd() {
        List<String> paths = listSdCards();
        String temp = null;
        // A single entry can only be the primary storage that listSdCards appends, so at least two
        // are needed to report a card.
        if (paths.size() >= 2) {
            for (String path : paths) {
                if (path != null) {
                    // When several candidates differ from the primary path, the last one in
                    // mount-table order wins; for example, ["/storage/sdcard1",
                    // "/storage/emulated/0"] gives "/storage/sdcard1".
                    if (!path.equals(cleanToolbar())) {
                        temp = path;
                    }
                }
            }
        } else {
            temp = null;
        }
        return temp;
    }

    /**
     * Returns the primary external storage path on each call; used as the path to exclude when
     * looking for a removable card.
     */
    public String cleanToolbar() {
        String firstPath = Environment.getExternalStorageDirectory().getPath();
        return firstPath;
    }

    // Reads the mount table and collects mount points that look like SD cards
    public List<String> listSdCards() {
        List<String> SdList = new ArrayList<String>();
        String firstPath = cleanToolbar();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Lines naming system, cache, temporary, secure or similar mounts are skipped
                // first; then a line must mention "sdcard" plus one of the filesystem hints before
                // it counts.
                if (!line.contains("secure") && !line.contains("asec") && !line.contains("system") &&
                        !line.contains("cache") && !line.contains("sys") && !line.contains("data") &&
                        !line.contains("tmpfs") && !line.contains("shell") && !line.contains("root") &&
                        !line.contains("acct") && !line.contains("proc") && !line.contains("misc") &&
                        !line.contains("obb")) {

                    if (line.contains("sdcard") && (line.contains("fat") || line.contains("fuse") || line.contains("sdcard1") || line.contains("ntfs"))) {
                        // The second space-separated column is taken as the mount point, and it is
                        // added only if it contains "sd" in any letter case and is not already
                        // listed.
                        String columns[] = line.split(" ");
                        if (columns != null && columns.length > 1) {
                            String path = columns[1];
                            if (path != null && !SdList.contains(path) && path.toLowerCase().contains("sd"))
                                SdList.add(columns[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the lines read so far are kept, and the primary path is still appended
            // below.
            e.printStackTrace();
        } finally {
            if (proc != null) {
                // Destroying the process in finally releases it even when reading the output
                // throws.
                proc.destroy();
            }
        }
        // Appending the primary path last means the list is never empty and always contains it.
        if (!SdList.contains(firstPath)) {
            SdList.add(firstPath);
        }
        return SdList;
    }

    /**
     * Changes only the FileModel fields and copies no files. For /storage/x/report.pdf, originName
     * becomes "report.pdf", while fileName and filePath become a random UUID inside the temp
     * directory. A path made only of slashes splits into zero parts, so the UUID is used as the
     * origin name.
     */
    public ArrayList<FileModel> renameFiles(ArrayList<FileModel> selectedImages) {
        String imageDir = StoragePaths2.getTempPath();
        for (int i = 0; i < selectedImages.size(); i++) {
            String fromFilePath = selectedImages.get(i).getFilePath();
            String destFileName = UUID.randomUUID().toString();
            String destFilePath = imageDir + "/" + destFileName;
            String srcString[] = fromFilePath.split("/");
            if (srcString.length > 0) {
                selectedImages.get(i).setOriginName(srcString[srcString.length - 1]);
            } else {
                selectedImages.get(i).setOriginName(destFileName);
            }
            selectedImages.get(i).setFileName(destFileName);
            selectedImages.get(i).setFilePath(destFilePath);
        }
        return selectedImages;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Checking the repeat count ignores auto-repeat while back is held, so a single press
        // moves up only one level.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back from a storage root goes to the roots view rather than to the root's real
            // parent folder.
            if (currentPath.equals(externalStorageRoot) ||
                    currentPath.equals(externalSdPath)) {
                showStorageRoots();
            } else if (currentPath.equals("/")) {
                finish();
            } else {
                File fl = new File(currentPath);
                String ppt = fl.getParent();
                currentPath = ppt;
                if (currentPath.equals("/")) {
                    showStorageRoots();
                } else {
                    loadDirectory();
                }
            }
            handled = true;
        } else {
            // Keys other than a first back press keep their default handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Carries one tapped card to onEventMainThread, which casts the payload to CardFileModel.
     */
    public static class FileEvent extends BaseEvent {
        Object data;

        public Object getData() {
            return data;
        }

        public FileEvent(Object obj) {
            data = obj;
        }
    }
}
