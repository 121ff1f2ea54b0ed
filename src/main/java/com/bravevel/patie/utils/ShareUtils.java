/*
 * Sends share content to WeChat, WeChat Moments, QQ or Sina Weibo through the Umeng share SDK.
 * share2 picks an image, installs a loading dialog, lets fillShareContent shape title, text, link
 * and image for the chosen platform, then starts a ShareAction whose ShareListener reports the
 * outcome in toasts. configurePlatforms registers each platform's keys and the redirect URL in the
 * SDK's static configuration.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.bravevel.patie.R;
import net.velbelix.android.views.LoadingDialog;

public class ShareUtils {
	
	final static SHARE_MEDIA[] sharePlatforms = {
			SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ,
			SHARE_MEDIA.SINA,
	};

	public static void configurePlatforms(Context context) {
		StoragePaths.AppKeys ak = null;
		String qqAppID = ak.qqAppId(context);
		String qqAppSecret = ak.qqAppSecret(context);
		String wxAppID = ak.wechatAppId(context);
		String wxAppSecret = ak.weiboAppKey(context);
		String sinaAppID = ak.sinaAppId(context);
		String sinaAppSecret = ak.pushAppSecret(context);
		PlatformConfig.setWeixin(wxAppID, wxAppSecret);
		PlatformConfig.setSinaWeibo(sinaAppID, sinaAppSecret);
		Config.REDIRECT_URL = "http://www.service.example/";
		PlatformConfig.setQQZone(qqAppID, qqAppSecret);
	}

	static class ShareListener implements UMShareListener {

		private Context context;

		public ShareListener(Context context) {
			this.context = context;
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {

			String ss_media = share_media.toString();
			if (ss_media.equals(SHARE_MEDIA.SINA)) {
			}
			;
			if (ss_media.equals(SHARE_MEDIA.WEIXIN)) {
			}
			;
			if (ss_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			}
			;
			if (ss_media.equals(SHARE_MEDIA.QQ)) {
			}
			;

			// Every platform except SMS and email gets the success toast; those two end without
			// one.
			if (share_media.equals(SHARE_MEDIA.SMS)
					|| share_media.equals(SHARE_MEDIA.EMAIL)) {

			} else {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null img gives null; share2 calls this only with a non-empty path, so from there it always
	 * returns an image.
	 */
	private static UMImage createImage(Activity context, String img) {
		UMImage image = img == null ? null : new UMImage(context, img);
		return image;
	}
	
	public static void share2(Activity context, String title, String content,
			String url, String img, SHARE_MEDIA sharePlatform) {
		ShareAction action = new ShareAction(context);
		
		LoadingDialog customProgressDialog = new LoadingDialog(context);
		customProgressDialog.setMessage("分享中");
		// Config.dialog is static SDK state, so each share2 call replaces the dialog used for the
		// share in progress.
		Config.dialog = customProgressDialog;
		
		UMImage umImage;
		// A null or empty img falls back to the launcher icon.
		if (TextUtils.isEmpty(img)) {
			umImage = new UMImage(context, R.mipmap.ic_launcher);
		} else if (img.startsWith("http")) {
			if (SHARE_MEDIA.SINA.equals(sharePlatform)
					|| SHARE_MEDIA.QQ.equals(sharePlatform)) {
				// For Sina and QQ a remote image gets a processing query asking for at most 1000
				// by 1000 pixels at quality 30; other platforms get the URL unchanged.
				img += "?imageView2/0/w/1000/h/1000/q/30";
				umImage = createImage(context, img);
			} else {
				umImage = createImage(context, img);
			}
		} else {
			umImage = createImage(context, img);
		}

		// fillShareContent reads these only when umImage is null, which never happens when called
		// from share2.
		String logoW = "";
		String logoG = "";
		ShareContent shareContent = new ShareContent();
		fillShareContent(context, title, content, url, umImage, logoW, logoG,
				sharePlatform, shareContent);

		action.setPlatform(sharePlatform)
				.setCallback(new ShareListener(context))
				.setShareContent(shareContent).share();
	}

	/**
	 * Fills shareContent for the four supported platforms and leaves it untouched for any other.
	 * content must be non-null, as every branch calls equals on it. The QR share text becomes
	 * empty on WeChat, Moments and QQ; Sina has no such case. For example, on Sina content "hi"
	 * becomes the quoted slogan, then "hi", then url, separated by spaces, while content already
	 * equal to the slogan with its full stop is not prefixed again.
	 */
	private static void fillShareContent(Activity context, String title,
			String content, String url, UMImage umImage, String logoW,
			String logoG, SHARE_MEDIA sharePlatform, ShareContent shareContent) {
		if (SHARE_MEDIA.SINA.equals(sharePlatform)) {
			if (!content.equals("空气涂鸦 随性表达。")) {
				shareContent.mText = "\"空气涂鸦 随性表达\" " + content + " " + url;
			} else {
				shareContent.mText = content + " " + url;
			}
			if (umImage == null) {
				shareContent.mMedia = new UMImage(context, logoW);
			} else {
				shareContent.mMedia = umImage;
			}
		} else if (SHARE_MEDIA.WEIXIN.equals(sharePlatform)) {
			shareContent.mText = content.equals("分享二维码")?
					"" : content;
			shareContent.mTitle = title;
			shareContent.mTargetUrl = url;
			if (umImage == null) {
				shareContent.mMedia = new UMImage(context, logoW);
			} else {
				shareContent.mMedia = umImage;
			}
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(sharePlatform)) {
			if (content.equals("分享二维码")) {
				content = "";
			} else if (!content.equals("空气涂鸦 随性表达。")) {
				content = "\"空气涂鸦 随性表达\" " + content;
			}
			shareContent.mText = content;
			// Moments uses the same prefixed text for both title and text, so the title argument
			// is ignored here.
			shareContent.mTitle = content;
			shareContent.mTargetUrl = url;
			if (umImage == null) {
				shareContent.mMedia = new UMImage(context, logoG);
			} else {
				shareContent.mMedia = umImage;
			}
		} else if (SHARE_MEDIA.QQ.equals(sharePlatform)) {
			shareContent.mTitle = title;
			shareContent.mText = content.equals("分享二维码") ? ""
					: content;
			shareContent.mTargetUrl = url;
			if (umImage == null) {
				shareContent.mMedia = new UMImage(context, logoW);
			} else {
				shareContent.mMedia = umImage;
			}
		}
	}
}
