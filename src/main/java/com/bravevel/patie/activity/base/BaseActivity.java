/*
 * Base screen for the app's activities, tracking when the whole app moves between foreground and
 * background. onCreate registers the instance with YHApplication through a weak reference, and
 * onDestroy removes it. onStop and onResume share a "top app" flag kept in Prefs. When the app
 * leaves the foreground, onStop saves the flag as false, posts an XMPP disconnect event and
 * cancels pending notifications. On the next onResume, the false flag triggers database file
 * checks (skipped when Prefs.isTopPer is true) and reconnect events, then the flag is saved as
 * true. The class also offers toasts, navigation intents, keyboard collapsing on touch and
 * background image loading that prefers a local jpg over a built-in drawable.
 */
package com.bravevel.patie.activity.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.event.TypeEvent;
import com.bravevel.patie.activity.LoginActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.MainActivity.XmppDisconnectEvent;
import com.bravevel.patie.activity.MainActivity.XmppReconnectEvent;
import com.bravevel.patie.activity.WelcomeActivity;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.utils.AppState;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.IdListHolder;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.widget.FontContextWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

import lib.lhh.fiv.library.FrescoImageView;

public class BaseActivity extends AppCompatActivity {

	// 标记是否自动收起键盘
	private boolean isAutoCollapseSoftInput = true;
	/**
	 * Set to this instance in onCreate and used as the context for Prefs, PatieUtils and intents,
	 * so it is null until onCreate runs.
	 */
	public BaseActivity me = null;
	/**
	 * The same reference object is passed to YHApplication.addActivity in onCreate and to
	 * removeActivity in onDestroy.
	 */
	private WeakReference<Activity> weakReference;
	//=========================================设置背景=========================================================
	private final static String TAG = "Background";
	private String sdcardPath = "file://" + StoragePaths2.getImagePath() + "/";
	/**
	 * Target size for background decoding, 80% of the screen in each direction, computed in
	 * onCreate.
	 */
	private int bgWidth;
	private int bgHeight;

	protected boolean isInnerShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		weakReference = new WeakReference<Activity>(this);
		YHApplication.addActivity(weakReference);


		// Casting to int truncates; for example, a 1080 x 1920 screen gives 864 x 1536, passed to
		// the image loader as a Point.
		bgWidth = (int) (DensityUtils.getScreenWidth(this) * 0.8);
		bgHeight = (int) (DensityUtils.getScreenHeight(this) * 0.8);

	}


	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping happens before super is called, so the activity's base context, and anything
		// later built from it, is the font-wrapped one.
		super.attachBaseContext(FontContextWrapper.wrap(newBase));
	}


	@Override
	protected void onStop() {
		super.onStop();
		// This is checked after super.onStop; false means the whole app has left the foreground,
		// not just this activity handing over to another screen of the app.
		boolean  isTopActivity = PatieUtils.isAppInForeground(me);
		// While AppState reports a file selection in progress, the app counts as still active and
		// nothing is torn down.
		if (!isTopActivity&&!AppState.getInstance().getSelectFile()) {
			// 保存
			Prefs.saveTopApp(me, isTopActivity);
			YHApplication.getInstance().getEventBus().post(new XmppDisconnectEvent());
			YHApplication.getInstance().setScreenOff(true);
			//清除所有的通知
			NotificationManager mNotificationManager = ((NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE));


			// Each pass cancels and removes element i, then steps i back so the element shifted
			// into slot i is not skipped; for example, [5, 9] cancels 5, leaves [9], returns to
			// index 0 and cancels 9, ending with an empty list.
			for (int i = 0; i < IdListHolder.getInstance().getPendingIds().size(); i++) {
				int notifiId = IdListHolder.getInstance().getPendingIds().get(i);
				mNotificationManager.cancel(notifiId);
				IdListHolder.getInstance().getPendingIds().remove(i);
				// 删除后下标回退，逐个清除
				i--;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false only if onStop saved it so, or if it was never saved, so this branch
		// runs on a return from the background, not on moves between the app's own screens.
		boolean isTopActivity = Prefs.isTopApp(me);
		if (!isTopActivity) {
			if(!Prefs.isTopPer(me)){
				checkDB();
			}
			YHApplication.getInstance().setScreenOff(false);
			// The login type is saved before the reconnect event is posted.
			Prefs.saveLoginType(me,"2");
			YHApplication.getInstance().getEventBus().post(new XmppReconnectEvent());
			YHApplication.getInstance().getEventBus().post(new TypeEvent(20));
		}
		// Saved as true on every resume, so later onStop/onResume pairs inside the app don't
		// repeat the reconnect.
		Prefs.saveTopApp(me, true);
	}

	/**
	 * Checks, in order, the root directory, the database file and its "-journal" file; the first
	 * one missing calls exitAPPforNoDB, and if all exist nothing happens.
	 */
	private void checkDB(){
		String appPath = StoragePaths.getPostRootPath();
		File appFile = new File(appPath);
		if(!appFile.exists()){
			exitAPPforNoDB();
		}else {
			String yunpostDBPath = StoragePaths2.getDatabasePath();
			String yunpostDB_journalPath = StoragePaths2.getDatabasePath()+"-journal";
			File dbFile = new File(yunpostDBPath);
			if(!dbFile.exists()){
				exitAPPforNoDB();
			}else{
				File journalFile = new File(yunpostDB_journalPath);
				if(!journalFile.exists()){
					exitAPPforNoDB();
				}
			}
		}
	}

	private void exitAPPforNoDB(){
		// Finishes every registered activity except WelcomeActivity, then brings it up through
		// logoutFormessage with an empty message.
		YHApplication.getInstance().finishActivitiesExcept(WelcomeActivity.class.getName());
		logoutFormessage("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YHApplication.removeActivity(weakReference);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	public void showToast(String msg) {
		// A toast is skipped once the activity is finishing.
		if (!isFinishing()) {
			ToastHelper.showToast(this, msg, Toast.LENGTH_SHORT);
		}
	}

	public void showToast(int msgID) {
		if (!isFinishing()) {
			ToastHelper.showToastById(this, msgID, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取数据库的帮助类
	 */
	public DatabaseHelper getHelper() {
		// Asks OpenHelperManager on every call; unlike BaseFragment, no helper is cached here.
		return OpenHelperManager.getHelper(this, DatabaseHelper.class);
	}

	public void setBackButton(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 触摸事件监听，点击非软键盘区域时收起键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's onTouchEvent gets only touches that no view consumed, so tapping empty
		// space hides the keyboard while the flag is true.
		if (isAutoCollapseSoftInput) {
			collapseSoftInputMethod();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 收起键盘
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The decor view's window token identifies the window whose keyboard is hidden,
			// whichever view has focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 点击不是编辑框区域，时候应收起软键盘
	 *
	 * @param isAutoCollapse
	 */
	public void setAutoCollapseSoftInput(boolean isAutoCollapse) {
		isAutoCollapseSoftInput = isAutoCollapse;
	}

	/**
	 * Sends the EXIT_APP action to WelcomeActivity; CLEAR_TOP finishes activities above an
	 * existing instance, and SINGLE_TOP delivers the intent to that instance instead of creating a
	 * new one.
	 */
	public void  exit(){
		Intent intent=new Intent();
		intent.setClass(me,WelcomeActivity.class);
		intent.setAction("EXIT_APP");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	public void toLogin(){
		Intent intent=new Intent();
		intent.setClass(this,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	public void toHome( boolean isAuto){
		Intent intent=new Intent();
		intent.setClass(this,MainActivity.class);
		// The isAuto value reaches MainActivity as a boolean extra.
		intent.putExtra("isAuto",isAuto);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	/**
	 * Same flags as exit, but with the LOGINMESSAGE action and the message as an extra;
	 * exitAPPforNoDB calls it with "".
	 */
	public void logoutFormessage(String message){
		Intent intent=new Intent();
		intent.setClass(me,WelcomeActivity.class);
		intent.setAction("LOGINMESSAGE");
		intent.putExtra("message",message);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void toLoginForMseeage(String message){
		Intent intent=new Intent();
		intent.setClass(me,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// showMessage is set to true so that LoginActivity receives the message along with a flag.
		intent.putExtra("showMessage",true);
		intent.putExtra("message",message);
		startActivity(intent);
	}
	protected void setAppBg(FrescoImageView appBg, int defaultDrawableId){
			AppBackgroundModel appBackgroundModel = AppBackgrounds.getAppBackground();
			String path = null;
			if (appBackgroundModel == null) {//如果用户没有选择过背景

				path = getPath(defaultDrawableId,path);
				if (isHasFile(path)) {
					Log.d(TAG, "加载了本地背景图" + path);
					FrescoImageLoader.displayImageResized(appBg, path, R.color.gray, true, new Point(bgWidth, bgHeight));
				} else {
					Log.d(TAG, "加载了内建背景图" + path);
					FrescoImageLoader.displayBuiltInImage(appBg, defaultDrawableId, 0f, new Point(bgWidth, bgHeight));
				}
			} else {
				if (appBackgroundModel.isAppBuildInPicture()) {

					path = getPath(appBackgroundModel.getBuildInId(),path);
					if (isHasFile(path)) {
						Log.d(TAG, "加载了本地背景图" + path);
						FrescoImageLoader.displayImageResized(appBg, path, R.color.gray, true, new Point(bgWidth, bgHeight));
					} else {
						Log.d(TAG, "加载了内建背景图" + path);
						FrescoImageLoader.displayBuiltInImage(appBg, appBackgroundModel.getBuildInId(), 0f, new Point(bgWidth, bgHeight));
					}
				} else {
					FrescoImageLoader.displayImageResized(appBg, appBackgroundModel.getImagePath(), R.color.gray, true, new Point(bgWidth, bgHeight));
				}
			}
	}

	/**
	 * Maps the five known background drawables to jpg names; any other id returns the path
	 * argument unchanged, which is null at both call sites, so isHasFile fails and the built-in
	 * drawable is shown.
	 */
	private String getPath(int defaultDrawableId,String path){
		switch (defaultDrawableId) {
			case R.drawable.bg_login_3x:
				path = sdcardPath + "bg_login_3x.jpg";
				break;
			case R.drawable.bg_me_3x:
				path = sdcardPath + "bg_me_3x.jpg";
				break;
			case R.drawable.bg_quan_3x:
				path = sdcardPath + "bg_quan_3x.jpg";
				break;
			case R.drawable.bg_hui_3x:
				path = sdcardPath + "bg_hui_3x.jpg";
				break;
			case R.drawable.bg_search_3x:
				path = sdcardPath + "bg_search_3x.jpg";
				break;
		}

		return path;


	}

	protected boolean isHasFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			// File needs a plain filesystem path, so the URI scheme added by sdcardPath is removed
			// first; null or empty paths return false without touching the disk.
			File file = new File(path.replace("file://", ""));
			return file.exists();
		}
		return false;
	}


}
