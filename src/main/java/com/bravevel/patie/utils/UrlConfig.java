/*
 * Builds every server address the app calls: a passport base and an API base, the IM host and the
 * Qiniu upload configuration, all redirected when the patie.server system property is set. Each
 * getter re-reads the property, so a change takes effect on the next call. UrlEndpoints appends
 * fixed paths to the two bases, many with %s slots the caller fills in the order they appear.
 * getMetaData reads a string from the app's manifest meta-data.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;

public class UrlConfig {

	/**
	 * The one setting that points the app at another server (a stand-in on this machine): the Java
	 * system property "patie.server", e.g. "http://127.0.0.1:8080" or
	 * "http://127.0.0.1:8080,127.0.0.1:5222". The URL replaces "https://if.service.example" in
	 * both base URLs and is the Qiniu upload host (path /qiniu/up); the part after the comma is the
	 * IM host as "host[:port]" (without it, the URL's host). Unset, the hosts below are used.
	 */
	public static final String SERVER_PROPERTY = "patie.server";

	private static String getServer() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return null;
		}
		int comma = server.indexOf(',');
		String base = (comma < 0 ? server : server.substring(0, comma)).trim();
		return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	public static final String getPassportUrl() {
		String server = getServer();
		if (server != null) {
			return server + "/passport-yuntie/ver1.0";
		}
		return "https://if.service.example/passport-yuntie/ver1.0";
	}
	
	public static final String getApiUrl() {
		String server = getServer();
		if (server != null) {
			return server + "/yuntie-api/api/ver1.0";
		}
		return "https://if.service.example/yuntie-api/api/ver1.0";
	}
	
	/**
	 * The context argument is not read; the host is a constant unless "patie.server" is set.
	 */
	public static final String getImHost(Context context) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.trim().length() > 0) {
			int comma = server.indexOf(',');
			// The part after the first comma, trimmed, is returned as is and may carry a port;
			// without a comma the base URL's host is used and its port is dropped.
			if (comma >= 0) {
				return server.substring(comma + 1).trim();
			}
			return Uri.parse(getServer()).getHost();
		}
        return "im.service.example";
	}

	/**
	 * The Qiniu upload configuration to build on: the SDK's defaults unless "patie.server" is set,
	 * then uploads go to that server (upload host path /qiniu/up). The SDK drops the port when it
	 * builds the URL of the last call of a resumable upload (mkfile), so the server's port is put
	 * back into URLs for its host.
	 */
	public static Configuration.Builder uploadConfig() {
		Configuration.Builder builder = new Configuration.Builder();
		final String server = getServer();
		if (server != null) {
			final Uri serverUri = Uri.parse(server);
			// The same address serves as both FixedZone hosts, so uploads have no separate backup
			// host.
			ServiceAddress up = new ServiceAddress(server + "/qiniu/up");
			builder.zone(new FixedZone(up, up)).urlConverter(new UrlConverter() {
				@Override
				public String convert(String url) {
					Uri uri = Uri.parse(url);
					if (uri.getPort() == -1 && serverUri.getHost().equals(uri.getHost())) {
						return uri.buildUpon().encodedAuthority(serverUri.getEncodedAuthority()).build().toString();
					}
					return url;
				}
			});
		}
		// Returned unbuilt so the caller can add settings before build().
		return builder;
	}
	
	/**
	 * Returns null when the package lookup fails or the key is absent; Bundle.getString also gives
	 * null when the value is not a string.
	 */
	public static String getMetaData(Context context, String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // An application without any <meta-data> has no bundle at all.
        if (appInfo == null || appInfo.metaData == null) {
            return null;
        }
        return appInfo.metaData.getString(key);
	}
	
	/**定义API范围*/
	public static class UrlEndpoints {
		
		/**
		 * Each endpoint concatenates a fixed path to getPassportUrl() or getApiUrl(); none reads
		 * its Context argument, so any value, null included, is accepted.
		 */
		public static String versionUrl() {
			return getPassportUrl() + "/version";
		}
		
		public static String verifyCodeUrl() {
			// Produces the same URL as verifyUrl below.
			return getPassportUrl() + "/verify";
		}
		
		public static String userVerifyUrl() {
			return getPassportUrl() + "/user/verify";
		}
		
		public static String phoneUrl(Context context) {
            // Same URL as bindPhoneUrl; apiPhoneUrl uses the same path on the API base instead.
            String url = getPassportUrl() + "/user/phone";
            return url;
		}
		
		public static String changeWithCheckUrl(Context context) {
			return getPassportUrl() + "/user/change/withcheck";
		}
		
		public static String thirdPhoneUrl(Context context) {
			return getPassportUrl() + "/user/third/phone";
		}
		
		public static String passwordUrl(Context context) {
			return getPassportUrl() + "/user/password";
		}
		
		public static String keywordPostsUrl(Context context) {
			// Four slots, filled in order: timestamp, type, page, count.
			return getApiUrl() + "/post/keyword?timestamp=%s&type=%s&page=%s&count=%s";
		}
		
		public static String sliderUrl(Context context) {
			return getApiUrl() + "/common/slider";
		}
		
		public static String blacklistUrl(Context context){
			String url = getApiUrl() + "/user/black";
			return url;
		}
		
		public static String favoriteListUrl(Context context){
			return getApiUrl() + "/favorite";
		}
		
		public static String favoritePageUrl(Context context) {
			// Four slots in order: page, count, since, max.
			return getApiUrl() + "/favorite?page=%s&count=%s&since=%s&max=%s";
		}
		
		public static String userVisitUrl(Context context) {
			return getApiUrl() + "/user/visit/%s";
		}
		
		public static String currentUserUrl(Context context) {
            // Same URL as userUrl.
            String url = getApiUrl() + "/user";
            return url;
		}
		
		public static String userPostConditionUrl(Context context) {
			// Five slots in order: uid, start_time, end_time, page, count.
			return getApiUrl() + "/post/condition?uid=%s&start_time=%s&end_time=%s&page=%s&count=%s";
		}
		
		public static String postConditionUrl(Context context) {
			// Four slots: start_time, end_time, page, count; userPostConditionUrl adds uid in
			// front.
			return getApiUrl() + "/post/condition?start_time=%s&end_time=%s&page=%s&count=%s";
		}

		public static String userFollowDetailUrl(Context context) {
			// Identical to userFollowUrl; one slot for the path segment.
			return getApiUrl() + "/user/follow/%s";
		}
		
		public static String userFollowUrl(Context context) {
			return getApiUrl() + "/user/follow/%s";
		}
		
		public static String followBothUrl(Context context) {
			// The first slot is the path segment, the second the both value.
			return getApiUrl() + "/user/follow/%s?both=%s";
		}
		
		public static String followUrl(Context context) {
			// Slot order here is start_time, end_time, count, page, with count before page, unlike
			// the post list endpoints; fansUrl follows the same order.
			return getApiUrl() + "/user/follow?start_time=%s&end_time=%s&count=%s&page=%s";
		}
		
		public static String contactSearchUrl(Context context) {
			return getApiUrl() + "/contact/search";
		}
		
		public static String fansUrl(Context context) {
			return getApiUrl() + "/user/fans?start_time=%s&end_time=%s&count=%s&page=%s";
		}
		
		public static String userMessageUrl(Context context) {
            String url = getApiUrl() + "/user/message";
            return url;
		}
		
		public static String fileUploadTokenUrl(Context context) {
            String url = getApiUrl() + "/file/upload/token";
            return url;
		}
		
		public static String cancelPostUrl(Context context) {
			// Slots: the post path segment, then the delete value.
			return getApiUrl() + "/post/%s/cancel?delete=%s";
		}
		
		public static String postUpdateUrl(Context context) {
			// Three slots: path segment, like, comment; postDetailUrl fixes both flags at 1.
			return getApiUrl() + "/post/%s?"
					+ "like=%s&"
					+ "comment=%s";
		}
		
		public static String postUrl(Context context) {
			return getApiUrl() + "/post/%s";
		}
		
		public static String postsUrl(Context context) {
            String url = getApiUrl() + "/post";
            return url;
		}
		
		public static String postShareUrl(Context context) {
            String url = getApiUrl() + "/post/%s/share";
            return url;
		}
		
		public static String postReadUrl(Context context) {
            String url = getApiUrl() + "/post/%s/read";
            return url;
		}
		
		public static String fileDownloadTokenUrl(Context context) {
            String url = getApiUrl() + "/file/download/singletoken";
            return url;
		}
		
		public static String postLikeUrl(Context context) {
            String url = getApiUrl() + "/post/%s/like";
            return url;
		}
		
		public static String postCommentUrl(Context context) {
            String url = getApiUrl() + "/post/%s/comment";
            return url;
		}
		
		public static String sendImUrl(Context context) {
            String url = getApiUrl() + "/user/send/im";
            return url;
		}
		
		public static String postDetailUrl(Context context){
			String url = getApiUrl() + "/post/%s?like=1&comment=1";
			return url;
		}
		
		public static String commonConfigUrl(Context context) {
			// Twelve version slots, filled in the order listed, from sensitive_ver to
			// favorittravel_ver.
			String string = "/common?sensitive_ver=%s&grade_ver=%s&education_ver=%s&constellation_ver=%s&age_ver=%s&industry_ver=%s&favoritsport_ver=%s&favoritmusic_ver=%s&favoritfood_ver=%s&favoritfilm_ver=%s&favoritbook_ver=%s&favorittravel_ver=%s";
            String url = getApiUrl() +  string;
            return url;
		}
		
		public static String advertisingUrl(Context context) {
			// os is fixed at 2; the two slots are count, then page.
			return getApiUrl() + "/common/advertising/center?os=2&count=%s&page=%s";
		}
		
		public static String logoutUrl(Context context) {
			// Ends in a slash, unlike the other passport endpoints.
			String url = getPassportUrl() + "/user/logout/";
			return url;
		}
		
		public static String registerUrl(Context context) {
            return getPassportUrl() + "/user/register";
		}
		
		public static String loginUrl(Context context) {
            return getPassportUrl() + "/user/login";
		}

        public static String reloginUrl(Context context) {
            String url = getPassportUrl() + "/user/relogin";
            return url;
        }

        public static String thirdLoginUrl(Context context) {
			String url = getPassportUrl() + "/user/third/login";
            return url;
		}
		
		public static String apiPhoneUrl(Context context) {
            String url = getApiUrl() + "/user/phone";
            return url;
		}
		
		/**
		 * Same URL as favoriteListUrl.
		 */
		public static String favoriteUrl(Context context) {
            String url = getApiUrl() + "/favorite";
            return url;
		}
		
		public static String verifyUrl(Context context) {
            String url = getPassportUrl() + "/verify";
            return url;
		}
		
		public static String registerPhonePasswordUrl(Context context) {
            String url = getPassportUrl() + "/user/register/phone/password";
            return url;
		}
		
		public static String repasswordUrl(Context context) {
            String url = getPassportUrl() + "/user/repassword";
            return url;
		}
		
		public static String userUrl(Context context) {
            String url = getApiUrl() + "/user";
            return url;
		}

		public static String faceLibUrl(Context context) {
            String url = getApiUrl() + "/face/lib";
            return url;
		}

		public static String bindPhoneUrl(Context context) {
            String url = getPassportUrl() + "/user/phone";
            return url;
		}
		
		public static String repostUrl(Context context) {
            String url = getApiUrl() + "/post/%s/repost";
            return url;
		}
		
		public static String reportPostUrl(Context context) {
            String url = getApiUrl() + "/report/post/%s";
            return url;
		}
		
		public static String draftPostsUrl(Context context) {
            // Draft, private, public and follow post lists share the slot order start_time,
            // end_time, page, count.
            String url = getApiUrl() + "/post/draft?start_time=%s&end_time=%s&page=%s&count=%s";
            return url;
		}
		
		public static String privatePostsUrl() {
            String url = getApiUrl() + "/post/private?start_time=%s&end_time=%s&page=%s&count=%s";
            // Takes no Context, unlike most endpoints here; slot order matches draftPostsUrl.
            return url;
		}

		public static String channelUrl(Context context) {
            String url = getApiUrl() + "/user/channel";
            return url;
		}

		public static String followPostsUrl(Context context) {
            String url = getApiUrl() + "/post/follow?start_time=%s&end_time=%s&page=%s&count=%s";
            return url;
		}
		
		public static String nearbyPostsUrl() {
			// Five slots: the two location values are joined by a comma in one parameter, followed
			// by timestamp, page, count.
			String url = getApiUrl() + "/post/nearby?location=%s,%s&timestamp=%s&page=%s&count=%s";
            return url;
		}
		
		public static String userFansUrl() {
			// The first slot is the path segment, then start_time, end_time, count, page;
			// userFollowsUrl uses the same order.
			String url = getApiUrl() + "/user/%s/fans?start_time=%s&end_time=%s&count=%s&page=%s";
            return url;
		}
		
		public static String userFollowsUrl() {
			String url = getApiUrl() + "/user/%s/follow?start_time=%s&end_time=%s&count=%s&page=%s";
            return url;
		}
		
		public static String groupUrl(Context context) {
			// Ends in a slash, unlike groupJoinUrl.
			String url = getApiUrl() + "/group/";
            return url;
		}
		
		public static String groupJoinUrl(Context context) {
			String url = getApiUrl() + "/group/join";
            return url;
		}
		
		public static String postCommentListUrl() {
			// count is fixed at 20; four slots: path segment, start_time, end_time, page.
			String url = getApiUrl() + "/post/%s/comment?start_time=%s&end_time=%s&count=20&page=%s";
            return url;
		}
		
		public static String publicPostsUrl(Context context) {
            String url = getApiUrl() + "/post/public?start_time=%s&end_time=%s&page=%s&count=%s";
            return url;
		}
		
		public static String recommendPostsUrl(Context context) {
            String url = getApiUrl() + "/post/recommend";
            return url;
		}
		
		public static String postLikesUrl() {
            // count is fixed at 20; three slots: path segment, timestamp, page.
            String url = getApiUrl() + "/post/%s/like?timestamp=%s&count=20&page=%s";
            return url;
		}
	}
}
