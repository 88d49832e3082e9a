/*
 * Shows a draggable floating button over an activity inside a PopupWindow and opens a MyDialog
 * menu when it is tapped. showFloatView inflates and places the button. Its touch listener moves
 * the popup while dragging and snaps it to the nearer side edge on release. Its click listener
 * opens the menu only after a release with no drag. All state is static, shared by both listeners
 * and destoryFloatView; while the popup is showing, further show calls return at once.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.Util;

public class FloatView {

	private static final String TAG = "FloatView";

	static ImageButton mFloatView;
	static LinearLayout mFloatLayout;
	static WindowManager mWindowManager;

	/**
	 * Set by ACTION_UP and cleared by other non-drag events; the click listener reads it to tell a
	 * finished tap from other clicks.
	 */
	static boolean mIsUp;
	/**
	 * Set by a drag and cleared by the next click, so the click that ends a drag never opens the
	 * menu, but the following one can.
	 */
	static boolean mIsMove;

	public static Activity mActivity;
	public static boolean mIsExistsSubView;
	public static KeyBackListener keyBackListener;

	public static ChangeAccountListener changeAccountListener;
	public static int mScreenW;
	static int mPointX;
	static int mPointY;
	public static int mScreenH;

	static PopupWindow popup = null;

	/*
	 * 显示悬浮窗，已在显示时不重复创建
	 */
	public static void showFloatView(final Activity pContext, int pointX,
			int pointY, boolean useLastPoint) {
		if (popup != null && popup.isShowing()) {
			return;
		}

		mActivity = pContext;
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

		mScreenW = mWindowManager.getDefaultDisplay().getWidth();
		if (!useLastPoint)
		{
			mPointX = pointX;
			mPointY = pointY;
		}
		else
		{
			//显示到最左边或者最右边
			if (mScreenW/2 >= mPointX)
			{
				mPointX = 0;
			}
			else{
				mPointX = mScreenW;
			}
		}
		wmParams.x = mPointX;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mFloatLayout = (LinearLayout) inflater.inflate(
				Util.getResID(mActivity, "float_window_float_layout", "layout"), null);
		mFloatView = (ImageButton) mFloatLayout.findViewById(Util.getResID(
				mActivity, "float_window_float_id", "id"));

		/* 浮动小窗口的拖动监听 */
		View.OnTouchListener _Listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect _rect = new Rect();
				v.getDrawingRect(_rect);
				/* 判断触点是否在按钮区域内 */
				boolean isContains = _rect.contains((int) event.getX(),
						(int) event.getY());
				/* 移动 */
				if (MotionEvent.ACTION_MOVE == event.getAction() && !isContains) {
					mFloatView.clearAnimation();
					// Centres the button under the finger: raw x 500 and width 100 give x 450.
					mPointX = ((int) event.getRawX()) - v.getMeasuredWidth()/2;
					mPointY = ((int) event.getRawY()) - v.getMeasuredHeight()/2 - 25; // 状态栏有25的高度
					wmParams.x = mPointX;
					wmParams.y = mPointY;
					popup.update(mPointX, mPointY, -1, -1);
					mIsMove = true;
					mIsUp = false;
					return true;
				}
				/* 抬起 */
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					mFloatView
							.setBackgroundResource(Util.getResID(mActivity, "float_window_icon_up", "drawable"));

					// wmParams.x holds the last dragged x; width 1080 and x 400 give 540 >= 400,
					// which snaps the button to the left edge.
					if (mScreenW / 2 >= wmParams.x) {
						wmParams.x = 0;
						mPointX = 0;
						mFloatView.startAnimation(AnimationUtils
								.loadAnimation(pContext, Util.getResID(
										mActivity, "translate2", "anim")));
					} else {
						mPointX = mWindowManager.getDefaultDisplay().getWidth();
						wmParams.x = mPointX;
						mFloatView.startAnimation(AnimationUtils
								.loadAnimation(pContext, Util.getResID(
										mActivity, "translate", "anim")));
					}
					popup.update(mPointX, mPointY, -1, -1);
					mIsUp = true;
					// Returning false lets the view go on to fire the click listener, which then
					// sees mIsUp set.
					return false;
				}
				mIsUp = false;
				mFloatView.clearAnimation();
				return false;
			}
		};
		mFloatView.setOnTouchListener(_Listener);

		/* 点击小窗口 */
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 抬起且未拖动时弹出菜单 */
				if (mIsUp && !mIsMove) {
					mFloatView.setBackgroundResource(Util.getResID(mActivity,
							"float_window_icon_up", "drawable"));
					MyDialog dialog = new MyDialog(
							mActivity, Util.getResID(mActivity, "Float_Window_Theme_NoTitle_myinfo", "style"));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (keyBackListener != null)
					{
						dialog.addCallBack(keyBackListener);
					}
					dialog.show();
				} else {
					mIsMove = false;
				}
			}
		});
		popup = new PopupWindow(mFloatLayout, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Not focusable, so key and back events keep going to the activity beneath.
		popup.setFocusable(false);
		
		popup.setTouchable(true);
		popup.setOutsideTouchable(false);
		popup.showAtLocation(mFloatView, Gravity.LEFT | Gravity.TOP, mPointX, mPointY);
		popup.update();
	}

	public interface KeyBackListener {
		void onClickBack(boolean dismiss);

	}

	/*
	 * 关闭悬浮窗
	 */
	public static void destoryFloatView(Context pContext) {
		// Does nothing when the window was never shown or is already dismissed.
		if (mFloatLayout != null && popup != null && popup.isShowing())
			popup.dismiss();
	}

}
