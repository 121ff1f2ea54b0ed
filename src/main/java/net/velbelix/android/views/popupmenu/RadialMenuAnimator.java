package net.velbelix.android.views.popupmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 半径弹出菜单的扇形展开／收拢动画
 */
public class RadialMenuAnimator {

	/**
	 * 菜单展开方向的方位码
	 */
	public static byte ARC_90_TOP_LEFT = 1;//左上角
	public static byte ARC_180_TOP_LEFT = 2;//左上角
	public static byte ARC_90_TOP_RIGHT = 3;//右上角
	public static byte ARC_180_TOP_RIGHT = 4;//右上角
	public static byte ARC_90_BOTTOM_RIGHT = 5;//右下角
	public static byte ARC_180_BOTTOM_LEFT = 6;//左下角
	public static byte ARC_90_BOTTOM_LEFT = 7;//左下角
	public static byte ARC_180_TOP_LEFT_ALT = 8;//左上角
	

	private ViewGroup container;//整个自定义菜单的根view
	private final int childCount;// 菜单项的个数
	private double arcAngle = 180;// 菜单展开的扇形角度
	/**
	 * A sign of -1 flips that axis: x moves left and y moves up, since screen y grows downward.
	 */
	private byte xSign = 1;// x轴的符号（正／负）
	private byte ySign = 1;// y轴的符号 （正／负）
	public final int radius;// 菜单的半径
	private boolean expanding = false;//菜单展开的状态
	private List<ViewPropertyAnimator> animators = new ArrayList<ViewPropertyAnimator>();//集合也是排序

	// positionCode指定展开的八大方位
	private int positionCode;

	/**
	 * @param _parent
	 *            根view
	 * @param _positionCode
	 *            展开方位码
	 * @param _radius
	 *            自定义圆的半径
	 */
	public RadialMenuAnimator(ViewGroup _parent, int _positionCode, int _radius) {
		this.positionCode = _positionCode;
		this.container = _parent;
		// Children are counted and bound to animators once, here. The container must be fully
		// populated first, because expand and collapse look up animators by child position.
		this.childCount = this.container.getChildCount();
		this.radius = _radius;
		for (int i = 0; i < this.childCount; i++) {
			View v = this.container.getChildAt(i);
			ViewPropertyAnimator animator = ViewPropertyAnimator.animate(v);
			this.animators.add(animator);
		}

		// 为每个状态设置扇形角度和轴的符号
		if (_positionCode == ARC_90_TOP_LEFT) {
			arcAngle = 90;
			xSign = -1;
			ySign = -1;
		} else if (_positionCode == ARC_180_TOP_LEFT) {
			arcAngle = 180;
			xSign = -1;
			ySign = -1;
		} else if (_positionCode == ARC_90_TOP_RIGHT) {
			arcAngle = 90;
			xSign = 1;
			ySign = -1;
		} else if (_positionCode == ARC_180_TOP_RIGHT) {
			arcAngle = 180;
			xSign = 1;
			ySign = -1;
		} else if (_positionCode == ARC_90_BOTTOM_RIGHT) {
			arcAngle = 90;
			xSign = 1;
			ySign = 1;
		} else if (_positionCode == ARC_180_BOTTOM_LEFT) {
			arcAngle = 180;
			xSign = -1;
			ySign = 1;
		} else if (_positionCode == ARC_90_BOTTOM_LEFT) {
			arcAngle = 90;
			xSign = -1;
			ySign = 1;
		} else if (_positionCode == ARC_180_TOP_LEFT_ALT) {
			arcAngle = 180;
			xSign = -1;
			ySign = -1;
		}
	}

	/**
	 * （每个方位代表不同的象限，即xy坐标系中的正负）（180度特殊）
	 * 
	 * @param durationMillis
	 *            动画持续时间
	 */
	public void expand(int durationMillis) {
		this.expanding = true;
		for (int i = 0; i < this.container.getChildCount(); i++) {
			LinearLayout inoutimagebutton = (LinearLayout) this.container.getChildAt(i);
			// Spreads the items evenly from 0 to arcAngle. For example, 4 items over 90 degrees
			// gives a 30 degree step.
			double offangle = this.childCount > 1 ? this.arcAngle / (this.childCount - 1) : 0;

			double deltaX;
			double deltaY;
			// 这两个方位的菜单项沿竖直方向排开，x与y互换
			if (this.positionCode == ARC_180_TOP_RIGHT || this.positionCode == ARC_180_TOP_LEFT_ALT) {
				deltaX = radius * Math.sin(i * offangle * Math.PI / 180);
				deltaY = radius * Math.cos(i * offangle * Math.PI / 180);
			} else {
				deltaY = radius * Math.sin(i * offangle * Math.PI / 180);
				deltaX = radius * Math.cos(i * offangle * Math.PI / 180);
			}

			ViewPropertyAnimator viewPropertyAnimator = animators.get(i);
			// Clears any collapse listener still attached, so a collapse cut short by this expand
			// won't hide the item.
			viewPropertyAnimator.setListener((Animator.AnimatorListener) null);
			inoutimagebutton.setVisibility(View.VISIBLE);
			viewPropertyAnimator.setDuration(durationMillis);
			// Passes the rest position plus the signed offset. With radius 120, the item at 30
			// degrees sits about 103.9 across and 60 along y.
			viewPropertyAnimator.x((float) (inoutimagebutton.getLeft() + (xSign * deltaX)))
					.y((float) (inoutimagebutton.getTop() + (ySign * deltaY)));
		}
	}

	/**
	 * 关闭菜单
	 * 
	 * @param durationMillis
	 *            持续时间
	 */
	public void collapse(int durationMillis) {
		this.expanding = false;
		for (int i = 0; i < this.container.getChildCount(); i++) {
			LinearLayout inoutimagebutton = (LinearLayout) this.container.getChildAt(i);
			ViewPropertyAnimator viewPropertyAnimator = animators.get(i);
			viewPropertyAnimator.setListener((Animator.AnimatorListener) null);
			viewPropertyAnimator.setDuration(durationMillis);
			viewPropertyAnimator.x((float) inoutimagebutton.getLeft()).y((float) inoutimagebutton.getTop());

			// Attached after the collapse values are passed. It hides the item only if no expand
			// has come in between.
			viewPropertyAnimator.setListener(new CollapseAnimatorListener(inoutimagebutton));

		}

	}

	private class CollapseAnimatorListener implements Animator.AnimatorListener {
		private View target;

		public CollapseAnimatorListener(View _target) {
			this.target = _target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// expand() sets expanding to true, so an item that was expanded again meanwhile stays
			// visible.
			if (!expanding) {
				this.target.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}
}
