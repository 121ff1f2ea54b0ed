/*
 * Binds one row of the file picker from a CardFileModel. It shows an icon, a name and a detail
 * line that depends on the row type: size and check time for a file, item count for a folder, or
 * available and total capacity for internal or external storage. For files, the check mark
 * reflects whether the path is in ActivitySelectFile's shared selection map. A tap posts a
 * FileEvent for the card on the application's event bus.
 */
package com.bravevel.patie.holder;

import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.base.util.DensityUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ActivitySelectFile;
import com.bravevel.patie.model.CardFileModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

/**
 * Row in the file picker for a file, a folder, or internal or external storage, chosen by
 * getType().
 */
public class CardFileHolder extends RecyclerItemViewHelper {

    /**
     * Layout id that adapters inflate for this row.
     */
    public static final int VIEW_CARD_FILE = R.layout.layout_card_file;
    private ImageView filedialogitem_img;
    private TextView filedialogitem_name;
    private TextView filedialogitem_path;
    private DisplayImageOptions options;
    private ImageView filedialogitem_check1;
    /**
     * Set through setSelectItem and not read in this class.
     */
    private int selectItem;
    public View v;
    public Context context;

    public CardFileHolder(Context context, View v) {
        super(context, v);
        this.context = context;
        // Display options are built once per holder: the empty image serves for loading, failure
        // and empty URIs, with 5dp rounded corners, exact scaling, and memory and disk caching.
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnLoading(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(context, 5)))
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public void createItemView(View v) {
        // Only the root is kept; the child views are looked up again on every bind.
        this.v = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        final CardFileModel card = (CardFileModel) model;
        filedialogitem_img = (ImageView) v.findViewById(R.id.filedialogitem_img);
        filedialogitem_name = (TextView) v.findViewById(R.id.filedialogitem_name);
        filedialogitem_path = (TextView) v.findViewById(R.id.filedialogitem_path);
        filedialogitem_check1 = (ImageView) v.findViewById(R.id.filedialogitem_check1);
        ImageLoader.getInstance().displayImage("drawable://" + card.getImg(), filedialogitem_img, options);
        filedialogitem_name.setText(card.getName());
        if (card.getType() == ActivitySelectFile.TYPE_FILE) {
            filedialogitem_path.setText(PatieUtils.formatFileSize(card.getLength()) + " | " + card.getCheck_time());
            filedialogitem_check1.setVisibility(View.VISIBLE);
            // A file counts as selected when the static selection map has a non-null entry for its
            // path.
            if (ActivitySelectFile.selectedCards.get(card.getPath()) != null) {
                filedialogitem_check1.setBackgroundResource(R.drawable.image_pick_selected);
            } else {
                filedialogitem_check1.setBackgroundResource(R.drawable.uncheck);
            }
        } else if (card.getType() == ActivitySelectFile.TYPE_FOLDER) {
            // If both counts are numbers they are added before the text is appended, so 3 files
            // and 2 folders show as 5 followed by the label and the check time.
            filedialogitem_path.setText(card.getFileCount() + card.getFolderCount() + "项 | " + card.getCheck_time());
            filedialogitem_check1.setVisibility(View.VISIBLE);
            filedialogitem_check1.setBackgroundResource(R.drawable.right_icon);
        } else if (card.getType() == ActivitySelectFile.TYPE_INTERNAL) {
            // The internal and external branches produce the same text and hide the check mark
            // with INVISIBLE, which keeps its space. For any other type the detail text and check
            // visibility keep whatever a previous bind left.
            filedialogitem_path.setText("可用容量：" + PatieUtils.formatFileSize(card.getKeyongSize()) + "  总容量：" + PatieUtils.formatFileSize(card.getSumSize()));
            filedialogitem_check1.setVisibility(View.INVISIBLE);
        } else if (card.getType() == ActivitySelectFile.TYPE_EXTERNAL) {
            filedialogitem_path.setText("可用容量：" + PatieUtils.formatFileSize(card.getKeyongSize()) + "  总容量：" + PatieUtils.formatFileSize(card.getSumSize()));
            filedialogitem_check1.setVisibility(View.INVISIBLE);
        }

        // The event is created once per bind and captured by the listener, so each tap posts the
        // same instance for this card.
        final ActivitySelectFile.FileEvent fileEvent = new ActivitySelectFile.FileEvent(card);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YHApplication.getInstance().getEventBus().post(fileEvent);
            }
        });
    }
}
