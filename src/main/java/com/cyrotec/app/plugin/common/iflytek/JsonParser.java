/*
 * Turns a JSON result into plain text and maps integer error codes to string keys. parseIatResult
 * walks the "ws" array, takes the "w" string of the first "cw" entry in each element and joins
 * them in order. getErrorMsg picks a key by numeric range and, inside 20000–20999, by exact code.
 * Both methods are static and keep no state.
 */
package com.cyrotec.app.plugin.common.iflytek;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

	/**
	 * Returns the joined words: {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". A parse
	 * error or missing key is caught and logged, and the text gathered before the failure is
	 * returned. Bad input therefore gives a partial or empty string instead of an exception.
	 */
	public static String parseIatResult(String json) {
		AppMethodBeat.i(1076);    // 1、使用JSONTokener类对JSON数据进行解析  2、使用JSONObject类从json数据中获得数组
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);  // 4、使用JSONObject类从joResult中获取各个键的值
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) { // 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			LocalLog.log(e);
			e.printStackTrace();
		}
		// The string is built before the exit trace call, so the enter and exit markers stay
		// paired on the single return path.
		String retString = ret.toString();
		AppMethodBeat.o(1076);
		return retString;
	}
	/**
	 * Codes below 20000 give "base_error", codes from 21000 up give "error_engine", and codes
	 * 20001–20016 each get their own key. Any other code in 20000–20999, such as 20000 or 20500,
	 * falls to "error_on_func". Example: 20007 returns "error_no_speech".
	 */
	public static String getErrorMsg(int errorCode) {
		String msg;
		if(errorCode < 20000){
			msg = "base_error";
		}else if(errorCode < 21000){
			switch (errorCode) {
			case 20001:
				msg = "error_no_network";
				break;
			case 20002:
				msg = "error_network_timeout";
				break;
			case 20003:
				msg = "error_net_exception";
				break;
			case 20004:
				msg = "error_invalid_result";
				break;
			case 20005:
				msg = "error_no_match";
				break;
			case 20006:
				msg = "error_audio_recoed";
				break;
			case 20007:
				msg = "error_no_speech";
				break;
			case 20008:
				msg = "error_speech_timeout";
				break;
			case 20009:
				msg = "error_empty_utterance";
				break;
			case 20010:
				msg = "error_file_access";
				break;
			case 20011:
				msg = "error_play_media";
				break;
			case 20012:
				msg = "error_invalid_param";
				break;
			case 20013:
				msg = "error_text_overflow";
				break;
			case 20014:
				msg = "error_invalid_data";
				break;
			case 20015:
				msg = "error_login";
				break;
			case 20016:
				msg = "error_permission_denied";
				break;
			default:
				msg = "error_on_func";
				break;
			}
		}else{
			msg = "error_engine";
		}
		return msg;
	}
}
