/*
 * Shares content from the app to QQ friends, QQ zone, WeChat chats, the WeChat timeline or SMS, as
 * a link card, a mini program card, a single image or a poster merged from downloaded pictures. A
 * ShareBuilder fills the fields, and getShareUrl either dispatches straight away or first merges
 * server-provided share data into them. shareByTarget then picks a path by target and style;
 * image-loading paths call back into onShareImageReady or tryFinishMerge, which build the SDK
 * requests. The static api, tencent, currTarget and currType are shared by every instance, and
 * shareByTarget also saves the last target and type to preferences.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.facebook.infer.annotation.SuppressFieldNotInitialized;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.SharePicEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import rx.functions.Action1;

/**
 * 分享统一
 */
@NBSInstrumented
public class ShareManager {

	/**
	 * Compared with shareType in composeMiniPoster to choose the caption printed under the mini
	 * program code.
	 */
	public static final int SHARE_LIVE = 42;
	public static final int SHARE_FIND_TREASURE = 43;
	/**
	 * Width in pixels that composeMiniPoster scales every poster to; the canvas width is the same
	 * value.
	 */
	public static final int IMAGE_SIZE_MIN = 750;

	/**
	 * Style values read by shareByTarget and onShareImageReady: WEB sends a link card, MINI a mini
	 * program card, MERGE a poster built from downloaded pictures, ONE_PIC a cover image loaded
	 * without a target size.
	 */
	public static final int SHARE_STYLE_WEB = 0;
	public static final int SHARE_STYLE_MINI = 1;
	public static final int SHARE_STYLE_MERGE = 2;
	public static final int SHARE_STYLE_ONE_PIC = 3;
	/**
	 * Side length the second merged picture is scaled to; composeMiniPoster also uses it to place
	 * that picture 40px from the right edge.
	 */
	public static final int MINI_PROGRESS_SIZE_TO_MERGE = 172;

	/**
	 * The installed client's getWXAppSupportAPI value must be at least this before a timeline link
	 * share is sent.
	 */
	private static final int timelineSupportApi = 0x21020001;

	public static final String DEFAULT_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

	/**
	 * One of the SHARE_TARGET_* values; it chooses the branch in shareByTarget and
	 * onShareImageReady.
	 */
	private int shareTarget;
	int shareStyle;

	/**
	 * These text fields can change after construction: getShareUrl overwrites them from the
	 * server, the QQ methods replace imageUrl with the app icon URL, and shareMiniProgress copies
	 * summary into an empty title.
	 */
	String imageUrl = "";
	String targetUrl = "";
	String shareUrl = "";
	String title = "";
	String summary = "";
	/**
	 * Picture URLs for the merge style. getShareUrl may create, trim or extend the list, and
	 * loadMergeBitmap stops with a toast when it is null or empty.
	 */
	@Nullable
	List<String> picUrls;
	/**
	 * Filled only from the server response. When it is empty, shareMiniProgress falls back to
	 * DEFAULT_MINI_PROGRAM_ID.
	 */
	@Nullable
	String miniProgramId;
	int miniProgramType;
	/**
	 * Host for the QQ SDK calls, context for the image loader and launcher of the SMS intent; the
	 * constructor falls back to the app's current activity when the builder has none.
	 */
	@SuppressFieldNotInitialized
	Activity activity;
	private int shareType;
	/**
	 * Passed unchanged into the server share request.
	 */
	private String arg = "";

	/**
	 * Read only in shareByTarget, as the thumbnail for WeChat-friend mini program shares of user
	 * type.
	 */
	@Nullable
	private Bitmap shareBitmap;
	public static final String SHARE_TARGET = "share_target";
	public static final String SHARE_TYPE = "SHARE_TYPE";

	public static final int SHARE_TYPE_OLD = 0;
	public static final int SHARE_TYPE_SUPPLY = 1;//供求
	public static final int SHARE_TYPE_SHOP = 2;//店铺
	public static final int SHARE_TYPE_USER = 3;//个人
	public static final int SHARE_TYPE_PUBLISH_SUPPLY = 4;
	public static final int SHARE_TYPE_PUBLISH_PURCHASE = 12;
	public static final int SHARE_TYPE_ARTICLE = 30;
	public static final int SHARE_TYPE_DYNAMIC_NINE_PIC = 31;
	public static final int SHARE_TYPE_DYNAMIC_MINI = 32;
	public static final int SHARE_TYPE_REFRESH_PRODUCT = 37;//刷新供求
	public static final int SHARE_TYPE_NEWS = 16;//动态（指资讯）
	public static final int SHARE_TYPE_MY_PRODUCT = 38;//我的产品
	public static final int SHARE_TYPE_LOTTERY = 40;// 玩一玩中的抽奖分享

	// 分享目标
	public static final int SHARE_TARGET_QQ = 1;
	public static final int SHARE_TARGET_QQZONE = 2;
	public static final int SHARE_TARGET_WXFRIEND = 3;
	public static final int SHARE_TARGET_FRIENDCRICLE = 4;
	public static final int SHARE_TARGET_SMS = 5;

	public static final String SHARE_TRAINSACTION_QRCODE = "share_qrcode";
	public static String APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId
	/**
	 * One WeChat API object for the whole process, created when the class loads; getWXApi
	 * registers it before each instance-level send.
	 */
	public static IWXAPI api = WXAPIFactory.createWXAPI(BaseYMTApp.getApp(), APP_ID);
	/**
	 * QQ SDK instance shared by all managers; both QQ share methods and onActivityResult go
	 * through it.
	 */
	static Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", YmtPluginApp.getContext());

	/**
	 * Static record of the last share. shareByTarget sets both fields, the individual send methods
	 * overwrite currTarget, and onActivityResult reads currTarget to decide whether to forward QQ
	 * results.
	 */
	public static int currType = 0;
	public static int currTarget = 0;// 微信好友，朋友圈等

	public static String SHARE_SUPPLY_URL = "";
	public static String SHARE_USER_URL = "";
	public static String SHARE_SHOP_URL = "";
	public static String SHARE_PUBLISH_SUPPLY_URL = "";

	public static boolean isLoadingComplete = false;//副本下载完成

	/**
	 * Directory under the app's SD path that cachePicPath builds file names in.
	 */
	public static String SHARE_PIC_CACHE = BaseYMTApp.getApp().getSdPath() + "/sharePicCache";

	/**
	 * wechatLogin stores a fresh UUID here and sends it as the request state, so the value
	 * outlives the call and can be compared with the state WeChat returns.
	 */
	public static String randomWechatState = "";//微信登录防劫持


	/**
	 * Copies the builder fields without checking them; miniProgramId and miniProgramType have no
	 * builder setter and keep their defaults until a server response sets them.
	 */
	public ShareManager(ShareBuilder builder) {
		if (builder.activity == null) {
			activity = BaseYMTApp.getApp().getCurrentActivity();
		} else {
			activity = builder.activity;
		}
		shareTarget = builder.shareTarget;
		shareType = builder.shareType;
		shareStyle = builder.shareStyle;
		arg = builder.arg;
		title = builder.title;
		summary = builder.summary;
		imageUrl = builder.imageUrl;
		targetUrl = builder.targetUrl;
		shareUrl = builder.shareUrl;
		picUrls = builder.picUrls;
		shareBitmap = builder.bitmap;
	}

	/**
	 * 微信分享
	 */
	public IWXAPI getWXApi() {
		APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId
		api.registerApp(APP_ID);
		return api;
	}

	/**
	 * qq分享
	 */
	public Tencent getmTencent() {
		return tencent;
	}

	public String getAPP_ID() {
		APP_ID = "YOUR_WECHAT_APP_ID";
		return APP_ID;
	}

	/**
	 * One listener per manager, given to both QQ share calls and to onActivityResultData, so SDK
	 * results reach the same handlers.
	 */
	IUiListener qqListener = new QQUiListener();

	private class QQUiListener implements com.tencent.tauth.IUiListener {

		@Override
		public void onError(UiError error) {
			// Joins the SDK's detail, message and code into one toast.
			ToastUtil.show(error.errorDetail + ":" + error.errorMessage + "==>"
					+ error.errorCode);
		}

		@Override
		public void onComplete(Object response) {
			if (PhoneNumberManager.getInstance().hasPhoneNumber()){
			}
		}

		@Override
		public void onCancel() {
			ToastUtil.showTip("取消分享");
		}
	}

	/**
	 * Sends a link share to a QQ friend. The summary is only added when it is non-empty.
	 */
	public void shareUrl2QQFriend() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		if (!TextUtils.isEmpty(summary)) {
			bundle.putString("summary", summary);
		}
		bundle.putString("targetUrl", targetUrl);
		if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
			imageUrl = ClientConfigManager.getShare_app_icon();
		}
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("appName", "绿谷");
		currTarget = SHARE_TARGET_QQ;
		//在主线程里面运行
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(activity, bundle, qqListener);
			}
		});
	}

	/**
	 * Sends a link share to QQ zone with the same icon fallback as the friend share; here the
	 * image goes in as a one-element list.
	 */
	public void shareToQzone() {
		//分享类型
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		// A Bundle keeps the last value put for a key, so req_type is sent as 6.
		bundle.putInt("req_type", 6);
		bundle.putString("title", title);
		if (!TextUtils.isEmpty(summary)) {
			bundle.putString("summary", summary);
		}
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("appName", "绿谷");
		if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
			imageUrl = ClientConfigManager.getShare_app_icon();
		}
		ArrayList<String> list = new ArrayList<>();
		list.add(imageUrl);
		bundle.putStringArrayList("imageUrl", list);
		currTarget = SHARE_TARGET_QQZONE;
		//在主线程里面运行
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, bundle, qqListener);
			}
		});

	}

	/**
	 * 分享link到微信朋友圈
	 *
	 * @param bitmap 缩略图，为空时使用应用图标
	 */
	public void shareUrl2FriendCricle(@Nullable Bitmap bitmap) {
		// Sends a link card to the WeChat timeline. It stops with a toast when WeChat is missing
		// or its support level is below timelineSupportApi.
		getWXApi();
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.weixin_client_not_installed));
			return;
		}
		if (wxSdkVersion < timelineSupportApi) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.phone_not_support_friend_share));
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The timeline card shows title and summary joined by a newline, while the chat card shows
		// only the title.
		msg.title = title + '\n' + summary;//朋友圈: title + summary
		msg.description = summary;

		// A null thumbnail falls back to the app icon. Either bitmap is JPEG-encoded and recycled,
		// so callers must not reuse the bitmap they passed in.
		if (bitmap == null) {
			Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(YmtPluginApp.getInstance()
					.getResources(), R.drawable.icon);
			msg.thumbData = bitmapToBytes(thumb, true);
		} else {
			msg.thumbData = bitmapToBytes(bitmap, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("webpage");
		req.message = msg;
		// This replaces the generated transaction, so the request carries currType as text.
		req.transaction = "" + currType;
		currTarget = SHARE_TARGET_FRIENDCRICLE;// 设置分享朋友圈
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * 分享link到微信朋友
	 *
	 * @param bitmap 缩略图，为空时使用应用图标
	 */
	public void shareUrl2WXFriend(@Nullable Bitmap bitmap) {
		getWXApi();
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.weixin_client_not_installed));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;//微信好友: title
		msg.description = summary;

		if (bitmap == null) {
			Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(YmtPluginApp.getInstance()
					.getResources(), R.drawable.icon);
			msg.thumbData = bitmapToBytes(thumb, true);
		} else {
			msg.thumbData = bitmapToBytes(bitmap, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		req.transaction = "" + currType;
		currTarget = SHARE_TARGET_WXFRIEND;// 设置分享微信好友
		api.sendReq(req);
	}

	/**
	 * 分享图片到微信朋友圈
	 *
	 * @param bitmap 要分享的图片
	 */
	public void shareImage2WXCircle(Bitmap bitmap) {
		getWXApi();
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.weixin_client_not_installed));
			return;
		}

		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = summary;
		msg.mediaObject = imgObj;

		Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(YmtPluginApp.getInstance()
				.getResources(), R.drawable.icon);
		msg.thumbData = bitmapToBytes(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.transaction = "" + currType;
		currTarget = SHARE_TARGET_WXFRIEND;

		api.sendReq(req);


		WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
		api.sendReq(req1);
	}

	/**
	 * 分享小程序
	 */
	public void shareMiniProgress(@Nullable Bitmap bitmap) {
		if (TextUtils.isEmpty(shareUrl)) {
			ToastUtil.showTip("分享出错");
			return;
		}
		getWXApi();
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.weixin_client_not_installed));
			return;
		}
		WXMiniProgramObject webPageObject = new WXMiniProgramObject();

		webPageObject.webpageUrl = "http://www.greenvalley.example";// 低版本微信打开的页面
		webPageObject.userName = TextUtils.isEmpty(miniProgramId) ? DEFAULT_MINI_PROGRAM_ID : miniProgramId;// 小程序id
		webPageObject.path = shareUrl;// 小程序地址

		webPageObject.miniprogramType = miniProgramType;
		WXMediaMessage msg = new WXMediaMessage(webPageObject);
		// Example: title "" and summary "Fresh apples" gives the card the title "Fresh apples";
		// the field itself is changed too.
		if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(summary)) {
			title = summary;
		}
		msg.title = title;//微信好友: title
		msg.description = summary;//描述
		if (bitmap == null) {
			Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(YmtPluginApp.getInstance()
					.getResources(), R.drawable.icon);
			msg.thumbData = bitmapToBytes(thumb, true);

		} else {
			// A caller thumbnail goes through bitmap2Bytes with a 32 KB target, while the icon
			// fallback is sent as full-quality JPEG.
			msg.thumbData = bitmap2Bytes(bitmap, 32, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		currTarget = shareTarget;
		api.sendReq(req);
	}

	/**
	 * Starts the merge flow. Each URL gets an entity tagged with its index; non-http(s) entries
	 * are decoded as local file paths on the spot, and remote ones are loaded on the main thread.
	 * Results arrive in any order and each one calls tryFinishMerge.
	 */
	public void loadMergeBitmap() {
		if (picUrls == null || picUrls.size() == 0) {
			ToastUtil.show("获取图片失败");
			return;
		}
		// sharePics is cleared first because its size is the completion counter; leftovers from an
		// earlier share would trigger the merge early.
		if (sharePics == null) {
			sharePics = new ArrayList<>();
		} else if (!ListUtil.isEmpty(sharePics)) {
			sharePics.clear();
		}
		for (int i = 0; i < picUrls.size(); i++) {
			String url = picUrls.get(i);
			final int index = i;
			final SharePicEntity entity = new SharePicEntity();
			entity.index = index;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				handlePicResult(false, true, entity, index, null);
				tryFinishMerge();
				continue;
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				loadPicBitmap(index, entity);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loadPicBitmap(index, entity);
					}
				});
			}
		}
	}


	/**
	 * Loads one remote picture. The timestamp query parameter makes each request URL unique, so
	 * the loader fetches a fresh copy every time.
	 */
	private void loadPicBitmap(final int index, final SharePicEntity entity) {
		if (picUrls == null || index >= picUrls.size()) return;

		String url = picUrls.get(index);
		ImageLoadManager.loadBitmap(activity, url + "?version=" + System.currentTimeMillis())
				.doOnError(new Action1<Object>() {
					@Override
					public void call(Object throwable) {
						handlePicResult(false, false, entity, index, null);
						tryFinishMerge();
					}
				})
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object bitmap) {
						handlePicResult(true, false, entity, index, (Bitmap) bitmap);
						tryFinishMerge();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LocalLog.log(throwable);
					}
				});
	}

	/**
	 * Records one result: status 0 with a bitmap for success or a local file, status 1 for a
	 * download failure. A local file that fails to decode keeps status 0 with a null bitmap, which
	 * shareMergedPics filters out.
	 */
	final void handlePicResult(boolean success, boolean isLocal, SharePicEntity entity, int index, @Nullable Bitmap bitmap) {
		// Returns early when the index no longer fits picUrls, for example after getShareUrl has
		// swapped the list.
		if (picUrls == null || index >= picUrls.size()) return;

		String url = picUrls.get(index);
		if (isLocal) {
			entity.status = 0;
			entity.bitmap = NBSBitmapFactoryInstrumentation.decodeFile(url);

		} else if (success) {
			LogUtil.debug("图片下载成功");
			entity.status = 0;
			entity.bitmap = bitmap;

		} else {
			LogUtil.debug("图片下载失败");
			entity.status = 1;
		}
		if (sharePics != null) {
			sharePics.add(entity);
		}
	}

	@Nullable
	private ArrayList<SharePicEntity> sharePics;

	/**
	 * Each result adds exactly one entity before this check, so the sizes first match on the last
	 * result; the dialogs are then closed and the merge is shared.
	 */
	final void tryFinishMerge() {
		if (sharePics != null && picUrls != null && sharePics.size() == picUrls.size()) {
			DialogHelper.dismissProgressDialog();
			RxEvents.getInstance().post("close_dialog", "");
			shareMergedPics();
		}
	}

	/**
	 * Example: index 2 gives SHARE_PIC_CACHE + "/share_pic_2.jpg".
	 */
	private String cachePicPath(int index) {
		return SHARE_PIC_CACHE + "/share_pic_" + index + ".jpg";
	}

	@Nullable
	public File bitmap2File(Bitmap bitmap, String path) {
		File f = new File(path);
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			LocalLog.log(e);
			e.printStackTrace();
			return null;
		}
		return f;
	}

	@Nullable
	private File cacheImageToFile(String url, String path) {
		File cache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		if (cache == null) return null;
		File f = new File(path);
		FileUtil.copyFile(cache.getAbsolutePath(), f.getAbsolutePath(), true);
		return f;
	}

	/**
	 * Sorts the results by SharePicEntity's natural ordering and keeps only successful entries
	 * with a bitmap. In the merge style two pictures become a poster and one is shared as it is;
	 * any other count or style ends with an error toast.
	 */
	private void shareMergedPics() {
		getWXApi();
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.weixin_client_not_installed));
			return;
		}
		if (sharePics == null) {
			ToastUtil.show("获取图片失败");
			return;
		}
		Collections.sort(sharePics);
		ArrayList<Bitmap> bitmaps = new ArrayList<>();
		for (SharePicEntity entity : sharePics) {
			if (entity.status == 0 && entity.bitmap != null) {
				bitmaps.add(entity.bitmap);
			}
		}
		if (shareStyle == SHARE_STYLE_MERGE && bitmaps.size() == 2) {
			// scaleBitmap recycles the second source, and composeMiniPoster recycles the first
			// while scaling it.
			Bitmap bitmap = composeMiniPoster(bitmaps.get(0), scaleBitmap(bitmaps.get(1), MINI_PROGRESS_SIZE_TO_MERGE, MINI_PROGRESS_SIZE_TO_MERGE));
			shareImage2WXCircle(bitmap);
		} else if (shareStyle == SHARE_STYLE_MERGE && bitmaps.size() == 1) {
			Bitmap bitmap = bitmaps.get(0);
			shareImage2WXCircle(bitmap);
		} else {
			ToastUtil.show("获取图片失败");
		}
	}

	/**
	 * 拼接海报与小程序码
	 *
	 * @param poster   作为背景图的bitmap
	 * @param qrBitmap 二维码图片
	 */
	private Bitmap composeMiniPoster(Bitmap poster, Bitmap qrBitmap) {
		//图片宽
		float width = poster.getWidth();
		//原比例缩放后的高
		float height = poster.getHeight() * (IMAGE_SIZE_MIN / width);
		// Worked example: a 1500x1000 poster gives height 1000 * (750 / 1500) = 500, so the canvas
		// is 750x736, the code is drawn at x = 750 - 172 - 40 = 538, y = 532, and the caption
		// starts at (40, 573).
		Bitmap scaledPoster = scaleBitmap(poster, IMAGE_SIZE_MIN, (int) height);
		//加入文字说明的图片
		float dstHeight = height + 236;
		// The 236px band below the poster fits the 172px code drawn 32px down, leaving 32px below
		// it.
		Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE_MIN, (int) dstHeight, scaledPoster.getConfig());
		Canvas canvas = new Canvas(bitmap);
		//帮助缩放，抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		//画布背景为白色
		canvas.drawColor(Color.WHITE);
		//画入背景bitmap
		canvas.drawBitmap(scaledPoster, new Matrix(), null);
		//画入二维码
		canvas.drawBitmap(qrBitmap, IMAGE_SIZE_MIN - MINI_PROGRESS_SIZE_TO_MERGE - 40, height + 32, null);
		//画入文字
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(32.0F);
		String text;
		if (shareType == SHARE_LIVE) {
			text = "长按识别小程序码立即观看";
		} else {
			text = "长按识别小程序码进店看货";
		}
		// The caption wraps within 256px with 1.2 line spacing, so it stays left of the code,
		// which starts at x = 538.
		StaticLayout sl = new StaticLayout(text, textPaint, 256, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);
		// Moves the origin so the layout, which draws from its own top-left corner, lands under
		// the poster.
		canvas.translate(40, height + 73);
		sl.draw(canvas);
		return bitmap;
	}

	//缩放到指定尺寸，并回收原图
	private Bitmap scaleBitmap(Bitmap pBitmap, int pWidth, int pHeight) {
		// Scales the source to exactly pWidth x pHeight and then recycles the source unless it is
		// returned itself, so callers must not touch the bitmap they passed in afterwards. The local "width" holds the source
		// height and "height" holds the source width; the factors still come out as target width
		// over source width and target height over source height. Example: a 344x344 QR scaled to
		// 172x172 uses 0.5 on both axes.
		Bitmap dst = null;
		int width = pBitmap.getHeight();
		int height = pBitmap.getWidth();

		Matrix matrix = new Matrix();
		float scaleWight = (float) pWidth / height;
		float scaleHeight = (float) pHeight / width;
		matrix.postScale(scaleWight, scaleHeight);
		dst = Bitmap.createBitmap(pBitmap, 0, 0, height, width, matrix, false);
		// Bitmap.createBitmap can return the source itself, so recycling only a distinct source
		// keeps the returned bitmap valid.
		if (dst != pBitmap && !pBitmap.isRecycled()) {
			pBitmap.recycle();
		}
		return dst;
	}

	// bitmap转换成byte
	private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if (bitmap.isRecycled()) {// 已经被回收
			return new byte[0];
		}

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			LocalLog.log(e);
			e.printStackTrace();
		}

		return result;
	}

	//bitmap2byte
	public static byte[] bitmap2Bytes(Bitmap image, int degree, boolean isRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos); //100表示不压缩直接输出
		int kbLength = baos.toByteArray().length / 1024;
		int options = 100;
		while (kbLength > degree) {
			if (options == 10) {
				break;
			}
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;

			kbLength = baos.toByteArray().length / 1024;
		}
		if (isRecycle) {
			image.recycle();
		}
		return baos.toByteArray();
	}

	/**
	 * The host activity must forward its results here. Only the two QQ request codes are passed
	 * on, and only when the last share went to QQ or QQ zone, so the SDK reports to qqListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("onActivityResult ===== ");
		// QQ、QQ空间分享的回调
		if (requestCode == 10103 || requestCode == 10104) {
			if (currTarget == SHARE_TARGET_QQ || currTarget == SHARE_TARGET_QQZONE) {
				Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
			}
		}

	}

	/**
	 * 生成操作唯一标识
	 */
	private String generateTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	/**
	 * 获取分享链接
	 * shareTarget:分享目标(1:qq好友, 2:qq空间, 3:微信好友, 4:微信朋友圈, 5:短信)
	 */
	public void getShareUrl() {
		if (shareType == SHARE_TYPE_OLD && !TextUtils.isEmpty(targetUrl)) {
			shareByTarget();
			return;
		}
		DialogHelper.showProgressDialog(activity);
		UserInfoApi.AppShareRequest shareRequest = new UserInfoApi.AppShareRequest(shareType, shareTarget, arg, shareUrl);
		API.fetch(shareRequest, new APICallback<UserInfoApi.AppShareResponse>() {
			@Override
			public void failedResponse(int rcode, String response, Header[] headers) {
				DialogHelper.dismissProgressDialog();
			}

			public void completedResponse(IAPIRequest request, IAPIResponse response) {
				handleShareResponse(request, (UserInfoApi.AppShareResponse) response);
			}

			public void handleShareResponse(IAPIRequest request, UserInfoApi.AppShareResponse response) {
				// A status error only closes the dialog, and a response without share data adds an
				// error toast.
				if (!response.isStatusError()) {
					if (response.share != null) {
						if (response.share.pictures != null && response.share.pictures.size() > 0) {
							// Server pictures are used only when the caller supplied none; the
							// merge style then keeps just the first one.
							if (picUrls == null) {
								picUrls = new ArrayList<>();
								picUrls.addAll(response.share.pictures);
							}
							if (shareStyle == SHARE_STYLE_MERGE && picUrls.size() > 0) {
								ArrayList<String> st = new ArrayList<>();
								st.add(picUrls.get(0));
								picUrls = st;
							}
						}
						if (!TextUtils.isEmpty(response.share.imgUrl) && response.share.imgUrl.startsWith("http")) {
							imageUrl = response.share.imgUrl;
							if (picUrls != null) {
								// With more than 7 pictures, the first 8 are kept and the image
								// URL is inserted at index 4, giving 9 with the image in the
								// middle of a 3x3 grid; for example 10 URLs become 0..3, image,
								// 4..7. With fewer, the image is appended, so a merge share ends
								// up with poster plus code.
								if (picUrls.size() > 7) {
									List<String> newImgs = new ArrayList<>();
									for (int i = 0; i < 8; i++) {//9宫格处理
										newImgs.add(picUrls.get(i));
									}
									picUrls = newImgs;
									picUrls.add(4, imageUrl);
								} else {
									picUrls.add(imageUrl);
								}
							} else {
								picUrls = new ArrayList<>();
								picUrls.add(imageUrl);
							}
						}
						if (!TextUtils.isEmpty(response.share.summary) && response.share.summary.length() > 0) {
							summary = response.share.summary;
						}
						if (!TextUtils.isEmpty(response.share.title) && response.share.title.length() > 0) {
							title = response.share.title;
						}
						if (!TextUtils.isEmpty(response.share.targetUrl)) {
							targetUrl = response.share.targetUrl;
							// For mini style the new target URL also becomes the mini program
							// path.
							if (shareStyle == SHARE_STYLE_MINI) {
								shareUrl = targetUrl;
							}
						}

						// Both values are always taken from the response, even when it leaves them
						// unset.
						miniProgramId = response.share.mini_program_id;
						miniProgramType = response.share.miniprogramType;
						shareByTarget();
					} else {
						DialogHelper.dismissProgressDialog();
						ToastUtil.showTip("分享出错");
					}
				} else {
					DialogHelper.dismissProgressDialog();
				}
			}

		}, YmtPluginApp.getInstance().getCurrentStagPage());
	}

	/**
	 * Records the current target and type in the static fields and in preferences, logs a stat
	 * event, then routes by target. Every handled branch closes the progress dialog before
	 * sending, and unknown targets do nothing.
	 */
	final void shareByTarget() {
		//分享目标
		currTarget = shareTarget;
		currType = shareType;
		AppPreferences.getInstance().getPreferences().edit().putInt("currTarget", currTarget).apply();
		AppPreferences.getInstance().getPreferences().edit().putInt("currType", currType).apply();
		StatServiceUtil.trackEvent("app_share", "0", "", shareType + "", shareTarget + "");
		switch (shareTarget) {
			case SHARE_TARGET_QQ:
				DialogHelper.dismissProgressDialog();
				shareUrl2QQFriend();
				break;

			case SHARE_TARGET_QQZONE:
				DialogHelper.dismissProgressDialog();
				shareToQzone();
				break;

			case SHARE_TARGET_WXFRIEND:
			case SHARE_TARGET_FRIENDCRICLE:
				DialogHelper.dismissProgressDialog();
				// User-type WeChat-friend mini shares skip image loading and use the builder's
				// bitmap as the thumbnail.
				if (shareTarget == SHARE_TARGET_WXFRIEND && shareType == SHARE_TYPE_USER && shareStyle == SHARE_STYLE_MINI) {
					shareMiniProgress(shareBitmap);
				} else if (shareStyle == SHARE_STYLE_WEB || shareStyle == SHARE_STYLE_MINI) {
					loadShareImage();
				} else if (shareStyle == SHARE_STYLE_MERGE) {
					loadMergeBitmap();
				} else if (shareStyle == SHARE_STYLE_ONE_PIC) {
					postLoadCover();
				}
				break;
			case SHARE_TARGET_SMS:
				DialogHelper.dismissProgressDialog();
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				// The SMS body is the app prefix with the title in brackets, then the summary and
				// the link.
				it.putExtra("sms_body", "分享自绿谷app：【" + title + "】" + summary + " " + targetUrl);
				activity.startActivity(it);
				break;
			default:
				break;
		}
	}


	/**
	 * Called by the image loader callbacks. A failed load passes a null bitmap, so the link and
	 * mini paths fall back to the app icon. For friends, only the WEB and MINI styles send
	 * anything.
	 */
	private void onShareImageReady(boolean isLoadComplete, @Nullable Bitmap bitmap) {
		DialogHelper.dismissProgressDialog();
		RxEvents.getInstance().post("close_dialog", "");
		if (isLoadComplete) {
			LogUtil.debug("图片下载成功");
		} else {
			LogUtil.debug("图片下载失败");
		}
		switch (shareTarget) {
			case ShareManager.SHARE_TARGET_WXFRIEND:
				//自己处理分享数据
				if (shareStyle == SHARE_STYLE_WEB) {
					shareUrl2WXFriend(bitmap);
				} else if (shareStyle == SHARE_STYLE_MINI) {
					shareMiniProgress(bitmap);
				}
				break;
			case ShareManager.SHARE_TARGET_FRIENDCRICLE:
				//自己处理分享数据
				if (shareStyle == SHARE_STYLE_WEB) {
					shareUrl2FriendCricle(bitmap);
				} else if (shareStyle == SHARE_STYLE_MINI) {
					shareMiniProgress(bitmap);
				} else if (bitmap != null) {
					shareImage2WXCircle(bitmap);
				} else {
					shareUrl2FriendCricle(bitmap);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Link cards ask for a 100x100 thumbnail and mini cards for 645x504. imageUrl is first
	 * rewritten by PicUtil.PicUrlParse for that size, then loaded on the main thread.
	 */
	private void loadShareImage() {
		int width = 100, height = 100;
		if (shareStyle == SHARE_STYLE_MINI) {
			width = 645;
			height = 504;
		}
		imageUrl = PicUtil.PicUrlParse(imageUrl, width, height);
		final int finalWidth = width;
		final int finalHeight = height;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loadImageSized(finalWidth, finalHeight);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					loadImageSized(finalWidth, finalHeight);
				}
			});
		}
	}

	/**
	 * Loads the ONE_PIC cover on the main thread, posting there when called from another thread.
	 */
	private void postLoadCover() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loadCover();

		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					loadCover();
				}
			});
		}
	}

	/**
	 * Loads imageUrl at the given target size; success and failure both end in onShareImageReady.
	 */
	private void loadImageSized(int width, int height) {
		ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(width, height), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				onShareImageReady(true, bitmap);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				onShareImageReady(false, null);
			}
		});
	}

	/**
	 * Same as loadImageSized but without a target size.
	 */
	final void loadCover() {
		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				onShareImageReady(true, bitmap);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				onShareImageReady(false, null);
			}
		});
	}

	/**
	 * Opens a mini program page directly through the shared api, with no instance or registration
	 * step.
	 */
	public static void jumpMimiProgram(String userName, String path, int miniprogramType) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始id
		req.path = path;// 小程序页面路径
		req.miniprogramType = miniprogramType;// 小程序版本类型
		api.sendReq(req);
	}

	/**
	 * Starts a WeChat OAuth login asking for the snsapi_userinfo scope, with a fresh random state
	 * stored in randomWechatState.
	 */
	public static void wechatLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		randomWechatState = UUID.randomUUID().toString();
		req.state = randomWechatState;//安全验证
		api.sendReq(req);
	}


	/**
	 * Fluent builder whose setters return this. Unset fields stay empty strings or 0, so target 0
	 * matches no branch, type 0 is SHARE_TYPE_OLD and style 0 is SHARE_STYLE_WEB.
	 */
	public static class ShareBuilder {
		@Nullable
		private Activity activity;
		private int shareTarget, shareType, shareStyle;
		private String arg = "";
		private String title = "";
		private String summary = "";
		private String imageUrl = "";
		private String targetUrl = "";
		private String shareUrl = "";
		@Nullable
		private List<String> picUrls;
		@Nullable
		private Bitmap bitmap;

		public ShareBuilder() {
		}

		/**
		 * Each call creates a new manager that copies the builder's current values.
		 */
		public ShareManager build() {
			return new ShareManager(this);
		}

		public ShareBuilder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public ShareBuilder setShare_target(int share_target) {
			this.shareTarget = share_target;
			return this;
		}

		public ShareBuilder setShare_type(int share_type) {
			this.shareType = share_type;
			return this;
		}

		public ShareBuilder setArg(String arg) {
			this.arg = arg;
			return this;
		}

		public ShareBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ShareBuilder setSummary(String summary) {
			this.summary = summary;
			return this;
		}

		public ShareBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareBuilder setTargetUrl(String targetUrl) {
			this.targetUrl = targetUrl;
			return this;
		}

		public ShareBuilder setShare_url(String shareUrl) {
			this.shareUrl = shareUrl;
			return this;
		}

		public ShareBuilder setPics(List<String> picUrls) {
			this.picUrls = picUrls;
			return this;
		}

		public ShareBuilder setShare_style(int shareStyle) {
			this.shareStyle = shareStyle;
			return this;
		}

		public ShareBuilder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		@Nullable
		public Activity getAct() {
			return activity;
		}

		public int getShare_target() {
			return shareTarget;
		}

		public int getShare_type() {
			return shareType;
		}

		public String getArg() {
			return arg;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getTargetUrl() {
			return targetUrl;
		}

		public String getShare_url() {
			return shareUrl;
		}

		@Nullable
		public List<String> getPics() {
			return picUrls;
		}

		public int getShare_style() {
			return shareStyle;
		}

		@Nullable
		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
