/*
 * Binds group member models to list_item_group_member rows. Each row shows a name, an avatar and a
 * divider. The avatar is a rounded image loaded through Universal Image Loader, or a default head
 * when the member has none. The divider's side margins depend on whether the row is the last one.
 * Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.bravevel.patie.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.utils.PatieUtils;

import java.util.List;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class GroupMemberListAdapter extends ItemListAdapter<GroupMemberModel> {

	public GroupMemberListAdapter(ListViewController view,
			List<GroupMemberModel> model) {
		super(view, model);
	}

	@Override
	public GroupMemberModel getItem(int position) {
		return (GroupMemberModel) super.getItem(position);
	}

	/**
	 * Caches the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView list_item_group_member_img_avatar;
		public TextView list_item_group_member_txt_name;
		public View list_item_group_member_divider;
	}

	/**
	 * Java runs this initializer after the superclass constructor returns. The corner radius is 5
	 * dp converted to pixels. An empty URI and a failed load both fall back to head_default_70.
	 * Images are cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default_70)
			.showImageOnFail(R.drawable.head_default_70)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(
					getActivity(), 5))).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	// 将数据绑定到视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means a new row must be inflated and its holder attached. Otherwise
		// the holder stored in the recycled row's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_group_member,
					null);
			holder = new ViewHolder();
			holder.list_item_group_member_img_avatar = (ImageView) convertView
					.findViewById(R.id.list_item_group_member_img_avatar);
			holder.list_item_group_member_txt_name = (TextView) convertView
					.findViewById(R.id.list_item_group_member_txt_name);
			holder.list_item_group_member_divider = convertView
					.findViewById(R.id.list_item_group_member_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取此视图需要显示的信息
		GroupMemberModel model = this.getItem(position);

		holder.list_item_group_member_txt_name.setText(model.getName());

		// The blank case sets the default image explicitly, so a recycled row does not keep the
		// previous member's avatar.
		if (!PatieUtils.isBlank(model.getAvatar())) {
			displayImage(model.getAvatar(),
					holder.list_item_group_member_img_avatar);
		} else {
			holder.list_item_group_member_img_avatar
					.setImageResource(R.drawable.head_default_70);
		}

		// The last row's divider spans the full width, and the others are inset 10 dp on both
		// sides. With 5 rows, position 4 is full width and positions 0 to 3 are inset. Both
		// branches set every margin because recycled rows carry over their old layout params. The
		// top margin of 3 is in raw pixels, not dp.
		if (position == this.getCount() - 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.list_item_group_member_divider
					.getLayoutParams();
			params.setMargins(0, 3, 0, 0);
			holder.list_item_group_member_divider.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.list_item_group_member_divider
					.getLayoutParams();
			params.setMargins(DensityUtils.dipToPx(getActivity(), 10.0f), 3,
					DensityUtils.dipToPx(getActivity(), 10.0f), 0);
			holder.list_item_group_member_divider.setLayoutParams(params);
		}

		return convertView;
	}

	/**
	 * The listener's callbacks are all empty, so loading, failure and placeholders are handled
	 * only by options.
	 */
	private void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

}
