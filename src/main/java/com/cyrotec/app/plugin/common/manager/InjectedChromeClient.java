/*
 * Bridges page JavaScript to Java static methods through the prompt() dialog. JsCallJava scans a
 * class for public static methods whose first parameter is a WebView and indexes them by a
 * name-plus-argument-type key. It also builds a script that defines a window object of the same
 * name, whose functions send each call to prompt() as JSON. onJsPrompt passes that JSON to
 * JsCallJava.call, which rebuilds the key, converts the arguments, invokes the method and returns
 * a code/result JSON string as prompt's return value. Function arguments become JsCallback objects
 * that later run the queued page function through the script's callback entry.
 */
package com.cyrotec.app.plugin.common.manager;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InjectedChromeClient extends WebChromeClient {
	private static final int INVOKE_FAILD = 500;
	private static final int INVOKE_SUCCEED = 200;
	private final String TAG = "InjectedChromeClient";
	private JsCallJava mJsCallJava;

	/**
	 * Loads the class by its fully qualified name; an unknown name throws ClassNotFoundException
	 * rather than building a bridge.
	 */
	public InjectedChromeClient(String injectedClassName) throws ClassNotFoundException {
		this(Class.forName(injectedClassName));
	}



	public InjectedChromeClient(Class<?> injectedCls) {
		this(new JsCallJava(injectedCls.getSimpleName(), injectedCls));
	}

	public InjectedChromeClient(JsCallJava mJsCallJava) {
		this.mJsCallJava = mJsCallJava;
	}

	/**
	 * Confirms every alert at once and returns true, so no dialog is shown and the page script
	 * continues.
	 */
	@Override
	public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
		result.confirm();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

	}

	/**
	 * Loads the bridge script twice. The first load runs it directly. The second is posted to the
	 * view's queue and rebuilds the global only if it is not defined yet, so an existing object
	 * and its callback queue are kept; it then calls the page's onJsScopeReady if one exists.
	 */
	public void loadJsScope(final WebView view) {

		final String preloadInterfaceJS = mJsCallJava.getPreloadInterfaceJS();
		view.loadUrl(preloadInterfaceJS);

		LogUtil.debug(String.format("注入js: \n %s", preloadInterfaceJS));

		// An empty script means JsCallJava failed to build, which is recorded as a trace event.
		if(TextUtils.isEmpty(preloadInterfaceJS)) {
			Trace.log("JsScopeError", "注入 JsScope 失败");
		}

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			view.removeJavascriptInterface("accessibility");
			view.removeJavascriptInterface("accessibilityTraversal");
			view.removeJavascriptInterface("searchBoxJavaBridge_");
		}

		view.post(new Runnable() {
			@Override
			public void run() {
				// The javascript: scheme is stripped so the script can sit inside the if block of
				// a single javascript: URL.
				view.loadUrl("javascript:if(!" + mJsCallJava.injectedName + "){"+preloadInterfaceJS.replaceAll("javascript:","")+"}if(typeof window.onJsScopeReady === 'function'){onJsScopeReady()}");
			}
		});

	}



	/**
	 * The message is the {method, types, args} JSON from the injected script. Confirming with
	 * call's result makes that string the value prompt() returns in the page. Returning true
	 * suppresses the native dialog.
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		result.confirm(mJsCallJava.call(view, message));
		return true;
	}

	/**
	 * Handle for a page function passed as an argument. callbackId is the function's index in the
	 * script's queue. The WebView is held weakly, so a stored callback does not keep the view
	 * alive.
	 */
	public static class JsCallback {
		private String handlerName;
		private int callbackId;
		private int permanent;
		private boolean callable = true;
		private WeakReference<WebView> webViewRef;

		/**
		 * Each argument brings its own leading comma, so apply("ok", 1) on id 3 gives
		 * javascript:Name.callback(3, 0 ,"ok",1);.
		 */
		private static final String CALLBACK_FORMAT = "javascript:%s.callback(%d, %d %s);";

		public JsCallback(WebView webView, String name, int callbackId) {
			this.webViewRef = new WeakReference<>(webView);
			this.handlerName = name;
			this.callbackId = callbackId;
		}

		/**
		 * Fails if the view was collected or if a non-permanent callback already ran. Strings are
		 * JSON-quoted into JS literals; other values use String.valueOf, so a JSONObject arrives
		 * as an object literal and null as null.
		 */
		public void apply(Object... args) throws JsCallbackException {
			if (webViewRef.get() == null) {
				throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
			}
			if (!this.callable) {
				throw new JsCallbackException("the JsCallback isn't permanent,cannot be called more than once");
			}
			StringBuilder argStr = new StringBuilder();
			for (Object arg : args) {
				argStr.append(",");
				boolean stringType = arg instanceof String;
				if (stringType)
					argStr.append(JSONObject.quote((String) arg));
				else
					argStr.append(String.valueOf(arg));
			}
			String execJs = String.format(CALLBACK_FORMAT, handlerName, callbackId, permanent, argStr.toString());
			WebView webView = webViewRef.get();
			webView.loadUrl(execJs);
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			// A non-permanent callback becomes unusable here, matching the script, which deletes
			// the queue entry when the flag is 0.
			this.callable = this.permanent > 0;
		}

		/**
		 * Must be set before apply for the page to keep its queued function; it is sent as 1 or 0.
		 */
		public void setPermanent(boolean permanent) {
			this.permanent = permanent ? 1 : 0;
		}

		public static class JsCallbackException extends Exception {
			public JsCallbackException(String detailMessage) {
				super(detailMessage);
			}
		}

	}

	@NBSInstrumented
	public static class JsCallJava {

		private static final String RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";
		@Nullable
		private HashMap<String, Method> methodMap;
		@Nullable
		private String injectedName;
		@Nullable
		private Gson gson;
		@Nullable
		private String preloadInterfaceJs;

		private static final String TAG = "JsCallJava";

		/**
		 * Any exception, including the one for an empty name, is caught and logged, leaving
		 * methodMap and the script null.
		 */
		public JsCallJava(String injectedName, Class<?> injectedCls) {
			try {
				if (TextUtils.isEmpty(injectedName)) {
					throw new RuntimeException("injected name can not be null");
				} else {
					this.injectedName = injectedName;
					this.methodMap = new HashMap<String, Method>();
					this.preloadInterfaceJs = buildPreloadScript(injectedCls);
				}
			} catch (Exception e) {
				LocalLog.log(e);
				Log.e(TAG, "init js error:" + e.getMessage());
			}
		}
		/**
		 * Every registered method gets the same generic dispatcher as a.<name>. Each property is
		 * then wrapped so its own name is passed first as the method name. The dispatcher records
		 * each argument's typeof, swaps functions for their queue index, sends the JSON through
		 * prompt(), and throws unless the reply's code is 200. Overloads share one JS property and
		 * are told apart by the argument types at call time.
		 */
		private String buildPreloadScript(Class<?> cls) {
			Method[] methods = cls.getDeclaredMethods();
			StringBuilder source = new StringBuilder();
			source.append("javascript:(function(b){");
			source.append(" var a={queue:[],callback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");
			for (Method method : methods) {
				int modifiers = method.getModifiers();
				// only methods that are exactly public static
				if (modifiers == 9) {
					String methodKey;
					if ((methodKey = buildMethodKey(method)) != null) {
						// A later method with the same key replaces the earlier one in the map.
						methodMap.put(methodKey, method);
						source.append(String.format("a.%s=", method.getName()));
					}
				}
			}
			source.append("function(){var f=Array.prototype.slice.call(arguments,0);if(f.length<1){throw\"")
					.append(injectedName)
					.append(" call error, message:miss method name\"}var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;")
					.append("e[e.length]=j;")
					.append("if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));")
					.append("if(g.code!=200){throw\"")
					.append(injectedName)
					.append(" call error, code:\"+g.code+\", message:\"+g.result}return g.result};")
					.append("Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){a[d]=")
					.append("function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});b.")
					.append(injectedName)
					.append("=a;")
					.append(" })(window);");
			return source.toString();
		}

		/**
		 * Appends one suffix per parameter after the WebView, mirroring the suffixes call derives
		 * from JS typeof. For example, pay(WebView, String, long, JsCallback) gives pay_S_N_F.
		 * Returns null, so the method is skipped, when the first parameter is not a WebView.
		 */
		@Nullable
		private String buildMethodKey(Method method) {
			String methodKey;
			methodKey = method.getName();
			Class<?>[] parameterTypes = method.getParameterTypes();
			int size = parameterTypes.length;
			if (size < 1 || parameterTypes[0] != WebView.class) {
				Log.w(TAG, "method(" + methodKey + ") must use webview to be first parameter, will be pass");
				return null;
			}
			for (int index = 1; index < size; index++) {
				Class<?> parameterType = parameterTypes[index];
				if (parameterType == String.class) {
					methodKey += "_S";
				} else if (parameterType == int.class || parameterType == long.class || parameterType == float.class || parameterType == double.class) {
					methodKey += "_N";
				} else if (parameterType == boolean.class) {
					methodKey += "_B";
				} else if (parameterType == JSONObject.class) {
					methodKey += "_O";
				} else if (parameterType == JsCallback.class) {
					methodKey += "_F";
				} else {
					methodKey += "_P";
				}
			}
			return methodKey;
		}

		@Nullable
		public String getPreloadInterfaceJS() {
			return preloadInterfaceJs;
		}

		/**
		 * values[0] is always the WebView, so JS argument i goes to values[i+1]. The result is
		 * code 200 with the return value, or code 500 with a message on empty data, no matching
		 * key, or any exception.
		 */
		public String call(WebView webView, String data) {
			LogUtil.log(data);
			if (TextUtils.isEmpty(data) || !isViewReady(webView)) {
				return buildResult(data, 500, "call data empty");
			} else {
				try {
					JSONObject callData = new JSONObject(data);
					String methodName = callData.getString("method");
					JSONArray typesData = callData.getJSONArray("types");
					JSONArray argsData = callData.getJSONArray("args");
					int argTypeSize = typesData.length();
					int callbackPos = 0;
					String type;
					Object[] values = new Object[argTypeSize + 1];
					values[0] = webView;
					for (int index = 0; index < argTypeSize; index++) {
						if ("string".equals(type = typesData.optString(index))) {
							methodName += "_S";
							values[index + 1] = argsData.isNull(index) ? null : argsData.getString(index);
						} else if ("number".equals(type)) {
							methodName += "_N";
							// Numbers are converted only once the method is known, since typeof
							// cannot tell int from double. Their 1-based positions are packed as
							// decimal digits: numbers at arguments 1 and 3 give 13.
							callbackPos = callbackPos * 10 + (index + 1);
						} else if ("boolean".equals(type)) {
							methodName += "_B";
							values[index + 1] = argsData.getBoolean(index);
						} else if ("object".equals(type)) {
							methodName += "_O";
							values[index + 1] = argsData.isNull(index) ? null : argsData.getJSONObject(index);
						} else if ("function".equals(type)) {
							methodName += "_F";
							// For a function argument, the JS value is its queue index.
							values[index + 1] = new JsCallback(webView, injectedName, argsData.getInt(index));
						} else {
							methodName += "_P";
						}
					}
					Method method ;
					if ((method = methodMap.get(methodName)) == null) {
						return buildResult(data, 500, "not found method(" + methodName + ") with valid parameters");
					}
					// numeric arguments are converted once the target parameter types are known
					if (callbackPos > 0) {
						Class<?>[] parameterTypes = method.getParameterTypes();
						while (callbackPos > 0) {
							// The last digit is the position: 13 yields 3, then 1. A parameter
							// that is not int, long or float gets a double.
							int argPos = callbackPos - callbackPos / 10 * 10;
							if (parameterTypes[argPos] == int.class) {
								values[argPos] = argsData.getInt(argPos - 1);
							} else if (parameterTypes[argPos] == long.class) {
								values[argPos] = Long.parseLong(argsData.getString(argPos - 1));
							} else if (parameterTypes[argPos] == float.class) {
								values[argPos] = (float) argsData.getDouble(argPos - 1);
							} else {
								values[argPos] = argsData.getDouble(argPos - 1);
							}
							callbackPos /= 10;
						}
					}
					return buildResult(data, 200, method.invoke(null, values));
				} catch (Exception e) {
					LocalLog.log(e);
					// Exceptions from the invoked method arrive wrapped, so the cause's message is
					// preferred.
					return e.getCause() != null ? buildResult(data, 500, "method execute error:" + e.getCause().getMessage()) : buildResult(data, 500, "method execute error:" + e.getMessage());
				}
			}
		}

		private boolean isViewReady(WebView webView) {
			webView.getUrl();
			return true;
		}

		/**
		 * For example, code 200 with the value "ok" gives {"code": 200, "result": "ok"}. Objects
		 * other than strings, boxed primitives and JSONObject are serialized by a Gson instance
		 * created on first use.
		 */
		private String buildResult(String data, int code, Object value) {
			String valueJson;
			if (value == null) {
				valueJson = "null";
			} else if (value instanceof String) {
				valueJson = JSONObject.quote((String) value);
			} else if (value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof Float || value instanceof Double || value instanceof JSONObject) {
				valueJson = String.valueOf(value);
			} else {
				if (gson == null) {
					gson = new Gson();
				}
				valueJson =  gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, value) : gson.toJson(value);
			}
			String result = String.format(RESULT_FORMAT, code, valueJson);
			Log.d(TAG, injectedName + " call json: " + data + " result:" + result);
			return result;
		}
	}
}
