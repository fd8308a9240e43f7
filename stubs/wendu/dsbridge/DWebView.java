/* Stand-in for DSBridge (wendu.dsbridge), which no registry serves: a WebView whose pages call the objects added
 * with addJavascriptObject through window._dsbridge.call("namespace.method", '{"data":..,"_dscbstub":"cb"}').
 * A method (Object) answers at once with {"code":0,"data":ret}; a method (Object, CompletionHandler) answers
 * later by calling window.cb(value) in the page. */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argStr) {
                return DWebView.this.call(method, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    String call(String method, String argStr) {
        int dot = method.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        try {
            JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
            Object data = args.isNull("data") ? null : args.get("data");
            final String callback = args.optString("_dscbstub", null);
            for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            if (callback != null) {
                                final String script = "window." + callback + "(" + literal(retValue) + ")";
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        evaluateJavascript(script, null);
                                    }
                                });
                            }
                        }
                    });
                    return "{\"code\":0}";
                }
                if (types.length == 1) {
                    return "{\"code\":0,\"data\":" + literal(m.invoke(target, data)) + "}";
                }
            }
            return "{\"code\":-1,\"data\":" + JSONObject.quote("no method " + method) + "}";
        } catch (JSONException | ReflectiveOperationException e) {
            return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
    }

    static String literal(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null || wrapped == JSONObject.NULL) {
            return "null";
        }
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
    }
}
