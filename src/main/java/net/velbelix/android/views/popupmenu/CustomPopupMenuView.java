package net.velbelix.android.views.popupmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 自定义半径弹出菜单
 */
@SuppressLint("ViewConstructor")
public class CustomPopupMenuView extends RelativeLayout {

	/**
	 * These are position codes for setupMenu. The same byte is passed unchanged to
	 * RadialMenuAnimator, which reads it against its own code table.
	 */
	public static byte ARC_BOTTOM_RIGHT = 1;// 右下角
	public static byte ARC_BOTTOM_CENTER = 2;// 中下角
	public static byte ARC_BOTTOM_LEFT = 3;// 左下角
	public static byte ARC_LEFT_CENTER = 4;// 左中点
	public static byte ARC_TOP_LEFT = 5;// 左上角
	public static byte ARC_TOP_CENTER = 6;// 中上角
	public static byte ARC_TOP_RIGHT = 7;// 右上角
	public static byte ARC_RIGHT_CENTER = 8;// 右中角

	private boolean laidOut = false;//布局是否已完成
	private boolean expanded = false;//菜单是否被展开
	private int durationMillis = 300;
	private int resizeWidth = 0;//根据自定义菜单显示的时候的宽度，即最大宽度
	private int resizeHeight = 0;//根据自定义菜单显示的时候的高度，即最大高度
	private LinearLayout[] itemLayouts;
	private RelativeLayout buttonContainer;

	private RadialMenuAnimator menuAnimator;//动画处理类
	private Context context;

	public CustomPopupMenuView(Context _ctx) {
		super(_ctx);
		this.context = _ctx;
	}

	/**
	 * 弹出菜单初始设置
	 * 
	 * @param _resIds
	 *            图片资源id封装为一个int的数组
	 * @param _positionCode
	 *            弹出菜单位置code值（上／下／左／右）
	 * @param _radius
	 *            菜单的半径
	 * @param _duration
	 *            展开／收拢的动画时间
	 */
	public void setupMenu(final int[] _resIds, byte _positionCode, final int _radius, int _duration) {
		this.durationMillis = _duration;
		// A code that matches none of the branches keeps these rules. It also leaves the container
		// at MATCH_PARENT, since no size branch applies.
		int positionCode = 12;
		int positionCode2 = 14;

		if (_positionCode == ARC_BOTTOM_RIGHT) {
			positionCode = RelativeLayout.ALIGN_PARENT_RIGHT;
			positionCode2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (_positionCode == ARC_BOTTOM_CENTER) {
			positionCode = RelativeLayout.CENTER_HORIZONTAL;
			positionCode2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (_positionCode == ARC_BOTTOM_LEFT) {
			positionCode = RelativeLayout.ALIGN_PARENT_LEFT;
			positionCode2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (_positionCode == ARC_LEFT_CENTER) {
			positionCode = RelativeLayout.ALIGN_PARENT_LEFT;
			positionCode2 = RelativeLayout.CENTER_VERTICAL;
		} else if (_positionCode == ARC_TOP_LEFT) {
			positionCode = RelativeLayout.ALIGN_PARENT_LEFT;
			positionCode2 = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (_positionCode == ARC_TOP_CENTER) {
			positionCode = RelativeLayout.CENTER_HORIZONTAL;
			positionCode2 = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (_positionCode == ARC_TOP_RIGHT) {
			positionCode = RelativeLayout.ALIGN_PARENT_RIGHT;
			positionCode2 = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (_positionCode == ARC_RIGHT_CENTER) {
			positionCode = RelativeLayout.ALIGN_PARENT_RIGHT;
			positionCode2 = RelativeLayout.CENTER_VERTICAL;
		}

		// Set the size of the parent so that the animation
		// doesn't get clipped
		RelativeLayout.LayoutParams thislps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// The first image is decoded only to size the container. _resIds must therefore be
		// non-empty, and every item is treated as that size.
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), _resIds[0]);
		// 依据定位ARC类型设置整体容器占据背景的高和宽
		if (_positionCode == ARC_BOTTOM_RIGHT || _positionCode == ARC_TOP_RIGHT || _positionCode == ARC_BOTTOM_LEFT
				|| _positionCode == ARC_TOP_LEFT) {
			// Corner codes spread into one quadrant. For example, a 58x58 image with radius 120
			// gives 178x178.
			thislps.width = bit.getWidth() + _radius;
			thislps.height = bit.getHeight() + _radius;
		} else if (_positionCode == ARC_RIGHT_CENTER || _positionCode == ARC_LEFT_CENTER) {
			// Vertically centered codes spread both ways, so the height doubles: 178 wide, 356
			// high.
			thislps.width = bit.getWidth() + _radius;
			thislps.height = (bit.getHeight() + _radius) * 2;
		} else if (_positionCode == ARC_BOTTOM_CENTER || _positionCode == ARC_TOP_CENTER) {
			// Horizontally centered codes double the width instead.
			thislps.width = (bit.getWidth() + _radius) * 2;
			thislps.height = bit.getHeight() + _radius;
		}

		// These are read back through getResizeWidth and getResizeHeight, and both stay 0 until
		// setupMenu has run.
		resizeHeight = thislps.height;
		resizeWidth = thislps.width;// 记录菜单自定义后的大小

		setLayoutParams(thislps);

		RelativeLayout rl1 = new RelativeLayout(context);
		buttonContainer = new RelativeLayout(context);
		itemLayouts = new LinearLayout[_resIds.length];
		// 根据图片添加扇形菜单中项目
		for (int i = 0; i < _resIds.length; i++) {
			ImageView img = new ImageView(context);
			img.setImageResource(_resIds[i]);
			LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(llps);
			// Create the child layout and add the
			// image to it.
			itemLayouts[i] = new LinearLayout(context);
			itemLayouts[i].setId(i + 100);
			itemLayouts[i].addView(img);
			RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlps.alignWithParent = true;

			// Every item gets the same two rules as the container, so all items start stacked at
			// the anchor corner or edge. The animator offsets them from there.
			rlps.addRule(positionCode, RelativeLayout.TRUE);
			rlps.addRule(positionCode2, RelativeLayout.TRUE);

			itemLayouts[i].setLayoutParams(rlps);
			itemLayouts[i].setVisibility(View.INVISIBLE);
			rl1.addView(itemLayouts[i]);
		}

		// Set up the main RelativeLayout
		RelativeLayout.LayoutParams rlps1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlps1.alignWithParent = true;
		rlps1.addRule(positionCode, RelativeLayout.TRUE);
		rlps1.addRule(positionCode2, RelativeLayout.TRUE);
		rl1.setLayoutParams(rlps1);
		// Set up the Button Container
		RelativeLayout.LayoutParams buttonlps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonlps.alignWithParent = true;
		buttonlps.addRule(positionCode, RelativeLayout.TRUE);
		buttonlps.addRule(positionCode2, RelativeLayout.TRUE);
		buttonContainer.setLayoutParams(buttonlps);
		// Set up the button
		RelativeLayout.LayoutParams crosslps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		crosslps.alignWithParent = true;
		crosslps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// Set up the Animator
		menuAnimator = new RadialMenuAnimator(rl1, _positionCode, _radius);
		// Set the click behavior
		buttonContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expanded) {
					// Collapse
					menuAnimator.collapse(durationMillis);
				} else {
					// Expand
					menuAnimator.expand(durationMillis);
				}

				// Flipped after the animator call. collapse() forces it back to false.
				expanded = !expanded;
			}
		});

		addView(rl1);
		addView(buttonContainer);

		laidOut = true;
	}

	@SuppressLint("NewApi")
	public void clickButton() {
		// Runs the same toggle as a tap on the container. Valid only after setupMenu, since
		// buttonContainer is null before then.
		buttonContainer.callOnClick();
	}

	/**
	 * 关闭弹出菜单
	 */
	public void collapse() {
		this.menuAnimator.collapse(durationMillis);
		expanded = false;
	}

	/**
	 * 设置弹出菜单项的点击事件
	 * 
	 * @param _lisner
	 */
	public void setOnMenuSelectedListener(final OnMenuSelectedListener _lisner) {
		// Before setupMenu, itemLayouts is null and nothing gets attached, so call this
		// afterwards.
		if (itemLayouts != null) {
			for (int i = 0; i < itemLayouts.length; i++) {
				if (itemLayouts[i] == null) {
					continue;
				}

				itemLayouts[i].setOnClickListener(new ItemClickListener(i, _lisner));
			}
		}
	}

	/**
	 * 事件处理回调接口
	 */
	public interface OnMenuSelectedListener {
		public void onMenuSelected(int _index);
	}

	public int getResizeWidth() {
		return resizeWidth;
	}

	public int getResizeHeight() {
		return resizeHeight;
	}

	/**
	 * 弹出菜单项选择事件
	 */
	private class ItemClickListener implements View.OnClickListener {

		private int index = 0;
		private OnMenuSelectedListener listener;

		public ItemClickListener(int _index, OnMenuSelectedListener listener) {
			this.index = _index;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// Collapses before notifying. The index is the item's position in the _resIds array
			// given to setupMenu.
			CustomPopupMenuView.this.collapse();

			this.listener.onMenuSelected(index);
		}

	}
}
