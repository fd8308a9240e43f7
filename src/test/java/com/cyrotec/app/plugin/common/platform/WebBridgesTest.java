/*
 * Loads a YmtWebView in a plug-in screen and calls into it the way page script does. JsScope calls
 * go through the chrome client's onJsPrompt with a JSON message of method, types and args. JsApi
 * calls go through the _dsbridge interface, invoked by reflection. HTTP traffic is pointed at
 * MockWebServer instances by setting APIManager's domain. Answers are read from the shadow web
 * view's last loaded URL or last evaluated JavaScript and polled with Host.until, because many
 * arrive asynchronously. After each test the main looper is drained, any progress dialog is
 * dismissed and the user is signed out.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.manager.FileUploadManager;
import com.cyrotec.app.plugin.common.manager.TakePhotoManager;
import com.cyrotec.app.plugin.common.manager.WebUrlJumpManager;
import com.cyrotec.app.plugin.common.manager.WebViewController;
import com.cyrotec.app.plugin.common.view.WebViewVideo;
import com.cyrotec.app.plugin.common.view.YmtWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A web page in a plug-in screen and its bridges to the app. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest {

    /** The host's web screen: it hands the page's upload callback to its web view. */
    public static class WebPage extends YmtPluginActivity implements WebViewVideo.WebViewPage {
        /**
         * Set right after setup, before any page call, because setUploadFileCallback forwards to
         * it. It is the only interface method here with a body.
         */
        YmtWebView web;

        public String getReffer() { return null; }
        public void resetRefer(String refer) { }
        public void resetTitle(String title) { }
        public void webViewPageStart(WebView view, String url, Bitmap favicon) { }
        public void webViewPageFinished(WebView view, String url) { }
        public void setErrorLayout() { }
        public void onProgressChanged(WebView view, int newProgress) { }
        public CharSequence getCur_url() { return null; }
        public void closeBtnStatus(boolean canGoBack) { }
        public void needOnResumeReload() { }
        public void setUploadFileCallback(FileUploadManager.UploadFileCallback callback) { web.setUploadFileCallback(callback); }
        public void setJdHide(boolean showjd) { }
        public void setJsTrack(boolean isJsTrack) { }
    }

    WebPage page;
    WebViewVideo view;

    /**
     * The web view is created after the activity is set up and is made its content. view holds the
     * inner web view that the shadows inspect.
     */
    WebViewVideo open() {
        page = Robolectric.buildActivity(WebPage.class).setup().get();
        page.web = new YmtWebView(page);
        page.setContentView(page.web);
        view = page.web.getWebview();
        return view;
    }

    /** What the page's prompt() call to JsScope answers. */
    String prompt(String method, String types, String args) {
        // The confirm listener does nothing; the answer is read from the result's string
        // afterwards.
        JsPromptResult result = new JsPromptResult(r -> { });
        // Builds the prompt message as JSON with method, types and args. types and args are passed
        // in as raw JSON text, so callers supply brackets and quotes.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "{\"method\":\"" + method + "\",\"types\":" + types + ",\"args\":" + args + "}", "", result);
        return result.getStringResult();
    }

    /** What the page's DSBridge call to JsApi answers at once. */
    String dsbridge(String method, String data) throws Exception {
        // The bridge is registered under the name _dsbridge. Its call(String, String) method is
        // reached by reflection, with no compile-time type for the bridge.
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // _dscbstub names cb as the callback, so asynchronous answers appear as window.cb(...) in
        // the evaluated JavaScript. The return value is only the immediate answer.
        return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    @After
    public void signOut() {
        // Runs queued main-looper work first, so dialogs opened during the test exist before they
        // are dismissed.
        ShadowLooper.idleMainLooper();
        com.cyrotec.app.plugin.common.util.DialogHelper.dismissProgressDialog();
        Host.login(0);
    }

    @Test
    public void pageLoadsSignedAndReachesTheApp() throws Exception {
        open();
        // The loaded URL keeps id=1 and gains a 64-character mac parameter. The load also carries
        // an X-Type header of 100, and the user agent carries the app tag.
        page.web.loadUrl("https://m.example.com/shop?id=1");
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("1", loaded.getQueryParameter("id"));
        assertEquals(64, loaded.getQueryParameter("mac").length());
        assertEquals("100", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Type"));
        assertTrue(view.getSettings().getUserAgentString().contains(" Agri-App/0:"));

        // Signed out, JsScope answers result false and JsApi answers data 0. After a login as user
        // 5 they answer true and 1.
        assertEquals("{\"code\": 200, \"result\": false}", prompt("checkLogin", "[]", "[]"));
        assertEquals("{\"code\":0,\"data\":0}", dsbridge("checkLogin", "null"));
        Host.login(5);
        assertEquals("{\"code\": 200, \"result\": true}", prompt("checkLogin", "[]", "[]"));
        assertEquals("{\"code\":0,\"data\":1}", dsbridge("checkLogin", "null"));
    }

    @Test
    public void jsApiSendsThePagesRequestsThroughTheApp() throws Exception {
        // A second server answers 500, and the domain points at it only for the first post.
        MockWebServer server = Host.server("/h5/list", "{\"status\":0,\"items\":[1]}");
        open();
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + failing.getPort());
        // an error reply: the page gets only the log id, here none
        dsbridge("post", "{\"url\":\"/h5/gone\"}");
        // window.cb({}) is the error answer that carries no log id.
        Host.until(() -> "window.cb({})".equals(shadowOf(view).getLastEvaluatedJavascript()));
        // Points back at the main server for the calls expected to succeed.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());

        // post sends body as the JSON request body and adds is_h5_request=1 and pluginName=tools
        // to the query.
        dsbridge("post", "{\"url\":\"/h5/list\",\"body\":{\"page\":2}}");
        RecordedRequest post = Host.take(server, "/h5/list");
        assertEquals("POST", post.getMethod());
        assertEquals("{\"page\":2}", post.getBody().readUtf8());
        assertEquals("1", post.getRequestUrl().queryParameter("is_h5_request"));
        assertEquals("tools", post.getRequestUrl().queryParameter("pluginName"));
        Host.until(() -> shadowOf(view).getLastEvaluatedJavascript().contains("items"));
        // The answer is the callback's argument, taken out by stripping the window.cb wrapper.
        JSONObject answer = new JSONObject(shadowOf(view).getLastEvaluatedJavascript().replaceAll("^window.cb\\((.*)\\)$", "$1"));
        assertEquals(1, answer.getJSONArray("items").getInt(0));

        // get turns the body fields into query parameters, so page=3 appears in the URL.
        dsbridge("get", "{\"url\":\"/h5/list\",\"body\":{\"page\":3}}");
        RecordedRequest get = Host.take(server, "/h5/list");
        assertEquals("GET", get.getMethod());
        assertEquals("3", get.getRequestUrl().queryParameter("page"));

        // fetchWithQuery takes the path from apiConfig, sends the query map as URL parameters and
        // sends content as the JSON body.
        dsbridge("fetchWithQuery", "{\"apiConfig\":{\"path\":\"/h5/list\"},\"query\":{\"q\":\"a\"},\"content\":{\"page\":4}}");
        RecordedRequest fetch = Host.take(server, "/h5/list");
        assertEquals("a", fetch.getRequestUrl().queryParameter("q"));
        assertEquals("{\"page\":4}", fetch.getBody().readUtf8());
    }

    @Test
    public void aQueryValueWithAnAmpersandReachesTheServerWhole() throws Exception {
        MockWebServer server = Host.server("/h5/list", "{\"status\":0}");
        open();
        // The value holds an ampersand and spaces. The server decodes q back to the whole value
        // only if it was encoded as a single parameter.
        dsbridge("fetchWithQuery", "{\"apiConfig\":{\"path\":\"/h5/list\"},\"query\":{\"q\":\"fruit & veg\"},\"content\":{\"page\":1}}");
        RecordedRequest fetch = Host.take(server, "/h5/list");
        assertEquals("fruit & veg", fetch.getRequestUrl().queryParameter("q"));
        server.shutdown();
    }

    @Test
    public void jsScopeMethodsServeThePage() throws Exception {
        open();
        // alert shows its string argument as a toast.
        prompt("alert", "[\"string\"]", "[\"Saved\"]");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // An unknown method answers code 500 with a not-found message naming the method.
        assertTrue(prompt("nope", "[]", "[]").startsWith("{\"code\": 500, \"result\": \"not found method(nope)"));

        // registerJs keeps callback id 3 under the name resume. preformJsCallback then loads a
        // JsScope.callback call with 3, 1 and the data as JSON text.
        prompt("registerJs", "[\"string\",\"function\"]", "[\"resume\",3]");
        Object data = java.util.Collections.singletonMap("k", 1);
        assertTrue(com.cyrotec.app.plugin.common.manager.JsScope.preformJsCallback("resume", data));
        assertTrue(shadowOf(view).getLastLoadedUrl().matches("javascript:JsScope.callback\\(3, 1 ,\".*k.*:1.*\"\\);"));
        prompt("unRegisterJs", "[\"string\"]", "[\"resume\"]");
        // After unRegisterJs, the name has no callback, so preformJsCallback returns false.
        assertFalse(com.cyrotec.app.plugin.common.manager.JsScope.preformJsCallback("resume", data));

        // Registers the chat route that toChatingPage resolves against.
        Host.routes("native_chat");
        prompt("jump2Native", "[\"string\"]", "[\"YmtPluginActivity?from=web\"]");
        assertEquals("web", shadowOf(page).getNextStartedActivity().getStringExtra("from"));
        // The extras show the argument order: service source, peer type, name, icon URL, then uid.
        prompt("toChatingPage", "[\"string\",\"string\",\"string\",\"string\",\"string\"]", "[\"card\",\"2\",\"Farm\",\"a.png\",\"u9\"]");
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals("u9", chat.getStringExtra("peer_uid"));
        assertEquals("2", chat.getStringExtra("peer_type"));
        assertEquals("Farm", chat.getStringExtra("peer_name"));
        assertEquals("a.png", chat.getStringExtra("peer_icon_url"));
        assertEquals("card", chat.getStringExtra("service_source"));
        // Resets the routes registered above.
        Host.routes();
    }

    @Test
    public void pageUploadsAPictureItPicked() throws Exception {
        MockWebServer server = Host.server("/img/upload", "{\"status\":0,\"data\":{\"filename\":\"http://img.example/1.jpg\"}}");
        open();
        // The last argument, 4, is the callback id that the upload answer is sent to.
        prompt("uploadFile", "[\"number\",\"boolean\",\"boolean\",\"boolean\",\"function\"]", "[1,true,true,false,4]");
        // the camera writes the photo where the app asked it to
        File photo = new File(TakePhotoManager.getInstance().getPhotoFilePath(page));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK result for request 1111 makes the web view upload the photo at the requested path
        // as multipart form data.
        page.web.onActivityResult(1111, Activity.RESULT_OK, null);
        RecordedRequest upload = Host.take(server, "/img/upload");
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The answer arrives as a JsScope.callback with id 4 carrying the uploaded file's address.
        // Backslashes from JSON escaping are stripped before the check.
        Host.until(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:JsScope.callback(4"));
        assertTrue(shadowOf(view).getLastLoadedUrl().replace("\\", "").contains("http://img.example/1.jpg"));
        server.shutdown();
    }

    @Test
    public void requestsCarryAppInfoAndCookie() throws Exception {
        Host.login(5);
        // appendAppInfo keeps the existing x=1 and adds the signed-in user's app_uid, customer_id
        // and sid: 5, 1005 and sid5 after Host.login(5).
        String url = WebViewController.appendAppInfo("https://a.example/p?x=1");
        Uri app = Uri.parse(url);
        assertEquals("1", app.getQueryParameter("x"));
        assertEquals("5", app.getQueryParameter("app_uid"));
        assertEquals("1005", app.getQueryParameter("customer_id"));
        assertEquals("sid5", app.getQueryParameter("sid"));
        // With a fragment, the parameters are inserted before #top, and the fragment stays at the
        // end.
        assertEquals("https://a.example/p?app_uid=", WebViewController.appendAppInfo("https://a.example/p#top").substring(0, 28));
        assertTrue(WebViewController.appendAppInfo("https://a.example/p#top").endsWith("#top"));
        // A ymtpage URL comes back unchanged.
        assertEquals("ymtpage://x", WebViewController.appendAppInfo("ymtpage://x"));
        // Even with a null argument, buildMacHeader carries the user and customer ids.
        Map<String, String> headers = WebViewController.buildMacHeader(null);
        assertEquals("5", headers.get("X-User-Id"));
        assertEquals("1005", headers.get("X-Customer-Id"));

        new YmtPluginPrefrences().saveCookie("sid=abc");
        // synCookies copies the signed-in user's saved cookie into CookieManager for the given
        // URL.
        WebViewController.synCookies(open().getContext(), "https://m.agri-market.example/a");
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("https://m.agri-market.example/a"));
        // Once signed out, the per-user cookie is empty, so nothing is set after the cookies are
        // cleared.
        Host.login(0);
        CookieManager.getInstance().removeAllCookie();
        WebViewController.synCookies(view.getContext(), "https://m.agri-market.example/a");
        assertNull(CookieManager.getInstance().getCookie("https://m.agri-market.example/a"));
    }

    @Test
    public void appInfoIsAddedOnceAndTheReferrerKeptWhole() {
        // An embedded next URL with its own query must stay unchanged at the end.
        String next = "&next=https://b.example/q?y=2";
        assertTrue(WebViewController.appendAppInfo("https://a.example/p?x=1" + next).endsWith(next));
        // The referrer, with its own ampersands, is added encoded, so it decodes back whole as
        // web_ref.
        String url = WebViewController.appendAppInfo("https://a.example/p?x=1" + next, "https://r.example/s?a=1&b=2");
        assertTrue(url.endsWith(next));
        assertEquals("https://r.example/s?a=1&b=2", Uri.parse(url).getQueryParameter("web_ref"));
    }

    @Test
    public void aFetchWithoutApiConfigIsAnswered() throws Exception {
        open();
        // fetch without apiConfig still answers the callback, with an empty object.
        dsbridge("fetch", "{\"content\":{\"page\":1}}");
        Host.until(() -> "window.cb({})".equals(shadowOf(view).getLastEvaluatedJavascript()));
    }

    @Test
    public void urlsThePageOpensAreRouted() throws Exception {
        open();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // A tel link is handled by the app. tel:123 starts a dial intent for tel:4000000000, while
        // the 11-digit number is dialled as given.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        assertEquals("tel:4000000000", shadowOf(page).getNextStartedActivity().getData().toString());
        client.shouldOverrideUrlLoading(view, "tel:13800001111");
        assertEquals("tel:13800001111", shadowOf(page).getNextStartedActivity().getData().toString());
        // A link to this host is opened outside the web view with ACTION_VIEW.
        client.shouldOverrideUrlLoading(view, "https://im.qq.com/x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // A ymtpage link opens the native screen, with query parameters as extras.
        client.shouldOverrideUrlLoading(view, "ymtpage://com.cyrotec.app.mass/YmtPluginActivity?a=1");
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("a"));
        // Other web links load in place with app info appended, including app_uid=0 while signed
        // out.
        client.shouldOverrideUrlLoading(view, "https://b.example/next");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://b.example/next?app_uid=0&"));

        // the page-opened URLs of WebUrlJumpManager
        WebUrlJumpManager.doWithUrlJump(view, "sms:10086/hi%20there");
        // The text after the slash is URL-decoded into sms_body, and the number goes into an smsto
        // URI.
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getData().toString());
        assertEquals("hi there", sms.getStringExtra("sms_body"));
        WebUrlJumpManager.doWithUrlJump(view, "ymtpage://com.cyrotec.app.mass/YmtPluginActivity?b=2");
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra("b"));
        WebUrlJumpManager.doWithUrlJump(view, "https://c.example/");
        assertEquals("https://c.example/", shadowOf(view).getLastLoadedUrl().split("\\?")[0]);
        WebUrlJumpManager.doWithUrlJump(view, "ymtaction://close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPlainSmsLinkOpensTheMessageScreenForItsNumber() throws Exception {
        open();
        // A link without a body still sets sms_body, to an empty string.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sms:10086"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getData().toString());
        assertEquals("", sms.getStringExtra("sms_body"));
    }

    @Test
    public void eachFilePickGetsOneAnswerAndALaterCancelLeavesItAlone() throws Exception {
        open();
        // The list's add method is the chooser's value callback, so every answer is collected.
        List<Object> answers = new ArrayList<>();
        // the camera hands back extras without a picture
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        // A result for 101 with extras but no data is answered with null.
        page.web.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("x", 1));
        assertEquals(Arrays.asList((Object) null), answers);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        // A second pick answered with data gives a one-element Uri array. The later cancel for
        // 1111 adds nothing, because that pick was already answered.
        page.web.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        page.web.onActivityResult(1111, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertEquals("file:///sdcard/a.jpg", ((Uri[]) answers.get(1))[0].toString());
    }

    @Test
    public void closingThePageDestroysItsWebView() throws Exception {
        open();
        // Destroying the YmtWebView destroys its inner web view.
        page.web.destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void aWebViewOpensInAHostScreenThatIsNoPluginScreen() throws Exception {
        // A plain Activity, not a YmtPluginActivity, can still host the web view and load a page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YmtWebView web = new YmtWebView(host);
        web.loadUrl("https://m.example.com/shop");
        assertTrue(shadowOf(web.getWebview()).getLastLoadedUrl().startsWith("https://m.example.com/shop"));
    }

    @Test
    public void aPageSetsTheServerOnlyToOneOfTheAppsOwn() throws Exception {
        open();
        String before = APIManager.getInstance().getDomain();
        try {
            // A host outside the app's own domains is ignored and leaves the domain as it was; one
            // of the app's domains is accepted.
            prompt("setAppHost", "[\"string\"]", "[\"m.example.com\"]");
            assertEquals(before, APIManager.getInstance().getDomain());
            prompt("setAppHost", "[\"string\"]", "[\"api.agri-market.example\"]");
            assertEquals("api.agri-market.example", APIManager.getInstance().getDomain());
        } finally {
            // Restores the domain other tests use, even if an assertion fails.
            APIManager.getInstance().setDomain(before);
        }
    }
}
