/*
 * Lists places from a map search and shows a select icon on the row checked in the given
 * TwoWayView. Rows are recycled through a holder in the view tag, so getView resets the name
 * color, address visibility and divider margins on every bind. Position 0 shows only its name, in
 * the tip color. Position 1 keeps the address space but leaves it blank.
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.widget.TwoWayView;

import java.util.List;

public class PoiAdapter extends ArrayAdapter<PoiInfo> {

    /**
     * The same list passed to the base ArrayAdapter; getCount reads it directly and returns 0 when
     * it is null.
     */
    private List<PoiInfo> items;

    private int resourceId;

    private Context context;

    /**
     * Asked for the checked position on each bind, so the icon follows a selection change only
     * when rows are redrawn.
     */
    private TwoWayView listView;

    protected class PoiViewHolder {
        TextView nameText;

        TextView addressText;

        ImageView selectIcon;

        View divider;

    }

    public PoiAdapter(Context context, int textViewResourceId, List<PoiInfo> objects, TwoWayView listView) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resourceId = textViewResourceId;
        this.items = objects;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        int count = items == null ? 0 : items.size();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PoiViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            holder = new PoiViewHolder();

            view = mInflater.inflate(R.layout.layout_location_item, null);

            holder.nameText = (TextView) view.findViewById(R.id.layout_location_item_building);
            holder.addressText = (TextView) view.findViewById(R.id.layout_location_item_address);
            holder.selectIcon = (ImageView) view.findViewById(R.id.layout_location_item_select);
            holder.divider = view.findViewById(R.id.line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PoiViewHolder) view.getTag();
        }

        if (position == listView.getCheckedItemPosition()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(items.get(position).name);
        // White is set first on every bind and then overridden for position 0, so a row recycled
        // from position 0 does not keep the tip color.
        holder.nameText.setTextColor(getContext().getResources().getColor(R.color.white));

        // INVISIBLE at position 1 keeps the address line's space, while GONE at position 0
        // collapses it. From position 2 on, the item's address is shown; a 3-row list, for
        // example, shows an address only at position 2.
        if (position == 0) {
            holder.nameText.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));
            holder.addressText.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.addressText.setVisibility(View.INVISIBLE);
        } else {
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(items.get(position).address);
        }

        RelativeLayout.LayoutParams dividerLayoutParams =
                (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();

        // The last row gets a full-width divider and other rows are inset 20 dp on each side. Both
        // values are written each time because recycled rows keep old margins. The cast requires
        // the divider's parent to be a RelativeLayout.
        if (position == getCount() - 1) {
            dividerLayoutParams.leftMargin = 0;
            dividerLayoutParams.rightMargin = 0;
        } else {
            dividerLayoutParams.leftMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 20);
            dividerLayoutParams.rightMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 20);
        }

        holder.divider.setLayoutParams(dividerLayoutParams);
        return view;
    }

}
