/*
 * Checks the shared dialog and toast helpers on a freshly set-up YmtPluginActivity. Dialogs are
 * found through Front.dialog and tapped by their visible text, while toasts are read back from
 * ShadowToast. Together the tests cover which listener runs, default texts, dismissal (including
 * from a worker thread) and toast replacement.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.ui.dialog.FeigeDialogUtil;
import com.cyrotec.app.plugin.common.ui.dialog.InputDialogBuild;
import com.cyrotec.app.plugin.common.ui.dialog.YMTDialogUtil;
import com.cyrotec.app.plugin.common.util.CustomToast;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.YMTToastUtil;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.basestyle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialog and toast helpers other code calls. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    /**
     * Only the tapped button's listener runs ("no" is never recorded), and the dialog closes after
     * the tap.
     */
    @Test
    public void normalDialogRunsTheTappedButtonsListenerThenCloses() {
        YmtPluginActivity activity = Front.open();
        final List<String> taps = new ArrayList<>();
        YMTDialogUtil.showNormDialog(activity, "Delete?", "It goes for good", "Yes", v -> taps.add("yes"), "No", v -> taps.add("no"));
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "It goes for good"));
        Front.tap(dialog, "Yes");
        assertEquals(Arrays.asList("yes"), taps);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void builderDefaultsAndTheInputDialogHandsOnItsText() {
        YmtPluginActivity activity = Front.open();
        // Empty title and content fall back to the "提示" title and a "确定" button, and the content
        // view is hidden rather than shown empty.
        YMTDialogUtil.showNormDialog(activity, "", "");
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "提示") && Front.shows(dialog, "确定"));
        assertFalse(dialog.findViewById(R.id.normal_dialog_content).isShown());
        dialog.dismiss();

        // The import dialog uses "知道了" as its single button text.
        YMTDialogUtil.showImportDialog(activity, "Note", "Read me");
        dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "知道了") && Front.shows(dialog, "Read me"));
        dialog.dismiss();

        final String[] typed = new String[1];
        // The listener receives whatever text is in input_dialog_edit when "确定" is tapped, and the
        // dialog then closes.
        InputDialogBuild input = YMTDialogUtil.createInputDialog(activity, "Name", "your name", (v, text) -> typed[0] = text);
        input.show();
        dialog = Front.dialog();
        ((EditText) dialog.findViewById(R.id.input_dialog_edit)).setText("Wang");
        Front.tap(dialog, "确定");
        assertEquals("Wang", typed[0]);
        assertFalse(dialog.isShowing());

        final int[] confirmed = new int[1];
        // The listener runs once per tap, and the dialog closes after it.
        FeigeDialogUtil.createNormDialog(activity, "Feige", "Body", "Go", (d, which) -> confirmed[0]++).show();
        dialog = Front.dialog();
        Front.tap(dialog, "Go");
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressHintAndGridDialogsShareOneDismiss() {
        YmtPluginActivity activity = Front.open();
        DialogHelper.showProgressDialog(activity, "Loading");
        Dialog progress = Front.dialog();
        assertTrue(Front.shows(progress, "Loading"));
        // Calling showProgressDialog again while one shows creates no new dialog: the latest
        // dialog is still the first.
        DialogHelper.showProgressDialog(activity, "Again");
        assertEquals(progress, ShadowDialog.getLatestDialog());

        final List<Object> picked = new ArrayList<>();
        DialogPlus grid = DialogHelper.showGridDialog(activity, new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("A", "B")),
                (parent, view, position, id) -> picked.add(parent.getItemAtPosition(position)), "Pick");
        GridView gridView = Front.dialog().findViewById(R.id.gv_grid_dialog_grid);
        // Clicking position 1 with no item view makes the listener read "B" from the adapter
        // through the parent.
        gridView.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList((Object) "B"), picked);

        final int[] hinted = new int[1];
        // The content is passed as HTML markup.
        DialogPlus hint = DialogHelper.showHintDialog(activity, "Hint", "<b>Done</b>", "Fine", v -> hinted[0]++);
        Front.tap(Front.dialog(), "Fine");
        assertEquals(1, hinted[0]);
        // After the hint's button is tapped, none of the three dialogs is showing, including the
        // grid and progress dialogs that were never closed directly.
        assertFalse(hint.isShowing() || grid.isShowing() || progress.isShowing());
    }

    @Test
    public void progressDialogClosedFromAWorkerThreadCloses() throws Exception {
        YmtPluginActivity activity = Front.open();
        DialogHelper.showProgressDialog(activity, "Loading");
        Dialog progress = Front.dialog();
        // dismissProgressDialog runs off the main thread. The dialog is checked only after the
        // main looper is idled, so the dismissal may arrive through it.
        Thread worker = new Thread(DialogHelper::dismissProgressDialog);
        worker.start();
        worker.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void toastsShowTheirTextAndReplaceEachOther() {
        YmtPluginActivity activity = Front.open();
        CustomToast.showCustomInCenter("first");
        Toast first = ShadowToast.getLatestToast();
        CustomToast.showCustomInCenter("second");
        // Showing a second centered toast cancels the first one.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        YMTToastUtil.showSuccessToast(activity, "成功");
        View shown = ShadowToast.getLatestToast().getView();
        // The success toast has an icon_toast view next to its text, while the error toast built
        // after it has none.
        assertTrue(shown.findViewById(R.id.icon_toast) != null && Front.text(shown, "成功") != null);
        YMTToastUtil.showErrorToast(activity, "保存失败了");
        assertNull(ShadowToast.getLatestToast().getView().findViewById(R.id.icon_toast));

        // With notifications turned off, showToast must still produce a toast carrying its text in
        // text_toast.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        YMTToastUtil.showToast(activity, "still shown");
        assertEquals("still shown", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString());
    }
}
