package net.velbelix.android.views.popupmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 依据按钮视图，来绘制这个按钮的半径菜单动画布局.
 */
public class RadialPopupMenu {
	private CustomPopupMenuView menuView = null;
	private PopupWindow popupWindow = null;
	private Context context = null;
	private View anchorButton;
	private int parentWidth;
	private int parentHeight;
	private OnItemSelectedListener listener = null;
	/**
	 * These pixel sizes are used only in the placement math below. The real image size isn't read
	 * here.
	 */
	private int itemWidth = 58, itemHeight = 58;
	private int radius = 120;
	private int anchorLeft, anchorTop;

	public RadialPopupMenu(Context _context) {
		this.context = _context;
	}

	/**
	 * 初始设置弹出菜单的状态信息
	 * 
	 * @param _anchorButton
	 *            原始半径菜单的按钮view（菜单的扇区动画是以这个button为中心）
	 * @param listParent
	 *            列表父节点
	 * @param _buttonResIds
	 *            菜单项图片的资源id
	 */
	public void setup(View _anchorButton, View listParent, final int[] _buttonResIds) {
		this.anchorButton = _anchorButton;
		// listParent must already be laid out, because its width and height are 0 before layout.
		this.parentHeight = listParent.getHeight();
		this.parentWidth = listParent.getWidth();

		int[] listviewLocation = new int[] { 0, 0 };
		listParent.getLocationInWindow(listviewLocation);
		int listTop = listviewLocation[1];
		
		int[] buttonLocation = new int[] { 0, 0 };
		_anchorButton.getLocationInWindow(buttonLocation);// 窗口内的坐标
		// anchorTop is relative to listParent's top, while anchorLeft stays in window coordinates.
		anchorTop = buttonLocation[1] - listTop;
		anchorLeft = buttonLocation[0];

		// Set up the menu
		RelativeLayout view = new RelativeLayout(this.context);
		menuView = new CustomPopupMenuView(this.context);

		// 按窗口位置设置菜单扇区真正方位码（而不是扇形角度方位码）
		byte menuPosition = CustomPopupMenuView.ARC_LEFT_CENTER;
		
		if (anchorLeft < this.parentWidth / 2) {
			// With the defaults, the top band is anchorTop below 178 (120 + 58), and the bottom
			// band is anchorTop above parentHeight minus 178.
			if (anchorTop < radius + itemHeight) {
				menuPosition = CustomPopupMenuView.ARC_TOP_LEFT;
			} else if (anchorTop > this.parentHeight - radius - itemHeight) {
				menuPosition = CustomPopupMenuView.ARC_BOTTOM_LEFT;
			} else {
				menuPosition = CustomPopupMenuView.ARC_LEFT_CENTER;
			}
		} else {
			if (anchorTop < radius + itemHeight) {
				menuPosition = CustomPopupMenuView.ARC_TOP_RIGHT;
			} else if (anchorTop > this.parentHeight - radius - itemHeight) {
				menuPosition = CustomPopupMenuView.ARC_BOTTOM_RIGHT;
			} else {
				menuPosition = CustomPopupMenuView.ARC_RIGHT_CENTER;
			}
		}

		this.menuView.setupMenu(_buttonResIds, menuPosition, radius, 300);
		view.addView(this.menuView);
		this.popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background so that outside taps and the back key dismiss it on older
		// platform versions.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 设置事件响应回调接口
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener _listener) {
		this.listener = _listener;

		CustomPopupMenuView.OnMenuSelectedListener clickit = new CustomPopupMenuView.OnMenuSelectedListener() {
			@Override
			public void onMenuSelected(int index) {
				popupWindow.dismiss();

				if (listener != null) {
					listener.onItemSelected(index);
				}
			}
		};

		// menuView exists only after setup(), so this must be called after it.
		this.menuView.setOnMenuSelectedListener(clickit);
	}

	/**
	 * 将菜单扇区动画显示在按钮中央
	 */
	public void show() {
		
		if (anchorLeft < this.parentWidth / 2) {// 按钮位于左半边
			// For example, a 100 px button and a 58 px item give 21, which centers the left-pinned
			// item on the button.
			int offsetX = (this.anchorButton.getWidth() - itemWidth) / 2;

			if (anchorTop < radius + itemHeight) {// 上边界
				// Raises the popup so the top-pinned item centers on the button. For example, a
				// 100 px button gives -79.
				this.popupWindow.showAsDropDown(anchorButton, offsetX, -(this.anchorButton.getHeight() + itemHeight) / 2);
			} else if (anchorTop > this.parentHeight - radius - itemHeight) {// 下边界
				this.popupWindow.showAsDropDown(anchorButton, offsetX,
						-(this.anchorButton.getHeight() / 2 + menuView.getResizeHeight() - itemHeight / 2));
			} else {// 非上下边界
				this.popupWindow.showAsDropDown(anchorButton, offsetX,
						-(this.anchorButton.getHeight() + menuView.getResizeHeight()) / 2);
			}
			
		} else {
			// For example, a 178 px menu and a 100 px button give -(178 - 50 - 29) = -99, which
			// centers the right-pinned item on the button.
			int offsetX = -(this.menuView.getResizeWidth() - this.anchorButton.getWidth() / 2 - itemWidth / 2);

			if (anchorTop < radius + itemHeight) {// 上边界
				this.popupWindow.showAsDropDown(anchorButton, offsetX, -(this.anchorButton.getHeight() + itemHeight) / 2);
			} else if (anchorTop > this.parentHeight - radius - itemHeight) {// 下边界
				this.popupWindow.showAsDropDown(anchorButton, offsetX,
						-(this.anchorButton.getHeight() / 2 + menuView.getResizeHeight() - itemHeight / 2));
			} else {// 非上下边界
				this.popupWindow.showAsDropDown(anchorButton, offsetX,
						-(this.anchorButton.getHeight() + menuView.getResizeHeight()) / 2);
			}
		}

		// Delayed so the popup's views are laid out before expand reads getLeft/getTop. new
		// Handler() binds to the calling thread's looper, so call show() on the main thread.
		final Handler handler = new Handler();// 延迟100毫秒后展开菜单动画
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				menuView.clickButton();
			}
		}, 100);
	}

	public interface OnItemSelectedListener {
		// 选中菜单项后回调该方法
		public void onItemSelected(int position);
	}
}
