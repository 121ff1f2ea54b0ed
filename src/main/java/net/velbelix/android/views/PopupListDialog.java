package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravevel.lib.R;

import java.util.List;

public class PopupListDialog extends Dialog  {

    private Context context;
    private ItemSelectedCallback listener;
    private ListView listView = null;
    private ArrayAdapter<PopupItem> adapter = null;
    private List<PopupItem> items;

    public PopupListDialog(Context _context) {
        super(_context, R.style.dialog_theme);
        this.context = _context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call re-inflates the layout and rebuilds the adapter, so the data and callback from any
     * earlier call are replaced.
     */
    public void show(List<PopupItem> data, ItemSelectedCallback onItemClickListener) {
        listener = onItemClickListener;
        this.items = data;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_popup_window, null);
        listView = (ListView)view.findViewById(R.id.fw_popup_window_list);
        setContentView(view);

        // The adapter holds the same list as items, so a click position indexes items directly.
        // Row text comes from PopupItem.toString().
        adapter = new ArrayAdapter<PopupItem>(context, R.layout.common_popup_window_list_item, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is set, and only after setContentView. For example, a 1080 px wide screen
        // gives 864. The height stays as the theme sets it.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses before the callback runs. The callback receives the item's id, not its
            // position.
            dismiss();

            listener.onItemClick(items.get(position).getId());
        }
    }

    public static interface ItemSelectedCallback {
        public void onItemClick(int id);
    }
}
