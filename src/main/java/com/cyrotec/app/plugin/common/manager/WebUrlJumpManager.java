package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.view.SocialSharePop;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.AESToolsUtil;
import com.cyrotec.app.util.NotificationCenter;
import com.cyrotec.app.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于处理web页面的url请求
 */
public class WebUrlJumpManager {

	/**
	 * These names are posted through NotificationCenter by the gps_on and gps_off actions; gps_on
	 * carries "span" and "callback" entries when the page supplies them.
	 */
	public static final String START_GPS_LOCATION_NOTIFICATION = "start_gps_location_notification";
	public static final String STOP_GPS_LOCATION_NOTIFICATION = "stop_gps_location_notification";


	/**
	 * 处理跳转本地的相关界面
     */
	protected static void handleNativeJump(String url) {
		Intent intent = YmtRouter.buildIntent(url);
		BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
	}

	/** 发送短信
	 * 参数分别为接收者和短信内容*/
	private static void sendSms(String to_uid, String body) {
		Uri uri = Uri.parse("smsto:" + to_uid);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", body);
		BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
	}

	/**
	 * handler ymtaction:// 开头的跳转
     */
	protected static void handleYmtAction(String url, final Activity activity,
										  WebView webView) {
		Map<String, String> params = new HashMap<String, String>();
		// replace removes every occurrence of the prefix, not just the leading one.
		url = url.replace("ymtaction://", "");
		if (url == null || url.trim().length() <= 0) {
			return;
		}

		// Parameters are read only when the URL splits into exactly two parts on "?"; each pair
		// must split into exactly two on "=", so "flag" or "a=b=c" are dropped, and a value that
		// fails UTF-8 decoding skips only that pair. For "share?title=Hi%20there&single_channel=1"
		// the command is "share", with title "Hi there" and single_channel "1".
		String[] url_and_param = url.split("\\?");
		String key = "";

		if (url_and_param != null && url_and_param.length > 0) {
			url = url_and_param[0];
			if (url_and_param.length == 2) {
				String param = url_and_param[1];
				String[] params_str = param.split("&");
				if (params_str != null && params_str.length > 0) {
					for (int j = 0; j < params_str.length; j++) {
						if (params_str[j] == null) {
							continue;
						}
						String[] key_value = params_str[j].split("=");
						if (key_value == null || key_value.length != 2) {
							continue;
						}
						try {
							String value = URLDecoder.decode(key_value[1], "utf-8");
							params.put(key_value[0], value);
						} catch (UnsupportedEncodingException e) {
							LocalLog.log(e);
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							LocalLog.log(e);
							e.printStackTrace();
						}
					}
				}
			}

			if (url.equalsIgnoreCase("close")) { // 关闭当前窗口

				activity.finish();
			} else if (url.equalsIgnoreCase("call")) {//电话功能

				// The phone parameter is decrypted first; a missing parameter does nothing, while
				// a decrypted number that is empty or 6 characters or fewer dials the configured
				// service line instead.
				key = "phone";
				if (params.get(key) != null) {
					String phone = AESToolsUtil.decrypt(params.get(key));
					String ymt_TEL = ClientConfigManager.getYMT_TEL();

					if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
						Intent phoneIntent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:" + ymt_TEL));
						BaseYMTApp.getApp().getCurrentActivity()
								.startActivity(phoneIntent);
					} else {
						Intent phoneIntent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:" + phone));
						BaseYMTApp.getApp().getCurrentActivity()
								.startActivity(phoneIntent);
					}

				}
			} else if (url.equalsIgnoreCase("gps_on")) { // 开启GPS打点通知
				String interval = params.get("interval");
				String callback = params.get("callback");
				HashMap<String, String> map = new HashMap<String, String>();
				if (interval != null) {
					map.put("span", interval);
				}
				if (callback != null) {
					map.put("callback", callback);
				}
				NotificationCenter.getInstance().postNotification(START_GPS_LOCATION_NOTIFICATION, map);
			} else if (url.equalsIgnoreCase("gps_off")) { // 关闭GPS打点通知
				NotificationCenter.getInstance().postNotification(STOP_GPS_LOCATION_NOTIFICATION);
			} else if (url.equalsIgnoreCase("market_info_share") || url.equalsIgnoreCase("share")) {//分享
				//当single_channel=1时，直接弹出分享；当single_channel=0时，唤起分享框
				String title = params.get("title");
				String arg = params.get("param");
				String summary = params.get("summary");
				String icon_url = params.get("icon_url");
				// parseIntSafely turns missing or non-numeric values into 0, so a page that omits
				// single_channel gets the share popup.
				int share_type = parseIntSafely(params.get("share_type"));
				int single_channel = parseIntSafely(params.get("single_channel"));
				int share_target = parseIntSafely(params.get("share_channel"));

				// Value 1 shares straight to share_channel unless the user must first bind a
				// phone, which ends handling before the event is tracked; values other than 0 and
				// 1 share nothing but are still tracked.
				if (single_channel == 1) {
					if (PhoneNumberManager.getInstance().shouldBindPhone("",
							BaseYMTApp.getApp().getCurrentActivity())) {
						return;
					}
					new ShareManager.ShareBuilder()
							.setActivity(BaseYMTApp.getApp().getCurrentActivity())
							.setShare_target(share_target)
							.setShare_type(share_type)
							.setArg(arg)
							.setTitle(title)
							.setSummary(summary)
							.setImageUrl(icon_url).build().getShareUrl();
				} else if (single_channel == 0) {
					ShareManager.ShareBuilder shareBuilder = new ShareManager.ShareBuilder()
							.setShare_type(share_type)
							.setArg(arg)
							.setActivity(BaseYMTApp.getApp().getCurrentActivity())
							.setTitle(title)
							.setSummary(summary)
							.setImageUrl(icon_url);
					new SocialSharePop(shareBuilder).show(webView);
				}
				StatServiceUtil.trackEvent("web_share");
			} else if (url.equalsIgnoreCase("refresh")) {//重新刷新
				webView.reload();
			} else if (url.equalsIgnoreCase("call_by_400")) {//电话功能
				try {
					String source_page = TextUtils.isEmpty(params.get("source_page")) ? "webview" : params.get("source_page");
					String related_id = params.get("related_id");
					// A missing or non-numeric to_customer_id throws here and is reported with a
					// parameter-error toast.
					long to_customer_id = Long.parseLong(params.get("to_customer_id"));
					CallTransferManager.getInstance().call400(BaseYMTApp.getApp().getCurrentActivity(),source_page,related_id,to_customer_id);
				} catch (Exception e) {
					LocalLog.log(e);
					ToastUtil.show("参数错误");
					e.printStackTrace();
				}
			}
		}
	}

	private static int parseIntSafely(String numStr) {
		int numInt = 0;
		if (!TextUtils.isEmpty(numStr)) {
			try {
				numInt = Integer.parseInt(numStr);
			} catch (Exception e) {
				LocalLog.log(e);
			}
		}
		return numInt;
	}

	/**
	 * 该方法用于页面处理各种url跳转
	 *
	 * @param view
	 * @param url
	 * @return 总是返回true
	 */
	public static boolean doWithUrlJump(WebView view, String url) {
		if (url.contains(".qq.com")) {
			// QQ链接交给系统打开
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
		} else if (url.startsWith("tel:")) {
			String ymt_TEL = ClientConfigManager.getYMT_TEL();
			String tel = url.substring(url.indexOf("tel:") + 4);
			tel = tel.trim();
			// After trimming, a number of 6 characters or fewer is replaced by the configured
			// service line, the same rule handleYmtAction applies to decrypted numbers.
			if (!TextUtils.isEmpty(tel) && tel.length() > 6) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + tel));
				BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ ymt_TEL));
				BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
			}
		} else if (url.startsWith("sms:")) {
			// The first "/" in the whole URL splits the recipient from the body, so
			// "sms:12345/hello%20world" sends "hello world" to 12345; a malformed escape leaves
			// the body undecoded.
			int slashIndex = url.indexOf("/");
			// 没有"/"时整段都是接收者，短信内容为空
			String to_uid = slashIndex < 0 ? url.substring(url.indexOf("sms:") + 4)
					: url.substring(url.indexOf("sms:") + 4, slashIndex);
			String body = slashIndex < 0 ? "" : url.substring(slashIndex + 1, url.length());
			try {
				body = java.net.URLDecoder.decode(body);
			} catch (IllegalArgumentException e) {
				LocalLog.log(e);
			}
			sendSms(to_uid.trim(), body);
		} else if (url.startsWith("ymtpage://")) {
			handleNativeJump(url);
		} else if (url.startsWith("ymtaction://")) {
			handleYmtAction(url, BaseYMTApp.getApp().getCurrentActivity(), view);
		} else {
			view.loadUrl(url);
		}
		// Every branch, including the plain page load above, ends with true.
		return true;
	}
}
