/*
 * Application singleton that sets up the shared services at process start and hands them out to
 * the rest of the app: an HTTP request queue, an event bus, image loaders, four background job
 * queues and an XMPP connection. onCreate stores the instance first, then installs a crash
 * handler, and only then builds the other services, so later calls to getInstance and every getter
 * rely on onCreate having run. A crash is logged to a file and the process is killed and
 * relaunched at the main activity. It also keeps per-key lock flags and counters in plain maps, a
 * list of live activities held weakly, and small session values such as the token and chat id.
 */
package com.bravevel.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.bravevel.base.network.request.OkHttpStack;

import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.base.util.StorageDirs;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class YHApplication extends MultiDexApplication {
	private RequestQueue requestQueue;
	private EventBus eventBus;
	/**
	 * Static list of weakly held activities, so registering one here does not keep a finished
	 * activity in memory; it is created in onCreate, so addActivity and removeActivity only work
	 * after that.
	 */
	private static ArrayList<WeakReference<Activity>> activities = null;
	private ImageLoader imageLoader;
	private PendingIntent restartIntent;
	private String token = null;
	private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
	/**
	 * Insertion-ordered, so the crash log lists the version entries first and the Build fields
	 * after them; calling collectDeviceInfo again overwrites the same keys rather than adding new
	 * ones.
	 */
	private Map<String, String> deviceInfo = new LinkedHashMap<String, String>();
	private AbstractXMPPConnection xmppConnection;
	/**
	 * The four maps below key flags and counters by a caller-chosen suffix; a key that was never
	 * set reads as false or 0.
	 */
	private Map<String, Boolean> syncLocks = new LinkedHashMap<String, Boolean>();
	private Map<String, Integer> syncCounts = new LinkedHashMap<String, Integer>();
	private Map<String, Integer> asyncCounts = new LinkedHashMap<String, Integer>();
	private Map<String, Boolean> asyncLocks = new LinkedHashMap<String, Boolean>();
	private ImageLoaderConfiguration.Builder imageLoaderBuilder = null;

	private JobManager networkJobManager;
	private JobManager postJobManager;
	private JobManager receiveJobManager;
	private JobManager localJobManager;

	/**
	 * Default handler for any thread: it logs the throwable, snapshots device info, writes the
	 * crash file, then schedules restartIntent on the alarm clock for right now before killing the
	 * process. The alarm has to be set before restartApp, because killProcess does not return.
	 */
	private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e("AgentApplication", "AgentApplication", ex);
			collectDeviceInfo();
			saveCrashLog(ex);
			// 立即重启
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
			restartApp();
		}
	};
	private static AtomicReference<YHApplication> instance = new AtomicReference<YHApplication>();
	private Stack<String> activityStack = null;

	private String chatId = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first because initImageLoader and the crash handler reach the application through
		// getInstance.
		instance.set(this);

		// Installed before the other services are built, so a crash while they start is still
		// logged and followed by a restart.
		setupCrashRestart();

		initJobManagers();

		// 图片配置
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build();
		Fresco.initialize(this, config);

		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		// TSL验证
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack(context.getSocketFactory()));
		SDKInitializer.initialize(this);// 百度地图
		eventBus = EventBus.getDefault();
		// Must exist before any activity registers through addActivity.
		activities = new ArrayList<WeakReference<Activity>>();
		initImageLoader();
		initAnalytics();
	}

	private void initAnalytics() {
		TCAgent.LOG_ON = true;
		TCAgent.init(this, UrlConfig.getMetaData(this, "TD_APP_ID"), UrlConfig.getMetaData(this, "TD_CHANNEL_ID"));
		TCAgent.setReportUncaughtExceptions(false);
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader() {

		// Each call gets a fresh builder, so the settings below start from defaults every time
		// this runs.
		ImageLoaderConfiguration.Builder config = YHApplication.getInstance().getImageLoaderBuilder();

		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(StorageDirs.getImageCacheDir())));
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Limit MemoryCache
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int memoryCacheSize = maxMemory / 8;
		config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(memoryCacheSize));

		// Destroying an already initialised loader lets this method run again to rebuild the
		// configuration, which init on its own would not allow.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config.build());
		YHApplication.getInstance().setImageLoader(ImageLoader.getInstance());
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public ImageLoaderConfiguration.Builder getImageLoaderBuilder() {
		this.imageLoaderBuilder = new ImageLoaderConfiguration.Builder(YHApplication.getInstance());
		return this.imageLoaderBuilder;
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		// Finishes every activity still alive in the list, then kills the process; nothing runs
		// after killProcess.
		for (WeakReference<Activity> activityWeakReference : activities) {
			Activity activity = activityWeakReference.get();
			if (activity != null) {
				activity.finish();
			}
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void finishActivitiesExcept(String activityName) {
		for (WeakReference<Activity> activityWeakReference : activities) {
			Activity activity = activityWeakReference.get();
			// Compares the fully qualified class name, so activityName must be a name such as
			// com.bravevel.patie.activity.MainActivity, not the short form.
			if (activity != null && !activity.getClass().getName().equals(activityName)) {
				activity.finish();
			}
		}
	}

	public void collectDeviceInfo() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// Stores the text "null" when the version name is missing, so the log always has a
				// value for this key.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("VERSION_NAME", versionName);
				deviceInfo.put("VERSION_CODE", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("YHApplication", "an error occured when collect package info", e);
		}
		// Reads every static Build field by reflection; a field whose value is null throws on
		// toString, and the per-field catch skips just that one.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("YHApplication", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("YHApplication", "an error occured when collect crash info", e);
			}
		}
	}

	private void initJobManagers() {
		// Shared by all four job queues: debug output is turned off, and the format arguments are
		// dropped, so only the raw text is logged.
		CustomLogger logger = new CustomLogger() {

			@Override
			public boolean isDebugEnabled() {
				return false;
			}

			@Override
			public void d(String text, Object... args) {
				Log.d("YHJobManager", String.format("Text:%s", text));
			}

			@Override
			public void e(Throwable t, String text, Object... args) {
				Log.e("YHJobManager", String.format("Text:%s", text));
			}

			@Override
			public void e(String text, Object... args) {
				Log.e("YHJobManager", String.format("Text:%s", text));
			}
		};

		// The post queue and the receive queue each have exactly one consumer, so jobs in each of
		// them run one at a time.
		Configuration postJobConfig = new Configuration.Builder(this).minConsumerCount(1) // always
				.maxConsumerCount(1) // up to 1 consumers at a time
				.loadFactor(1) // 1 consumer per each 1 jobs
				.consumerKeepAlive(120) // wait 2 minute
				.id("PostJobManager").customLogger(logger).build();
		postJobManager = new JobManager(this, postJobConfig);

		Configuration receiveJobConfig = new Configuration.Builder(this).minConsumerCount(1).maxConsumerCount(1)
				.loadFactor(1).consumerKeepAlive(120) // wait 2 minute
				.id("ReceiveJobManager").customLogger(logger).build();

		receiveJobManager = new JobManager(this, receiveJobConfig);

		// The local and network queues grow one consumer per two waiting jobs, up to five; for
		// example 6 queued jobs give 3 consumers, and 20 give 5.
		Configuration localJobConfig = new Configuration.Builder(this).minConsumerCount(1) // always
				.maxConsumerCount(5) // up to 5 consumers at a time
				.loadFactor(2) // 1 consumer per each 2 jobs
				.consumerKeepAlive(120) // wait 2 minute
				.id("LocalJobManager").customLogger(logger).build();
		localJobManager = new JobManager(this, localJobConfig);

		Configuration netJobConfig = new Configuration.Builder(this).minConsumerCount(1) // always
				.maxConsumerCount(5) // up to 5 consumers at a time
				.loadFactor(2) // 1 consumer per each 2 jobs
				.consumerKeepAlive(120) // wait 2 minute
				.id("NetworkJobManager").customLogger(logger).build();
		networkJobManager = new JobManager(this, netJobConfig);
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	public void saveCrashLog(Throwable ex) {
		// Builds the file body as one key=value line per device-info entry, followed by the stack
		// trace and then each cause in the chain.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = timeFormat.format(new Date());
			// The name combines the local time in yyyy-MM-dd-HH-mm-ss form with the epoch
			// milliseconds, so two crashes within the same second still get different names.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			// Without mounted external storage nothing is written, and the crash is kept only in
			// logcat.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath() + "/yunpost/log/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("YHApplication", "an error occured while writing file...", e);
		}
	}

	/** Installs the crash handler that restarts MainActivity after a crash */
	private void setupCrashRestart() {
		Intent intent = new Intent();
		// Uses explicit package and class strings, so the relaunch target does not depend on this
		// class's package.
		intent.setClassName("com.bravevel.patie", "com.bravevel.patie.activity.MainActivity");
		restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public JobManager getPostJobManager() {
		return postJobManager;
	}

	public JobManager getReceiveJobManager() {
		return receiveJobManager;
	}

	public JobManager getNetworkJobManager() {
		return networkJobManager;
	}

	public static YHApplication getInstance() {
		return instance.get();
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Created on first request; it is separate from the weak activity list and holds names only.
	 */
	public Stack<String> getActivityStack() {
		if (activityStack == null) {
			activityStack = new Stack<String>();
		}
		return activityStack;
	}

	public EventBus getEventBus() {
		return this.eventBus;
	}

	public String getToken() {
		// Returns an empty string while no token is set, so callers can concatenate or send it
		// without a null check.
		return token == null ? "" : token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private static int defaultTimeout = 10 * 1000;
	private static int httpPort = 80;
	private static int httpsPort = 443;

	private boolean screenOff = false;

	/**
	 * Tolerates a null list and null entries because it can run from the crash handler before
	 * onCreate has finished.
	 */
	private void restartApp() {
		if (activities != null) {
			for (WeakReference<Activity> activity : activities) {
				Activity referent = activity == null ? null : activity.get();
				if (referent != null) {
					referent.finish();
				}
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void removeActivity(WeakReference<Activity> activity) {
		activities.remove(activity);
	}

	public static void addActivity(WeakReference<Activity> activity) {
		activities.add(activity);
	}

	public ArrayList<WeakReference<Activity>> getActivities() {
		return activities;
	}

	/**
	 * Only builds and stores the connection object; no connect or login happens here, so the
	 * caller has to take it from getXmppConnection to do that.
	 */
	public void connectXmpp(String jid, String token, String res, String domain, String dev_name, String dev_id,
			String login_type) {

		XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();

		configBuilder.setUsernameAndPassword(jid, token);
		configBuilder.setdDev_name(dev_name);
		configBuilder.setDev_id(dev_id);
		configBuilder.setLogin_type(login_type);
		configBuilder.setResource(res);
		// The IM host setting may carry a port, "host:port" (UrlConfig.getImHost)
		int colon = domain.lastIndexOf(':');
		if (colon > 0) {
			configBuilder.setPort(Integer.parseInt(domain.substring(colon + 1)));
			domain = domain.substring(0, colon);
		}
		configBuilder.setHost(domain);
		configBuilder.setServiceName("im.example");
		configBuilder.setDebuggerEnabled(false);
		// Uses TLS when the server offers it and otherwise continues unencrypted, with the
		// default-trust context and hostname verifier set below.
		configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible);
		configBuilder.setSendPresence(false);
		configBuilder.setConnectTimeout(30000);
		configBuilder.setKeepAlive(60000);

		// TSL验证
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		configBuilder.setCustomSSLContext(context);
		configBuilder.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		// 开启Debug模式
		SmackConfiguration.DEBUG = true;
		// This reply timeout is a process-wide Smack default, so it also applies to connections
		// made elsewhere.
		SmackConfiguration.setDefaultPacketReplyTimeout(30000);

		xmppConnection = new XMPPTCPConnection(configBuilder.build()); // 创建连接实例

		// USER mode fills the from address of outgoing stanzas with the logged-in user.
		xmppConnection.setFromMode(XMPPConnection.FromMode.USER);

	}

	public AbstractXMPPConnection getXmppConnection() {
		return xmppConnection;
	}

	public void setXmppConnection(AbstractXMPPConnection xmppConnection) {
		this.xmppConnection = xmppConnection;
	}

	/**
	 * Only records a flag: it never blocks or checks an existing lock, always returns true, and
	 * release always returns false. Callers have to test isSyncLocked themselves.
	 */
	public boolean acquireSyncLock(String suffix) {
		this.syncLocks.put(suffix, true);
		Log.e("lockSyncRun", suffix);
		return true;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public boolean releaseSyncLock(String suffix) {
		this.syncLocks.put(suffix, false);
		Log.e("releaseSyncRun", suffix);
		return false;
	}

	public int getSyncCount(String suffix) {
		return syncCounts.get(suffix) == null ? 0 : syncCounts.get(suffix);
	}

	/**
	 * Clamped at zero, so decrementing an absent or zero count stores 0 (0 - 1 = -1, reset to 0)
	 * instead of a negative value.
	 */
	public int decrementSyncCount(String suffix) {
		int count = syncCounts.get(suffix) == null ? 0 : syncCounts.get(suffix);
		count -= 1;
		if (count < 0) {
			count = 0;
		}
		syncCounts.put(suffix, count);
		return count;
	}

	public boolean releaseAsyncLock(String suffix) {
		this.asyncLocks.put(suffix, false);
		return false;
	}

	public int getAsyncCount(String suffix) {
		return asyncCounts.get(suffix) == null ? 0 : asyncCounts.get(suffix);
	}

	/**
	 * Same zero floor as the sync counter: an absent key is read as 0 and stays 0.
	 */
	public int decrementAsyncCount(String suffix) {
		int count = asyncCounts.get(suffix) == null ? 0 : asyncCounts.get(suffix);
		count -= 1;
		if (count < 0) {
			count = 0;
		}
		asyncCounts.put(suffix, count);
		return count;
	}

	/**
	 * Like acquireSyncLock, this sets the flag unconditionally and always returns true.
	 */
	public boolean acquireAsyncLock(String suffix) {
		this.asyncLocks.put(suffix, true);
		return true;
	}

	public boolean isSyncLocked(String suffix) {
		return this.syncLocks.get(suffix) == null ? false : this.syncLocks.get(suffix);
	}

	/**
	 * No upper bound; every call adds one to the stored value, and an absent key starts from 0.
	 */
	public int incrementSyncCount(String suffix) {
		int count = syncCounts.get(suffix) == null ? 0 : syncCounts.get(suffix);
		count += 1;
		syncCounts.put(suffix, count);
		return count;
	}

	public boolean isAsyncLocked(String suffix) {
		return this.asyncLocks.get(suffix) == null ? false : this.asyncLocks.get(suffix);
	}

	/**
	 * Starts from 0 for an unknown suffix and stores the new value, so the first call returns 1.
	 */
	public int incrementAsyncCount(String suffix) {
		int count = asyncCounts.get(suffix) == null ? 0 : asyncCounts.get(suffix);
		count += 1;
		asyncCounts.put(suffix, count);
		return count;
	}

	/**
	 * Logs every read and write of the flag at error level.
	 */
	public boolean isScreenOff() {
		Log.e("isScreenOff", screenOff + "");
		return screenOff;
	}

	public void setScreenOff(boolean isScreenOff) {
		Log.e("isScreenOff", isScreenOff + "");
		this.screenOff = isScreenOff;
	}
}
