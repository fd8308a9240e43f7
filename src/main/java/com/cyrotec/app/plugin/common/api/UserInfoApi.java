/*
 * Declares the request and response classes for a set of server calls. Each request class extends
 * YmtRequest, typed with the response it expects, and carries a path in its @Post annotation, with
 * its fields as the call's parameters. Each response class extends a response base class and holds
 * what a reply fills in. Most classes are plain field holders. The exceptions are the upload
 * requests, which read a slice of a local file into memory in getPostBlob and put only a few
 * values in toJSONObject, and the PhoneLoginCheck pair. That pair serializes itself with Gson,
 * stores the session id and cookie from the reply, and the stored cookie sets need_web_cookie on
 * the next check request.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse;
import com.cyrotec.app.mass.manager.CodeManager;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.entity.BindInfoEntity;
import com.cyrotec.app.plugin.common.entity.PhoneBookUserEntity;
import com.cyrotec.app.plugin.common.entity.ShareEntity;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;
import com.cyrotec.app.plugin.common.entity.TreasureListEntity;
import com.cyrotec.app.plugin.common.entity.UploadLargeFIleResponseEntity;
import com.cyrotec.app.plugin.common.entity.WhiteListEntity;
import com.cyrotec.app.plugin.common.manager.LocalLogUploader;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state or methods of its own; it only groups the nested static classes, and callers build
 * each one directly as UserInfoApi.Name.
 */
public class UserInfoApi {

	/**
	 * 一键登录接口
	 */
	@Post("uc/login/phoneverify/onekeylogin.json")
	public static class oneKeyLoginRequest extends YmtRequest<oneKeyLoginResponse> {
		/**
		 * The only parameter of the one-key login request; the constructor sets it as given and
		 * does not check it for null or empty.
		 */
		String token;

		public oneKeyLoginRequest(String token) {
			this.token = token;
		}


	}

	/**
	 * Adds the profile name, avatar, cookie and a target URL to the SMS verification response;
	 * nothing here stores the cookie, unlike PhoneLoginCheckResponse, which saves its cookie as it
	 * parses.
	 */
	public static class oneKeyLoginResponse extends SmsVerifyResponse {
		public String nick_name;
		public String avatar_url;
		public String cookie;
		public String target_url;
	}



	/**
	 * 短视频列表
	 */
	public static class GetVideoChannelListResponse extends YmtResponse {
		/**
		 * Starts as an empty list, so a response whose list was never filled iterates as zero
		 * items rather than being null.
		 */
		public List<TreasureListEntity> result = new ArrayList<>();
	}

	/**
	 * Both constructors set start and tag_id from the caller; page_size stays 10 unless the
	 * three-argument constructor overrides it.
	 */
	@Post("supply_mgr/v1/video/video_list")
	public static class GetMVPVideoListRequest extends  YmtRequest<GetVideoChannelListResponse> {
		private int start;
		private int page_size = 10;
		/**
		 * Both constructors assign tag_id, so this 0 default is always replaced.
		 */
		private int tag_id = 0;
		public GetMVPVideoListRequest(int start, int tag_id) {
			this.start = start;
			this.tag_id = tag_id;
		}
		public GetMVPVideoListRequest(int start, int tag_id, int pageSize) {
			this.start = start;
			this.tag_id = tag_id;
			this.page_size = pageSize;
		}
	}

	/**
	 * 获取下载弹窗
	 */
	public static class getDownLoadPopupResponse extends YmtResponse {

	}

	@Post("/moments/dynamic/get_download_popup.json")
	public static class getDownLoadPopupRequest extends YmtRequest<getDownLoadPopupResponse> {
		public String path;
		public String md5;
		public String source;

		/**
		 * Sets path, md5 and source together as given; none of them is checked for null.
		 */
		public getDownLoadPopupRequest(String path, String md5, String source) {
			this.path = path;
			this.md5 = md5;
			this.source = source;
		}
	}

	/***
	 * 询客宝-获取营销红点
	 */
	public static class PushMarketingRedSpotResponse extends YmtResponse {
		public int has_red;
	}

	/**
	 * Declares no fields, so the request carries nothing beyond what its base class adds.
	 */
	@Post("xunkebao/get_red_dot")
	public static class PushMarketingRedSpotRequest extends YmtRequest<PushMarketingRedSpotResponse> {
	}

	/**
	 * 解绑微信
	 */
	public static class RemoveAppWxBindResponse extends YmtResponse {
		//微信
	}

	/**
	 * Declares no fields, unlike AppWxBindRequest, which must be given a code.
	 */
	@Post("uc/login/authorize/app_remove_wxbind.json")
	public static class RemoveAppWxBindRequest extends YmtRequest<RemoveAppWxBindResponse> {
		//微信
	}


	/**
	 * Reply to AppWxBindRequest: bind is an integer result and user_name is nullable, so callers
	 * check it before use.
	 */
	public static class AppWxBindResponse extends YmtResponse {
		public int bind;
		@Nullable
		public String user_name;
	}

	/**
	 * 绑定微信
	 */
	@Post("uc/login/authorize/app_wxbind.json")
	public static class AppWxBindRequest extends YmtRequest<AppWxBindResponse> {
		//微信
		private String code;

		/**
		 * The code is required here; there is no no-argument constructor, unlike
		 * WxAuthorizeRequest.
		 */
		public AppWxBindRequest(String code) {
			this.code = code;
		}
	}

	/**
	 * 获取已经绑定的账号列表
	 */
	public static class WxBindInfoListResponse extends YmtResponse {
		/**
		 * Nullable, so a reply without binding data leaves this null rather than holding an empty
		 * entity.
		 */
		@Nullable
		public BindInfoEntity data;

	}

	@Post("uc/login/authorize/app_wxinfo_bind_list.json")
	public static class WxBindInfoListRequest extends YmtRequest<WxBindInfoListResponse> {
		//微信
	}

	/**
	 * 微信授权获取cookie接口
	 */
	public static class WxAuthorizeResponse extends SmsVerifyResponse {
		/**
		 * Every string field in this reply is nullable, so name, avatar, cookie or openid may be
		 * absent; only bind_info always has a value, which is 0 when unset.
		 */
		@Nullable
		public String nick_name;
		@Nullable
		public String avatar_url;
		@Nullable
		public String cookie;
		@Nullable
		public String openid;
		public int bind_info; //是否已绑定账号信息
	}

	@Post("uc/login/phoneverify/wx_authorize.json")
	public static class WxAuthorizeRequest extends YmtRequest<WxAuthorizeResponse> {

		@Nullable
		String code;

		/**
		 * Leaves code null; use the one-argument constructor when a code is available.
		 */
		public WxAuthorizeRequest() {

		}

		public WxAuthorizeRequest(String code) {
			this.code = code;
		}
	}



	/**
	 * 添加商圈评论
	 */
	@Post("uc/ucenter/comment/app_add_comment.json")
	public static class AddBusinessCircleCommentRequest extends YmtRequest<AddBusinessCircleCommentResponse> {
		public String content;    //评论内容
		public long dynamic_customer_id;
		public long sender_id;    //评论发送者id
		public long receiver_id;    //评论接收者id
		public long dynamic_id;    //父动态id
		public long comment_id;
		public int add_unread = 1;//是否加入未读消息
		/**
		 * Defaults to 0; only the eight-argument constructor sets it.
		 */
		public int is_forward;


		/**
		 * Shortest form: add_unread stays 1 and is_forward stays 0. All three constructors take
		 * the same first six parameters, with dynamic_id first and comment_id last, which differs
		 * from the field order above.
		 */
		public AddBusinessCircleCommentRequest(long dynamic_id, String content, long sender_id, long receiver_id, long dynamic_customer_id, long comment_id) {
			this.content = content;
			this.dynamic_customer_id = dynamic_customer_id;
			this.sender_id = sender_id;
			this.receiver_id = receiver_id;
			this.dynamic_id = dynamic_id;
			this.comment_id = comment_id;
		}

		/**
		 * Same as the six-argument form but lets the caller override add_unread; is_forward stays
		 * 0.
		 */
		public AddBusinessCircleCommentRequest(long dynamic_id, String content, long sender_id, long receiver_id, long dynamic_customer_id, long comment_id,int add_unread) {
			this.content = content;
			this.dynamic_customer_id = dynamic_customer_id;
			this.sender_id = sender_id;
			this.receiver_id = receiver_id;
			this.dynamic_id = dynamic_id;
			this.comment_id = comment_id;
			this.add_unread = add_unread;
		}

		/**
		 * Sets every field. Each constructor repeats the assignments instead of delegating, so a
		 * new field must be added to all three.
		 */
		public AddBusinessCircleCommentRequest(long dynamic_id, String content, long sender_id, long receiver_id, long dynamic_customer_id, long comment_id,int add_unread,int is_forward) {
			this.content = content;
			this.dynamic_customer_id = dynamic_customer_id;
			this.sender_id = sender_id;
			this.receiver_id = receiver_id;
			this.dynamic_id = dynamic_id;
			this.comment_id = comment_id;
			this.add_unread = add_unread;
			this.is_forward = is_forward;
		}

	}


	public static class AddBusinessCircleCommentResponse extends YmtResponse {
		public long comment_id;

	}

	/**
	 * 通讯录推荐用户列表
	 */
	public static class DailyRecommendUserListResponse extends YmtResponse {

		/**
		 * The fields are private and read only through the nullable getters below, so title, desc
		 * and result may each be null when the reply leaves them out.
		 */
		@Nullable
		private String title;
		@Nullable
		private String desc;
		@Nullable
		private ArrayList<PhoneBookUserEntity> result;

		@Nullable
		public String getTitle() {
			return title;
		}

		@Nullable
		public String getDesc() {
			return desc;
		}

		@Nullable
		public ArrayList<PhoneBookUserEntity> getResult() {
			return result;
		}
	}

	@Post("uc/ucenter/phonebook/recommendusers")
	public static class DailyRecommendUserListRequest extends YmtRequest<DailyRecommendUserListResponse> {
		/**
		 * Optional object kept as given; the no-argument constructor leaves it null.
		 */
		@Nullable Object stag;

		public DailyRecommendUserListRequest() {

		}

		public DailyRecommendUserListRequest(Object obj) {
			this.stag = obj;
		}

	}

	/**
	 * 日志分块上传接口
	 */
	@Post("/log/mkfile")
	public static class MakeFileRequest extends YmtRequest<MakeBlockResponse> {
		public String token;
		public String filename;
		public long filesize;

		/**
		 * Maps key to token, filePath to filename and fileSize to filesize; the reply shares
		 * MakeBlockResponse with the two block requests.
		 */
		public MakeFileRequest(String key, String filePath, long fileSize) {
			token = key;
			filename = filePath;
			filesize = fileSize;
		}
	}

	/**
	 * Sends one block of a file starting at offset: getPostBlob builds the block's bytes and
	 * toJSONObject the parameters.
	 */
	@Post(value = "/log/bput", postType = 2)
	public static class BlockPutRequest extends YmtRequest<MakeBlockResponse> {
		private long block_size;
		/**
		 * An int, so the seek position is limited to int range even though block_size is a long.
		 */
		private int offset;
		private String file_path;
		/**
		 * When true, getPostBlob hands the bytes it read to LocalLogUploader.countBytes and
		 * returns that result instead of the raw bytes.
		 */
		private boolean isLogUpload;
		public String token;


		public BlockPutRequest(long block_size, int offset, String file_path, String token) {
			// Delegates with isLogUpload set to false.
			this(block_size, offset, file_path, token, false);
		}

		public BlockPutRequest(long block_size, int offset, String file_path, String token,
		                       boolean isLogUpload) {
			this.block_size = block_size;
			this.offset = offset;
			this.file_path = file_path;
			this.token = token;
			this.isLogUpload = isLogUpload;
		}

		/**
		 * Opens file_path read-only, seeks to offset and copies up to block_size bytes into
		 * memory. Any failure, including a missing file, is logged and rethrown as a
		 * RuntimeException whose message is the exception's class name followed directly by its
		 * message. Both streams are closed in finally, and a failed close is only logged.
		 */
		public byte[] getPostBlob() {
			RandomAccessFile randomAccessFile = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			byte[] result;
			try {
				File file = new File(file_path);
				randomAccessFile = new RandomAccessFile(file, "r");
				byteArrayOutputStream = new ByteArrayOutputStream();

				// The 4096-byte buffer sets the chunk size; whole chunks are read while another
				// full buffer still fits within block_size.
				byte[] tempBuf = new byte[4096];
				int tempNum = 0;

				randomAccessFile.seek(offset);

				// 从 offset 起读取 block_size 字节，不足一个缓冲区的尾部单独读取
				while (true) {
					// Example with block_size 10000: two full reads bring tempNum to 8192, then
					// 8192 + 4096 exceeds 10000, so a last read asks for 1808 bytes and the loop
					// ends. With block_size 4096, one full read is made and the next check finds
					// nothing left; with 0, nothing is read and the result is empty.
					if (tempNum + tempBuf.length > block_size) {
						if (tempNum < block_size) {
							// The tail is fetched with a single read call, and whatever count it
							// returns is written; a -1 at end of file writes nothing.
							int realBytes = randomAccessFile.read(tempBuf, 0, (int) (block_size - tempNum));
							if (realBytes != -1) {
								byteArrayOutputStream.write(tempBuf, 0, realBytes);
							}
						}
						break;
					}
					int realBytes = randomAccessFile.read(tempBuf);
					// Reaching end of file before block_size ends the block early, so the last
					// block of a file can be shorter than block_size.
					if (realBytes == -1) {
						break;
					}
					byteArrayOutputStream.write(tempBuf, 0, realBytes);
					tempNum += realBytes;
				}
				if (isLogUpload) {
					result = LocalLogUploader.countBytes(byteArrayOutputStream.toByteArray());
				} else {
					result = byteArrayOutputStream.toByteArray();
				}
			} catch (Exception e) {
				LocalLog.log(e);
				if (BaseYMTApp.getApp().isDebug()) {
					e.printStackTrace();
				}
				throw new RuntimeException(e.getClass().getName() + e.getMessage());
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						LocalLog.log(e);
						e.printStackTrace();
					}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					} catch (IOException e) {
						LocalLog.log(e);
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("token", token);
			obj.put("offset", offset);
			return obj;
		}
	}

	/**
	 * The reply type shared by the make-file, block-put and make-block requests; data is nullable,
	 * so callers check it before reading upload results.
	 */
	public static class MakeBlockResponse extends YmtResponse {
		@Nullable
		public UploadLargeFIleResponseEntity data;
	}

	/**
	 * Reads the first block_size bytes of file_path; unlike BlockPutRequest it takes no offset and
	 * no token.
	 */
	@Post(value = "/log/mkblk", postType = 2)
	public static class MakeBlockRequest extends YmtRequest<MakeBlockResponse> {
		public long block_size;
		public String file_path;
		private boolean isLogUpload;

		public MakeBlockRequest(long block_size, String file_path) {
			this(block_size, file_path, false);
		}

		public MakeBlockRequest(long block_size, String file_path, boolean isLogUpload) {
			this.file_path = file_path;
			this.block_size = block_size;
			this.isLogUpload = isLogUpload;
		}

		/**
		 * Uses the same buffered read and the same error and close handling as
		 * BlockPutRequest.getPostBlob, but from the start of a FileInputStream. tempNum is a long
		 * here, while BlockPutRequest counts in an int.
		 */
		public byte[] getPostBlob() {
			FileInputStream fileInputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			byte[] result;
			try {
				File file = new File(file_path);
				fileInputStream = new FileInputStream(file);
				byteArrayOutputStream = new ByteArrayOutputStream();

				byte[] tempBuf = new byte[4096];
				long tempNum = 0;
				// 读取文件开头的 block_size 字节，不足一个缓冲区的尾部单独读取
				while (true) {
					if (tempNum + tempBuf.length > block_size) {
						if (tempNum < block_size) {
							int realBytes = fileInputStream.read(tempBuf, 0, (int) (block_size - tempNum));
							if (realBytes != -1) {
								byteArrayOutputStream.write(tempBuf, 0, realBytes);
							}
						}
						break;
					}
					int realBytes = fileInputStream.read(tempBuf);
					if (realBytes == -1) {
						break;
					}
					byteArrayOutputStream.write(tempBuf, 0, realBytes);
					tempNum += realBytes;
				}
				if (isLogUpload) {
					result = LocalLogUploader.countBytes(byteArrayOutputStream.toByteArray());
				} else {
					result = byteArrayOutputStream.toByteArray();
				}
			} catch (Exception e) {
				LocalLog.log(e);
				if (BaseYMTApp.getApp().isDebug()) {
					e.printStackTrace();
				}
				throw new RuntimeException(e.getClass().getName() + e.getMessage());

			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LocalLog.log(e);
						e.printStackTrace();
					}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					} catch (IOException e) {
						LocalLog.log(e);
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("bsize", block_size);
			return obj;
		}
	}

	/**
	 * 检查发布采购资格
	 */
	@Post("jy/v12/purchase/check_publish_qualification")
	public static class CheckPublishPurchaseQualificationRequest extends YmtRequest<YmtResponse> {
	}


	/**
	 * 获取通话信息
	 */
	@Post("comm/call/info/v2kick.json")
	public static class CallInfoRequest extends YmtRequest<CallInfoResponse> {
		private String source;
		public String related_id;
		private long to_customer_id;

		/**
		 * Takes source, related_id and to_customer_id in that order; related_id is public while
		 * the other two are private, and only this constructor sets them.
		 */
		public CallInfoRequest(String source, String related_id, long to_customer_id) {
			this.source = source;
			this.to_customer_id = to_customer_id;
			this.related_id = related_id;
		}
	}

	public static class CallInfoResponse extends YmtResponse {
		public long id;//通话记录id
		/**
		 * phone and dialog_msg are nullable, so a reply can carry an id and handle_type with no
		 * number or messages.
		 */
		@Nullable
		public String phone;
		@Nullable
		public ArrayList<String> dialog_msg;
		public int handle_type;
	}

	/**
	 * 获取通话结果
	 */
	@Post("comm/call/info/GetCallStatus.json")
	public static class CallResultRequest extends YmtRequest<CallResultResponse> {
		private long id;
		/**
		 * The only parameter is the call-record id; the matching reply class declares no fields of
		 * its own.
		 */
		public CallResultRequest(long id) {
			this.id = id;
		}
	}

	public static class CallResultResponse extends YmtResponse {
	}


	/**
	 * 添加商圈点赞接口
	 */
	@Post("uc/ucenter/comment/app_add_praise.json")
	public static class BusinessCircleAddPraiseRequest extends YmtRequest<BusinessCircleAddPraiseResponse> {
		long object_customer_id;    //点赞评论接收者id (动态的创建人的customer_id)
		long object_id;        //点赞评论的id (动态id)
		/**
		 * Defaults are type 1, channel_id 300 and add_comment 1; source stays null unless the
		 * constructor taking a String is used.
		 */
		int type = 1;
		int channel_id = 300;
		int add_comment = 1;//是否加入评论
		@Nullable String source;

		/**
		 * Keeps every default; the receiver's customer id comes first, then the object id.
		 */
		public BusinessCircleAddPraiseRequest(long object_customer_id, long object_id) {
			this.object_customer_id = object_customer_id;
			this.object_id = object_id;
		}

		public BusinessCircleAddPraiseRequest(long object_customer_id, long object_id, int add_comment) {
			this.object_customer_id = object_customer_id;
			this.object_id = object_id;
			this.add_comment = add_comment;
		}

		public BusinessCircleAddPraiseRequest(long object_customer_id, long object_id, int add_comment, String source) {
			this.object_customer_id = object_customer_id;
			this.object_id = object_id;
			this.add_comment = add_comment;
			this.source = source;
		}


		/**
		 * Argument order differs from the other constructors: channel_id sits between the customer
		 * id and the object id, and type comes last. add_comment keeps its default of 1 and source
		 * stays null. Only the type of the last argument tells this overload apart from the (long,
		 * long, int, String) one.
		 */
		public BusinessCircleAddPraiseRequest(long object_customer_id, int channel_id, long object_id, int type) {
			this.object_customer_id = object_customer_id;
			this.channel_id = channel_id;
			this.object_id = object_id;
			this.type = type;
		}

	}

	public static class BusinessCircleAddPraiseResponse extends YmtResponse {

	}


	@Post(useHttps = true, value = "uc/ucenter/index/appupdate.json")
	@NBSInstrumented
	public static class PhoneLoginCheckRequest extends YmtRequest<PhoneLoginCheckResponse> {

		private String phone;
		private String code;
		/**
		 * The constructor always replaces this inline default.
		 */
		private int need_web_cookie = 1;//1 需要 cookie，0 不需要

		/**
		 * Takes no arguments: the phone comes from AppPreferences and the code from CodeManager.
		 * need_web_cookie is 1 when YmtPluginPrefrences holds no cookie and 0 when one is stored,
		 * so once PhoneLoginCheckResponse has saved a cookie, later requests ask for none. The
		 * debug line prints "false" for 0 and "true" for 1.
		 */
		public PhoneLoginCheckRequest() {
			phone = AppPreferences.getInstance().getPhone();
			code = CodeManager.getCode();

			need_web_cookie = TextUtils.isEmpty((new YmtPluginPrefrences().getCookie())) ? 1 : 0;
			LogUtil.debug("request cookie: " + (need_web_cookie == 0 ? "false" : "true"));
		}

		/**
		 * Returns null, so this request has no byte blob, unlike the upload requests.
		 */
		@Nullable
		public byte[] getPostBlob() {
			return null;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			Gson gson = new Gson();
			return NBSJSONObjectInstrumentation.init(!(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this));
		}
	}

	@NBSInstrumented
	public static class PhoneLoginCheckResponse extends YmtResponse {
		@Nullable
		private String sid;

		@Override
		public int getStatus() {
			return status;
		}

		/**
		 * Returns the first user tag, or 0 when the array is null or empty; any further tags are
		 * ignored.
		 */
		public int getUserTag() {
			return (user_tags != null && user_tags.length > 0) ? user_tags[0] : 0;
		}

		@Nullable
		private String cookie;

		@Nullable
		public FindItemNews dynamic_hot;

		@Nullable
		public FindItemNews dynamic;

		@Nullable
		private String json_str;

		@Nullable
		private int[] user_tags;//用户标签


		@Nullable
		public IAPIObject commonResponseData() {
			return null;
		}

		@Override
		public void populateUsingJSONObject(JSONObject jsonObject) throws JSONException {
			Gson gson = new Gson();
			String json = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject);
			PhoneLoginCheckResponse response = !(gson instanceof Gson)
					? gson.fromJson(json, PhoneLoginCheckResponse.class)
					: NBSGsonInstrumentation.fromJson(gson, json, PhoneLoginCheckResponse.class);
			this.status = response.status;
			this.user_tags = response.user_tags;

			this.dynamic = response.dynamic;
			this.dynamic_hot = response.dynamic_hot;
			json_str = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject);
			// A non-empty sid replaces the one held by the app's user info; an empty or missing
			// sid leaves it unchanged.
			if (!TextUtils.isEmpty(response.sid)) {
				BaseYMTApp.getApp().getUserInfo().setSid(response.sid);
				Trace.error("appupdate change sid: " + response.sid);
			}

			// Saving a non-empty cookie makes the next PhoneLoginCheckRequest send need_web_cookie
			// 0; an empty cookie leaves any stored one in place.
			if (!TextUtils.isEmpty(response.cookie)) {
				new YmtPluginPrefrences().saveCookie(response.cookie);
				LogUtil.debug("response cookie: " + response.cookie);
			}

		}

		@Override
		public boolean isStatusError() {
			return status == 0;
		}

		public boolean isInVaild() {
			return status == 1;
		}


		@Nullable
		public String getJson_str() {
			return json_str;
		}

		public static class FindItemNews implements Serializable {
			@Nullable
			public String user_head;
			public int has_new;

		}
	}

	/**
	 * 设置引导白名单配置
	 */
	@Post("appop/common/setting_guide/GetConfig")
	public static class WhiteListConfigRequest extends YmtRequest<WhiteListConfigResponse> {
		private String brand;
		private String model_number;
		private String os_version;
		private String origin;

		/**
		 * Takes brand, model number, OS version and origin from the caller in that order; none is
		 * checked for null.
		 */
		public WhiteListConfigRequest(String brand, String model_number, String os_version, String origin) {
			this.brand = brand;
			this.model_number = model_number;
			this.os_version = os_version;
			this.origin = origin;
		}
	}

	public static class WhiteListConfigResponse extends YmtResponse {
		@Nullable
		public ArrayList<WhiteListEntity> result;

	}


	/**
	 * 用户实名认证的状态获取接口
	 */

	@Post("uc/ucenter/realname/appgetverify.json")
	public static class GetRealNameVerifyRequest extends YmtRequest<GetRealNameVerifyResponse> {

	}


	public static class GetRealNameVerifyResponse extends YmtResponse {
		public int trade_verify_status_code;//0未提交，1审核中，2失败，3成功
		@Nullable
		public String trade_verify_err_msg;//错误提示
		@Nullable
		public String trade_verify_reason;
		private int id_verify_status_code; // 身份信息状态, -1未提交,1审核中,2成功,3失败
		@Nullable
		private String id_verify_status_info; // 实名认证失败原因
		@Nullable
		private String real_name; // 真实姓名
		@Nullable
		private String id_card_number; // 身份证号码
		@Nullable
		private String sfz_no;

		/**
		 * Writes the inherited status field, so it changes what getStatus returns.
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		public void setId_verify_status_code(int id_verify_status_code) {
			this.id_verify_status_code = id_verify_status_code;
		}

		public void setId_verify_status_info(String id_verify_status_info) {
			this.id_verify_status_info = id_verify_status_info;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public void setId_card_number(String id_card_number) {
			this.id_card_number = id_card_number;
		}

		@Override
		public int getStatus() {
			return status;
		}

		public int getId_verify_status_code() {
			return id_verify_status_code;
		}

		@Nullable
		public String getId_verify_status_info() {
			return id_verify_status_info;
		}

		@Nullable
		public String getReal_name() {
			return real_name;
		}

		@Nullable
		public String getId_card_number() {
			return id_card_number;
		}

		@Nullable
		public String getSfz_no() {
			return sfz_no;
		}

		//获得商家实名认证上传的相关状态
		public boolean isAdvanceUserAuthSucc() {
			// The merchant checks require the identity step to have succeeded (id code 2) and then
			// read the trade code. The two codes number their states differently: 2 means success
			// for the identity code but failure for the trade code, and 3 the reverse. Example: id
			// 2 with trade 1 makes isAdvanceUserAuthVerifing true and isUserAuthSucc true as well.
			return !isStatusError() && (id_verify_status_code == 2 && trade_verify_status_code == 3);
		}

		public boolean isAdvanceUserAuthVerifing() {
			return !isStatusError() && (id_verify_status_code == 2 && trade_verify_status_code == 1);
		}

		public boolean isAdvanceUserAuthFail() {
			return !isStatusError() && (id_verify_status_code == 2 && trade_verify_status_code == 2);
		}

		public boolean isAdvanceUserAuthNotCommint() {
			return !isStatusError() && (id_verify_status_code == 2 && trade_verify_status_code == 0);
		}

		//获得商家和个人上传的身份证的状态
		public boolean isUserAuthSucc() {
			// The personal checks read only id_verify_status_code, whatever the trade code holds.
			// Every check in this class also requires isStatusError to be false, so an error reply
			// makes all of them false.
			return !isStatusError() && (id_verify_status_code == 2);
		}

		public boolean isUserAuthVerifing() {
			return !isStatusError() && (id_verify_status_code == 1);
		}

		public boolean isUserAuthFail() {
			return !isStatusError() && (id_verify_status_code == 3);
		}

		public boolean isUserAuthNotCommint() {
			return !isStatusError() && (id_verify_status_code == -1);
		}

	}

	/**
	 * 获取用户行为
	 */
	@Post("uc/ucenter/userinfo/identitytypeget.json")
	public static class GetUserBehaviorRequest extends YmtRequest<GetUserBehaviorResponse> {


	}

	public static class GetUserBehaviorResponse extends YmtResponse {
		int curr_identity_type;//当前身份
		int identity_type;//历史身份

		public int getCurr_identity_type() {
			return curr_identity_type;
		}


		public int getIdentity_type() {
			return identity_type;
		}
	}


	/**
	 * 设置用户行为
	 */
	@Post("uc/ucenter/userinfo/identitytypeset.json")
	public static class SetUerBehaviorAndTypeRequest extends YmtRequest<SetUserBehaviorAndTypeResponse> {

		int curr_identity_type;//当前身份

		/**
		 * Sets only the current identity type; there is no field for the historical type that
		 * GetUserBehaviorResponse reports.
		 */
		public SetUerBehaviorAndTypeRequest(int identify_type) {
			this.curr_identity_type = identify_type;
		}
	}

	public static class SetUserBehaviorAndTypeResponse extends YmtResponse {

	}


	/**
	 * 收藏供货商
	 */
	@Post(value = "uc/collect/appinfo/create.json", background = false)
	public static class CollectSupplyShopRequest extends YmtRequest<CollectSupplyShopResponse> {
		int key;    //收藏对象
		String value;    //对象的ID
		String type = "gzuser";    //收藏类型

		/**
		 * type stays "gzuser" unless the three-argument constructor gives another.
		 */
		public CollectSupplyShopRequest(int key, String value) {
			this.key = key;
			this.value = value;
		}

		public CollectSupplyShopRequest(int key, String value, String type) {
			this.key = key;
			this.value = value;
			this.type = type;
		}
	}

	public static class CollectSupplyShopResponse extends YmtResponse {

	}

	/**
	 * 分享得积分
	 */
	@Post("uc/score/appmall/shared.json")
	public static class AppShareGetScoreRequest extends YmtRequest<AppShareGetScoreResponse> {
		public int share_type;
		public int share_target;

		public AppShareGetScoreRequest(int share_type, int share_target) {
			this.share_type = share_type;
			this.share_target = share_target;
		}
	}

	public static class AppShareGetScoreResponse extends YmtResponse {

	}

	/**
	 * 取消收藏供货商信息
	 */

	@Post(value = "uc/collect/appinfo/remove.json", background = false)
	public static class RemoveCollectSupplyShopRequest extends YmtRequest<RemoveCollectSupplyShopResponse> {
		/**
		 * A long here but an int in CollectSupplyShopRequest; the int constructor widens the value
		 * it is given.
		 */
		long key;    //收藏对象
		String value;    //附加数据值
		String type = "gzuser";    //收藏类型

		public RemoveCollectSupplyShopRequest(int key, String value) {
			this.key = key;
			this.value = value;
		}

		public RemoveCollectSupplyShopRequest(long key, String value, String type) {
			this.key = key;
			this.value = value;
			this.type = type;
		}

	}

	public static class RemoveCollectSupplyShopResponse extends YmtResponse {

	}

	/**
	 * 分享
	 */
	@Post("uc/ucenter/index/appshare.json")
	public static class AppShareRequest extends YmtRequest<AppShareResponse> {
		public int share_type;//分享类型
		public int share_target;//分享目标
		@Nullable public String share_param;//分享参数
		@Nullable public String share_url;

		/**
		 * Leaves every field at its default, so share_param can be null here even though the other
		 * constructors never leave it null.
		 */
		public AppShareRequest(){

		}
		public AppShareRequest(int share_type, int share_target,String share_param) {
			this.share_type = share_type;
			this.share_target = share_target;
			// null 时传空字符串
			this.share_param = share_param == null ? "" : share_param;
		}

		public AppShareRequest(int share_type, int share_target,String share_param ,String share_url) {
			this.share_type = share_type;
			this.share_target = share_target;
			// null 时传空字符串
			this.share_param = share_param == null ? "" : share_param;
			// Stored as given and may be null, unlike share_param.
			this.share_url = share_url ;
		}
	}

	public static class AppShareResponse extends YmtResponse {
		@Nullable
		public ShareEntity share;
	}

	/**
	 * A page of video feeds; next is 1 while more pages follow.
	 */
	public static class BaseQuotesFeedsResponse extends YmtResponse {
		public int next;
	}

	public static class MainFeedsResponse extends BaseQuotesFeedsResponse {
		/**
		 * Nullable list of supply items; the next flag comes from BaseQuotesFeedsResponse.
		 */
		@Nullable
		public List<SupplyItemInSupplyListEntity> result;
	}

	/**
	 * The videos of a user's card, or of a supply's page (source "supply_detail").
	 */
	@Post("supply_mgr/v1/video/user_card_list")
	public static class UserCardVideoRequest extends YmtRequest<MainFeedsResponse> {
		public int start;
		public int page_size;
		public long customer_id;
		/**
		 * Stays 0 when the four-argument constructor is used.
		 */
		public long supply_id;
		public String source;

		public UserCardVideoRequest(int start, int page_size, long customer_id, String source) {
			this.start = start;
			this.page_size = page_size;
			this.customer_id = customer_id;
			this.source = source;
		}

		/**
		 * supply_id comes before customer_id in this signature, the reverse of the field order. It
		 * delegates the shared fields to the four-argument constructor and then sets supply_id.
		 * Both ids are longs, so passing them swapped still compiles.
		 */
		public UserCardVideoRequest(int start, int page_size, long supply_id, long customer_id, String source) {
			this(start, page_size, customer_id, source);
			this.supply_id = supply_id;
		}
	}
}
