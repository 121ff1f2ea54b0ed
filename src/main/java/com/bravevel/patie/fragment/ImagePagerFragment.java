/*
 * Shows every image message of one conversation in a full-screen swipeable pager, opened at a
 * chosen message. It also fetches images that are not yet stored locally, saves images to the
 * gallery, adds them to favorites and acts on QR codes found in them. Messages come from
 * ChatMsgStore.listImageMsgs(fromJid) into imageMessages, a list that the adapter also holds. Each
 * page shows the best local copy it has; otherwise a download-token request returns a URL, the
 * image is loaded from it, and the local path is written back to both the database and the list.
 * onCreate must read the arguments first, and onCreateView must then run initViews, bindListeners
 * and initData in that order, because the listeners and the data setup use the views that
 * initViews finds. A long press opens a menu, and its QR choice passes a decoded link to
 * handleQrCode, which opens a contact, a group chat, a group join screen or a web view.
 */
package com.bravevel.patie.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.photo.PhotoView;
import com.lib.photo.listener.OnPhotoTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.network.request.JsonObjectRequest;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.util.FileOpener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ChatImageGridActivity;
import com.bravevel.patie.activity.GroupJoinConfirmActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.WebViewActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.form.FavoriteAddForm;
import com.bravevel.patie.form.FavoriteAttachments;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.form.PersonInfoJobForm;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.model.ContactSearchArrayDataModel;
import com.bravevel.patie.model.ContactSearchModel;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.request2.TokenJsonRequest;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.zxing.BitmapLuminanceSource;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgFile;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.LoadingDialog;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Needs the arguments "fromJid" and "currentMessage", and finishes its host activity when it
 * closes.
 */
public class ImagePagerFragment extends BaseFragment {

	/**
	 * Conversation id. It selects the image messages, scopes the database updates and is passed on
	 * to the image grid screen.
	 */
	private String fromJid = null;
	/**
	 * Message to open first. It is matched against the list by msgId only, so a copy with the same
	 * id still counts as a match.
	 */
	private ChatMsg currentMessage = null;

	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so the fragment must be created with an
		// argument bundle.
		Bundle bundle = getArguments();
		fromJid = bundle.getString("fromJid");
		currentMessage = (ChatMsg) bundle.getSerializable("currentMessage");
	}

	/**
	 * Moves the pager to a new current message without reloading imageMessages. It works only
	 * after onCreateView has set viewPager and the list, and a message not in the list falls back
	 * to page 0.
	 */
	public void updateFromIntent(Intent intent) {
		fromJid = intent.getStringExtra("fromJid");
		currentMessage = (ChatMsg) intent.getSerializableExtra("currentMessage");

		int currentIndex = indexOfCurrentMessage(imageMessages);
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);

		// initViews must come first, because bindListeners and initData use viewPager, hdButton
		// and gridButton.
		initViews(rootView);
		bindListeners();
		initData();

		return rootView;
	}

	/**
	 * Created lazily and shared by showProgress and hideProgress. Only the HD download path uses
	 * it, so one dialog covers one original-image fetch.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Creates the dialog on first use and shows it only when it is hidden, so repeated calls never
	 * stack dialogs.
	 */
	private void showProgress() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setMessage("下载中...");
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so calling it when nothing was shown does nothing
	 * visible.
	 */
	private void hideProgress() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void bindListeners() {
		// Fetches the original of the page that is current at click time, using the file key
		// parsed from that message's JSON body.
		hdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatMsg model = imageMessages.get(viewPager.getCurrentItem());
				YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);
				loadHdImageByKey(image.getBody().getFilekey(), viewPager.getCurrentItem());
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The message JSON is parsed again on every page change, because the list keeps
				// only the raw message string.
				YHMsgImage image = JSON.parseObject(imageMessages.get(position).getMessage(), YHMsgImage.class);
				// The HD button is offered only when the sender marked the image as HD ("1") and
				// no local HD path has been stored yet.
				if (image.getBody().getIsHD().equals("1") && PatieUtils.isBlank(imageMessages.get(position).getHdUrl())) {
					if (!PatieUtils.isBlank(image.getBody().getFilesize())) {
						String floatFileSize = image.getBody().getFilesize();
						// The size may arrive as a decimal string. For example, "2048.5" is cut to
						// "2048" before Long.valueOf, which would throw on the fraction.
						if (image.getBody().getFilesize().indexOf(".") != -1) {
							floatFileSize = floatFileSize.substring(0, image.getBody().getFilesize().indexOf("."));
						}
						String fileSize = PatieUtils.formatFileSize(Long.valueOf(floatFileSize));
						hdButton.setText("查看原图" + "(" + fileSize + ")");
					}
					hdButton.setVisibility(View.VISIBLE);

				} else {
					hdButton.setVisibility(View.GONE);
				}
				// Each page change shows the grid button and posts its own hide after 5000 ms.
				// Earlier posts still run, so the button can vanish sooner than 5 s after the
				// latest swipe.
				gridButton.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gridButton.setVisibility(View.GONE);
					}
				}, 5000);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private DisplayImageOptions displayOptions;

	/**
	 * Also caches on disk. The callbacks build their local path from the disk-cache file name of
	 * the downloaded URI.
	 */
	private DisplayImageOptions downloadOptions;

	private ImagePagerAdapter adapter = null;

	private ChatMsgStore chatMsgStore = null;

	/**
	 * The same list object the adapter holds. The callbacks write paths into it by position, so
	 * pager positions and list indexes must stay aligned.
	 */
	private List<ChatMsg> imageMessages;

	private void initData() {

		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image).cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		downloadOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.empty_image).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		chatMsgStore = new ChatMsgStore(getHelper());
		imageMessages = chatMsgStore.listImageMsgs(fromJid);
		// An empty or null list ends the screen before the adapter is set, so no listener ever
		// reads an empty list.
		if (imageMessages == null || imageMessages.size() == 0) {
			showToast("当前会话中没有图片。");
			closeFragment();
			return;
		}

		adapter = new ImagePagerAdapter(getActivity(), imageMessages);
		viewPager.setAdapter(adapter);

		// If currentMessage is missing or not found, indexOfCurrentMessage gives 0.
		int currentIndex = indexOfCurrentMessage(imageMessages);
		viewPager.setCurrentItem(currentIndex);

		// setCurrentItem(0) on a fresh pager does not report onPageSelected, so the HD button for
		// page 0 is set here instead. No size text is added in this case.
		if (currentIndex == 0) {
			YHMsgImage image = JSON.parseObject(imageMessages.get(currentIndex).getMessage(), YHMsgImage.class);
			if (image.getBody().getIsHD().equals("1") && PatieUtils.isBlank(imageMessages.get(currentIndex).getHdUrl())) {
				hdButton.setVisibility(View.VISIBLE);
			} else {
				hdButton.setVisibility(View.GONE);
			}
		}
		// The first hide of the grid button. Later hides come from onPageSelected.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				gridButton.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Linear search by msgId. It returns 0 both when currentMessage is null and when no message
	 * matches.
	 */
	private int indexOfCurrentMessage(List<ChatMsg> chatMsgList) {
		if (currentMessage != null) {
			int i = 0;

			for (int i2 = 0; i2 < chatMsgList.size(); i2++) {
				if (currentMessage.getMsgId().equals(chatMsgList.get(i2).getMsgId())) {
					return i2;
				}
			}

			return i;
		} else {
			return 0;
		}
	}

	private ImageButton gridButton;

	private Button hdButton;

	private void initViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.fragment_image_pager);
		gridButton = (android.widget.ImageButton) rootView.findViewById(R.id.fragment_image_pager_image_grid);
		hdButton = (Button) rootView.findViewById(R.id.fragment_image_pager_image_hd);
		// CLEAR_TOP together with SINGLE_TOP brings back an existing grid activity above it in the
		// stack, instead of stacking a new one.
		gridButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatImageGridActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("fromJid", fromJid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Closing the fragment means finishing its host activity; no back-stack pop is done.
	 */
	protected void closeFragment() {
		getActivity().finish();
	}

	/**
	 * Creates one page per image message. It relies on the outer fragment's options, callbacks and
	 * imageMessages list.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the fragment's imageMessages list by reference. getItemPosition is not overridden,
		 * so notifyDataSetChanged keeps pages that already exist, and new paths are read only when
		 * a page is created again.
		 */
		List<ChatMsg> chatMsgs = null;
		private LayoutInflater inflater;

		ImagePagerAdapter(Context context, List<ChatMsg> chatMsgList) {
			this.chatMsgs = chatMsgList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return chatMsgs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.view_pager_item_image, view, false);

			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.view_pager_item_image);
			imageView.setBackgroundResource(R.color.black);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A single tap on the photo closes the whole viewer.
					closeFragment();
				}
			});
			// Each page gets its own long-press listener tied to its position, so menu actions act
			// on the page that was pressed.
			imageView.setOnLongClickListener(new ImageLongClickListener(position));

			ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.view_pager_item_image_loading);

			ChatMsgModel model = new ChatMsgModel(chatMsgs.get(position));

			YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);

			// 显示本地原图
			if (!PatieUtils.isBlank(model.getHdUrl())) {
				ImageLoader.getInstance().displayImage(model.getHdUrl(), imageView, displayOptions);
			} else if (!PatieUtils.isBlank(model.getFileUrl())) {
				ImageLoader.getInstance().displayImage(model.getFileUrl(), imageView, displayOptions);
			} else {
				// 显示本地缩略图
				if (!PatieUtils.isBlank(model.getThumbnailUrl()))
					ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), imageView, displayOptions);

				// 加载
				if (image.getBody().getIsHD().equals("1")) {
					loadImageWithProgress(image, imageView, progress, position);
				} else {
					loadImage(image.getBody().getFilekey(), imageView, progress, position);
				}
			}

			// The page view must be both added to the container and returned, because
			// isViewFromObject compares the two by equality.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * No pager state is restored, and saveState returns null, so the current page is rebuilt
		 * from currentMessage each time.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Remembers the page position at creation, so the menu it opens acts on that message.
		 */
		private class ImageLongClickListener implements View.OnLongClickListener {

			private int position = 0;

			public ImageLongClickListener(int position) {
				super();

				this.position = position;
			}

			@Override
			public boolean onLongClick(View v) {
				PopupListDialog customListDialog = new PopupListDialog(getActivity());

				List<PopupItem> items = new ArrayList<PopupItem>();

				// The numeric ids are the keys that ImageMenuClickListener.onItemClick switches
				// on. 1004 cancels and does nothing.
				items.add(new PopupItem("转发", 1001));
				items.add(new PopupItem("收藏", 1002));
				items.add(new PopupItem("保存到相册", 1003));
				items.add(new PopupItem("识别图中二维码", 1005));
				items.add(new PopupItem("取消", 1004));

				customListDialog.show(items, new ImageMenuClickListener(position));
				customListDialog.show();

				// Returns false, so the long click is reported as not consumed.
				return false;
			}
		}
	}

	/**
	 * Asks for a download token for the file key in bucket "0". The callback then loads the
	 * returned URL into this page's view and hides the progress bar when loading ends.
	 */
	private void loadImage(String file_key, ImageView imageView, ProgressBar progress, int position) {
		progress.setVisibility(View.VISIBLE);

		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(file_key);

		HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()), fileInfo,
				new ImageCallback(getActivity(), false, imageView, progress, position, true));
	}

	/**
	 * Unlike loadImage, this targets no view. HdImageCallback fetches the image in the background,
	 * stores its path, and refreshes through the adapter.
	 */
	private void loadHdImageByKey(String file_key, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(file_key);

		HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()), fileInfo,
				new HdImageCallback(getActivity(), true, position));
	}

	/**
	 * Builds a request for a 720-wide processed variant. When buildThumbnailUrl returns null,
	 * loadImage is also called and both requests go out.
	 */
	private void loadImageWithProgress(YHMsgImage image, ImageView imageView, ProgressBar progress, int position) {
		String process = buildThumbnailUrl(image.getBody().getSize());
		if (process == null) {
			loadImage(image.getBody().getFilekey(), imageView, progress, position);
		}
		progress.setVisibility(View.VISIBLE);

		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(image.getBody().getFilekey());
		fileInfo.setProcess(buildThumbnailUrl(image.getBody().getSize()));

		HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.fileDownloadTokenUrl(getActivity()), fileInfo,
				new ImageCallback(getActivity(), false, imageView, progress, position, false));
	}

	/**
	 * Returns null when width or height is blank or the width is under 720. Otherwise it scales to
	 * 720 wide, keeping the ratio. For example, 1440x960 gives 720*960/1440 = 480, so the string
	 * is "imageMogr2/auto-orient/thumbnail/720x480".
	 */
	private String buildThumbnailUrl(YHMsgImageSize size) {
		String process = null;
		if (!PatieUtils.isBlank(size.getH()) && !PatieUtils.isBlank(size.getW())) {
			float width = Float.parseFloat(size.getW());
			float height = Float.parseFloat(size.getH());

			if (width < 720) {
				return process;
			}

			float newWidth = 720;
			// The cast to int truncates. For example, 1000x333 gives 239.76, which becomes 239.
			float newHeight = newWidth * height / width;

			process = "imageMogr2/auto-orient/thumbnail/" + ((int) newWidth) + "x" + ((int) newHeight);

		}

		return process;
	}

	/**
	 * Shows the URL returned by the token endpoint in the page's view. isHd decides whether the
	 * stored local path is saved as the HD path or as the file path.
	 */
	private class ImageCallback extends JsonAsyncHttpResponse {

		private ImageView imageView = null;
		private int position = 0;
		private ProgressBar progressBar = null;
		private boolean isHd = false;

		public ImageCallback(Context context, boolean isShowProgress, ImageView image, ProgressBar progress,
				int position, boolean isHD) {
			super(context, isShowProgress);
			this.imageView = image;
			this.position = position;
			this.progressBar = progress;
			this.isHd = isHD;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The token response's "data" object carries the download URL.
			FileDownloadModel model = HttpClientFactory.getValue(response, FileDownloadModel.class, "data");

			ImageLoader.getInstance().displayImage(model.getUrl(), imageView, downloadOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					progressBar.setVisibility(View.GONE);

					ChatMsgStore logic = new ChatMsgStore(getHelper());
					ChatMsg msg = new ChatMsg();
					// A fresh ChatMsg with only msgId set is used as the update key, so only the
					// URL column named by the update call changes.
					msg.setMsgId(imageMessages.get(position).getMsgId());

					// The local path joins StoragePaths2.getDefaultSubPath() with the name the
					// loader's default file name generator gives the URI. It points at the
					// disk-cached file only if the loader caches into that directory.
					String localFilePath = "file://" + StoragePaths2.getDefaultSubPath() + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);

					if (isHd) {
						msg.setHdUrl(localFilePath);
						logic.updateHdUrl(msg, fromJid);
						imageMessages.get(position).setHdUrl(localFilePath);
						// Once the HD copy is local, the HD button is no longer needed.
						hdButton.setVisibility(View.GONE);
					} else {
						msg.setFileUrl(localFilePath);
						logic.updateFileUrl(msg, fromJid);
						imageMessages.get(position).setFileUrl(localFilePath);
					}

					// The in-memory file path is set in both branches, so an HD load also fills
					// fileUrl.
					imageMessages.get(position).setFileUrl(localFilePath);
					adapter.notifyDataSetChanged();

					// 将接收到的事件发出
					YHApplication.getInstance().getEventBus().post(new SyncResultJob.SyncResultEvent(ReceiveEvent.EventType.success));
				}
			});
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			// On a token request failure, the progress bar is hidden and a network error toast
			// appears; the page keeps whatever it already shows.
			progressBar.setVisibility(View.GONE);
			showToast(R.string.common_network_unreachable);
		}
	}

	/**
	 * Downloads the original for a position without binding it to a view. The modal loading dialog
	 * runs from when loading starts until it succeeds or fails.
	 */
	private class HdImageCallback extends JsonAsyncHttpResponse {

		private int position = 0;

		public HdImageCallback(Context context, boolean isShowProgress, int position) {
			super(context, isShowProgress);
			this.position = position;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpClientFactory.getValue(response, FileDownloadModel.class, "data");

			ImageLoader.getInstance().loadImage(model.getUrl(), downloadOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The dialog appears only when the image loader starts, not during the token
					// request.
					showProgress();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					showToast(R.string.common_network_unreachable);
					hideProgress();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					ChatMsgStore logic = new ChatMsgStore(getHelper());
					ChatMsg msg = new ChatMsg();
					msg.setMsgId(imageMessages.get(position).getMsgId());
					String localFilePath = "file://" + StoragePaths2.getDefaultSubPath() + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					// Only the HD path is recorded here, both in the database and in the shared
					// list. Notifying the adapter lets a recreated page pick up that path first.
					msg.setHdUrl(localFilePath);
					logic.updateHdUrl(msg, fromJid);
					hdButton.setVisibility(View.GONE);
					imageMessages.get(position).setHdUrl(localFilePath);
					adapter.notifyDataSetChanged();
					hideProgress();
				}
			});
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			// A token failure shows a toast. No loader callback has run yet, so no dialog needs
			// hiding.
			showToast(R.string.common_network_unreachable);
		}
	}

	/**
	 * Returns the activity through super.getActivity(); used as the context for the media scan.
	 */
	public FragmentActivity getHostActivity() {
		return super.getActivity();
	}

	private void saveImage(int position) {
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File destFile = null;
		File srcFile = null;
		try {
			path.mkdirs();

			if (!PatieUtils.isBlank(imageMessages.get(position).getHdUrl())) {
				srcFile = new File(URI.create(imageMessages.get(position).getHdUrl()));
				// The target name is taken from the URL with ".jpg" appended, so each message
				// keeps a stable name and saving twice overwrites the same file.
				String fileName = FileOpener.getFileName(imageMessages.get(position).getHdUrl() + ".jpg");
				destFile = new File(path, fileName);
			} else if (!PatieUtils.isBlank(imageMessages.get(position).getFileUrl())) {
				srcFile = new File(URI.create(imageMessages.get(position).getFileUrl()));
				String fileName = FileOpener.getFileName(imageMessages.get(position).getFileUrl() + ".jpg");
				destFile = new File(path, fileName);
			} else if (!PatieUtils.isBlank(imageMessages.get(position).getThumbnailUrl())) {
				srcFile = new File(URI.create(imageMessages.get(position).getThumbnailUrl()));
				String fileName = FileOpener.getFileName(imageMessages.get(position).getThumbnailUrl() + ".jpg");
				destFile = new File(path, fileName);
			} else {
				showToast("图片还没有下载完毕，请稍后再保存。");
				return;
			}

			FileOpener.copyFile(srcFile, destFile);
			showToast("已保存到:" + destFile.getAbsolutePath());
			// The media scan makes the copy visible in gallery apps; its callback only logs the
			// results.
			MediaScannerConnection.scanFile(getHostActivity(), new String[]{destFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					Log.i("ExternalStorage", "Scanned " + path + ":");
					Log.i("ExternalStorage", "-> uri=" + uri);
				}
			});
		} catch (IOException e) {
			// An IOException from the copy lands here; destFile is already set, so the log names
			// the target.
			showToast("保存失败!");
			Log.w("ExternalStorage", "Error writing " + destFile, e);
		}
	}

	/**
	 * Carries out the long-press menu choice for the message at the captured position.
	 */
	private class ImageMenuClickListener implements PopupListDialog.ItemSelectedCallback {

		private int position = -1;

		ImageMenuClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(int id) {
			ChatMsgModel selectedItem = null;
			selectedItem = new ChatMsgModel(imageMessages.get(position));

			switch (id) {
				case 1001:// 转发
					Intent intent = new Intent();
					intent.setClass(getActivity(), SelectChatSessionActivity.class);
					intent.putExtra("message", selectedItem);
					getActivity().startActivity(intent);
					break;
				case 1002:// 收藏
					FavoriteAddForm favorite = new FavoriteAddForm();
					favorite.setLogo(JID.getName(selectedItem.getFromId()));
					favorite.setCategory(0);
					favorite.setSource(selectedItem.getMsgId());
					// Maps the message type to a favorite type: 0 text becomes "1", 1 image "2", 2
					// audio "3", and 6 file "4". Any other type is sent with no text or
					// attachments.
					switch (selectedItem.getMsgType()) {
						case 0:
							YHMsgText text = JSON.parseObject(selectedItem.getMessage(), YHMsgText.class);

							favorite.setType("1");
							favorite.setText(text.getBody());

							break;
						case 1:
							YHMsgImage image = JSON.parseObject(selectedItem.getMessage(), YHMsgImage.class);

							FavoriteAttachments imageAttachment = new FavoriteAttachments();
							imageAttachment.setFile_name(image.getBody().getFilename());
							imageAttachment.setFile_key(image.getBody().getFilekey());
							imageAttachment.setFile_type("2");
							imageAttachment.setWidth(image.getBody().getSize().getW());
							imageAttachment.setHeight(image.getBody().getSize().getH());
							imageAttachment.setBucket("0");

							favorite.setType("2");
							favorite.setAttachments(new FavoriteAttachments[]{imageAttachment});

							break;
						case 2:
							YHMsgAudio audio = JSON.parseObject(selectedItem.getMessage(), YHMsgAudio.class);

							FavoriteAttachments audioAttachment = new FavoriteAttachments();
							audioAttachment.setFile_key(audio.getBody().getFilekey());
							// The audio attachment uses the file key as its file name.
							audioAttachment.setFile_name(audio.getBody().getFilekey());
							audioAttachment.setDuration(audio.getBody().getDuration());
							audioAttachment.setBucket("0");

							favorite.setType("3");
							favorite.setAttachments(new FavoriteAttachments[]{audioAttachment});
							break;
						case 6:
							YHMsgFile file = JSON.parseObject(selectedItem.getMessage(), YHMsgFile.class);

							FavoriteAttachments fileAttachment = new FavoriteAttachments();
							fileAttachment.setFile_key(file.getBody().getFilekey());
							fileAttachment.setFile_name(file.getBody().getFilename());
							// Long.parseLong throws on a blank or decimal size string.
							fileAttachment.setFile_size(Long.parseLong(file.getBody().getSize()));
							fileAttachment.setBucket("0");

							favorite.setType("4");
							favorite.setAttachments(new FavoriteAttachments[]{fileAttachment});
							break;
					}

					// The favorite date is the current time in epoch milliseconds, sent as a
					// string.
					favorite.setDate(String.valueOf(System.currentTimeMillis()));

					HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.favoriteUrl(getActivity()), favorite, new FavoriteCallback(getActivity(), "收藏中..."));

					break;
				case 1003://保存到相册
					saveImage(position);
					break;
				case 1004:

					break;
				case 1005://识别图中二维码
					String filePath = "";
					if(!PatieUtils.isBlank(selectedItem.getHdUrl())){
						filePath = selectedItem.getHdUrl().replace("file://","");
					}else if(!PatieUtils.isBlank(selectedItem.getThumbnailUrl())){
						filePath = selectedItem.getThumbnailUrl().replace("file://","");
					}else if(!PatieUtils.isBlank(selectedItem.getFileUrl())){
						filePath = selectedItem.getFileUrl().replace("file://","");
					}
					if (PatieUtils.isBlank(filePath)) {
						showToast(R.string.unknown_qr_code);
						return;
					}
					// decodeFile returns null for a missing or undecodable file, which is reported
					// as an unreadable QR code.
					Bitmap bt = BitmapFactory.decodeFile(filePath);
					if (bt == null) {
						showToast(R.string.unknown_qr_code);
						return;
					}
					String qrCode = decodeQrCode(bt);
					if (qrCode == null) {
						showToast(R.string.unknown_qr_code);
						return;
					}else{
						URL url;
						// Only text that parses as a URL with an http or https scheme goes
						// further; anything else is reported as unknown.
						try {
							url = new URL(qrCode);
						} catch (MalformedURLException e) {
							showToast(R.string.unknown_qr_code);
							return;
						}
						String protocol = url.getProtocol();
						if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
							showToast(R.string.unknown_qr_code);
							return;
						}
						// Probes the link; a status other than 200 stops here. If opening or
						// reading the connection throws, the code goes on to handleQrCode, and the
						// connection is always disconnected.
						HttpURLConnection conn = null;
						try {
							conn =(HttpURLConnection) url.openConnection();
							int status = conn.getResponseCode();
							if (status != 200){
								showToast(R.string.unknown_qr_code);
								return;
							}
						}catch (Exception e){
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}

					handleQrCode(qrCode);
					break;
			}
		}
	}

	/**
	 * Shows the progress text passed to the base callback and reports success or failure with a
	 * toast.
	 */
	private class FavoriteCallback extends JsonAsyncHttpResponse {

		public FavoriteCallback(Context context, String text) {
			super(context, text);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			showToast("收藏成功");
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);

			showToast(R.string.common_network_unreachable);
		}
	}

	/**
	 * Link kinds that handleQrCode can route. unknown is the default in QrResult.
	 */
	public enum QRType {
		person, group, project, team, unknown;

		public static QRType fromString(String string) {
			// Lowercases with Locale.US before valueOf, so "Group" maps to group. A name that is
			// not in the enum throws IllegalArgumentException.
			return valueOf(string.toLowerCase(Locale.US));
		}
	}

	/**
	 * Decodes a QR code from a bitmap using UTF-8 text and the TRY_HARDER hint. It returns the
	 * text, or null when no code is found or the code fails its checksum or format checks.
	 */
	public String decodeQrCode(Bitmap bmp) {

		// 解码参数
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 字符集
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE); // 优化精度

		// 获取到待解码的图片
		BitmapLuminanceSource source = new BitmapLuminanceSource(bmp);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();

		try {
			Result result = reader.decode(bitmap, hints);

			return result.getText();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Type defaults to unknown and id to null. handleQrCode reads id directly, since it has no
	 * getter.
	 */
	public class QrResult {

		private QRType type = QRType.unknown;
		private String id = null;

		public QRType getType() {
			return type;
		}

		public void setType(QRType type) {
			this.type = type;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Takes the text after the last "/" and splits it on "_". For example, ".../person_42" gives
	 * person with id "42". ".../foo_1" gives unknown with id "1", and ".../a_b_c" or text without
	 * "/" stays unknown with a null id.
	 */
	public QrResult parseQrCode(String in) {
		QrResult result = new QrResult();
		int idx = in.lastIndexOf("/");
		if (idx != -1) {
			String[] infos = in.substring(idx + 1).split("_");
			if (infos.length == 2) {
				try {
					result.setType(QRType.fromString(infos[0]));
					result.setId(infos[1]);
				} catch (IllegalArgumentException e) {
					result.setType(QRType.unknown);
					result.setId(infos[1]);
				}
			}
		}

		return result;
	}

	/**
	 * Routes by link kind: person looks the user up, group opens the chat or a join screen,
	 * project and team show a toast, and everything else, unknown included, opens the link in a
	 * web view.
	 */
	private void handleQrCode(String qrcode) {
		QrResult result = parseQrCode(qrcode);
		switch (result.getType()) {
			case person:
				PersonInfoJobForm form = new PersonInfoJobForm();
				form.setUser(new String[]{result.id});

				// Uses the application context and the fragment's database helper; the lookup
				// result decides between a contact page and a web view.
				HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.userUrl(YHApplication.getInstance()), form, new QrContactCallback(YHApplication.getInstance(), false, getHelper(), qrcode));
				break;
			case group:
				GroupMemberDao groupMemberDao = new GroupMemberDao(getHelper());

				// A membership row for the current user means the group chat can be opened
				// directly.
				List<GroupMember> list = groupMemberDao.findGroupMembers(result.id, Prefs.getUser(getActivity()).getUser_id());
				if (list != null && list.size() > 0) {
					Intent intentSiglChat = new Intent();
					intentSiglChat.setClass(getActivity(), SingleChatActivity.class);
					intentSiglChat.putExtra("isFinish", true);
					intentSiglChat.putExtra("fromJid", result.id);
					intentSiglChat.putExtra("chatType", 1);

					ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
					ChatSession session = sessionLogic.getByChatId(result.id);
					if (session != null) {
						intentSiglChat.putExtra("unreadCount", session.getCount());
					}

					startActivity(intentSiglChat);

					// 用于关闭浏览图片
					getActivity().setResult(10);
					closeFragment();
				} else {
					// The field keeps the id for groupInfoListener, which gets only the response
					// body. It must be set before the request is queued.
					groupId = result.id;

					String url = UrlConfig.UrlEndpoints.groupUrl(YHApplication.getInstance()) + result.id;
					// Volley method 0 is GET; the group id is appended to the group URL.
					JsonObjectRequest request = new TokenJsonRequest(0, url, groupInfoListener, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("群信息取得失败");
						}
					});
					YHApplication.getInstance().getRequestQueue().add(request);
				}

				break;
			case project:
				showToast("功能尚未开发完毕");
				break;
			case team:
				showToast("功能尚未开发完毕");
				break;
			default:
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", qrcode);
				getActivity().startActivity(intent);
				break;
		}
	}

	/**
	 * Keeps the scanned text, so a failed user lookup can still open the link in a web view.
	 */
	private class QrContactCallback extends JsonAsyncHttpResponse {

		DatabaseHelper dbHelper;
		String qrCode;

		public QrContactCallback(Context context, boolean isShowProgress, DatabaseHelper helper, String qrCode) {
			super(context, isShowProgress);
			dbHelper = helper;
			this.qrCode = qrCode;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// A null model (no data, or no user_id) falls back to the web view. Otherwise the
			// contact id must parse as a long for the guest page.
			ContactModel model = buildContactModel(response, dbHelper);
			if (model == null) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", qrCode);
				getActivity().startActivity(intent);
			} else {
				IntentNavigator.openGuestMain(getActivity(), Long.parseLong(model.getContactId()));
			}
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			showToast("连接异常，信息失败失败，请稍后重试。");
		}
	}

	/**
	 * Reads only the first search result. It returns null when data is null, empty, or has no
	 * user_id, and sets contactFlag "1" when the user is already a local contact.
	 */
	private ContactModel buildContactModel(JSONObject result, DatabaseHelper helper) {
		ContactModel model = null;
		ContactSearchArrayDataModel info = JSON.parseObject(result.toString(), ContactSearchArrayDataModel.class);

		ContactSearchModel[] datas = info.getData();
		if (datas == null || datas.length == 0) {
			return model;
		}

		ContactSearchModel data = datas[0];
		if (data.getUser_id() != null) {
			model = new ContactModel();
			model.setContactId(data.getUser_id());
			model.setContactName(data.getUser_name());
			model.setRegion(data.getAddress());
			model.setSignature(data.getSignature());
			model.setProfilephoto(data.getProfile_photo());
			model.setYuke(data.getYuke());
			model.setContactId(data.getUser_id());

			ContactsLogic logic = new ContactsLogic(helper);
			Contacts dto = new Contacts();
			dto.setContactid(data.getUser_id());

			List<Contacts> list = logic.findContacts(dto);
			if (list != null && list.size() > 0) {
				model.setContactFlag("1");
			}
		}

		return model;
	}

	/**
	 * Result code 10, from the group join screen, is passed up to this activity's caller and
	 * closes the viewer.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10) {
			getActivity().setResult(10);
			closeFragment();
		}
	}

	/**
	 * Reads name, size and owner from the response's "data" object and opens the join confirmation
	 * with request code 1. Its result comes back through onActivityResult.
	 */
	Response.Listener<JSONObject> groupInfoListener = new Response.Listener() {
		@Override
		public void onResponse(Object o) {
			handleGroupInfo((JSONObject) o);
		}

		public void handleGroupInfo(JSONObject response) {
			JSONObject obj = JSONObject.parseObject(response.get("data").toString());

			String gName = obj.getString("name");
			String gMembers = obj.getString("size");
			String owner = obj.getString("owner");

			Intent itentGroup = new Intent(getActivity(), GroupJoinConfirmActivity.class);
			itentGroup.putExtra("gName", gName);
			itentGroup.putExtra("gMembers", gMembers);
			itentGroup.putExtra("owner", owner);
			itentGroup.putExtra("groupId", groupId);
			startActivityForResult(itentGroup, 1);
		}
	};

	/**
	 * Written by handleQrCode just before the group info request and read when the response
	 * arrives.
	 */
	private String groupId = null;
}
