/*
 * Binds ContactGroupModel items to rows that show a round group photo and the group name, and
 * reuses inflated rows through a view holder kept in each row's tag. The list and model go to the
 * ItemListAdapter superclass, which supplies the item lookup, the inflater and the activity used
 * here. getItem is routed through getGroupModel, so callers get the typed model.
 */
package com.bravevel.patie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ContactGroupModel;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.CircleGroupPhotoView;
import com.bravevel.xmpp.util.JID;

import java.util.List;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class ContactGroupAdapter extends ItemListAdapter<ContactGroupModel> {

  public ContactGroupAdapter(ListViewController listView, List<ContactGroupModel> model) {
    super(listView, model);
  }

  public ContactGroupModel getGroupModel(int position) {
    return (ContactGroupModel) super.getItem(position);
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ContactGroupModel model = getGroupModel(position);
    ContactGroupViewHolder viewHolder;
    // A new row is inflated only when the list offers no recycled view. The holder is stored as
    // the tag, so later binds of this row skip the findViewById lookups.
    if (view == null) {
      viewHolder = new ContactGroupViewHolder();
      view = inflater.inflate(R.layout.list_item_contact_group, null);
      viewHolder.portrait = (CircleGroupPhotoView) view.findViewById(R.id.contact_group_item_portrait_img);
      viewHolder.groupName = (TextView) view.findViewById(R.id.contact_group_item_group_name);
      viewHolder.area = (LinearLayout) view.findViewById(R.id.contact_group_item_area);
      viewHolder.line = view.findViewById(R.id.contact_group_item_line);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ContactGroupViewHolder) view.getTag();
    }

    // The last row's divider has zero margins, and every other row insets it by 10dp on each side.
    // Both branches set the margins because a recycled row keeps whatever margins its previous
    // position gave it.
    if (position == getCount() - 1) {
      LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.line.getLayoutParams();
      para.setMargins(0, 0, 0, 0);
      viewHolder.line.setLayoutParams(para);
    } else {
      LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.line.getLayoutParams();
      para.setMargins(DensityUtils.dipToPx(getActivity(), 10.0F), 0, DensityUtils.dipToPx(getActivity(), 10.0F), 0);
      viewHolder.line.setLayoutParams(para);
    }

    viewHolder.groupName.setText(model.getGroupName());
    // The avatar is keyed by the local part of the group's JID, taken from the group id by
    // JID.getName, not by the full id.
    PatieUtils.loadGroupAvatar(getActivity(), JID.getName(model.getGroupId()), viewHolder.portrait);
    return view;
  }

  /**
   * Holds one inflated row's child views, so rebinding that row after it is recycled needs no
   * further lookups.
   */
  class ContactGroupViewHolder {
    CircleGroupPhotoView portrait;
    TextView groupName;
    LinearLayout area;
    View line;
  }

  @Override
  public Object getItem(int position) {
    return getGroupModel(position);
  }
}
