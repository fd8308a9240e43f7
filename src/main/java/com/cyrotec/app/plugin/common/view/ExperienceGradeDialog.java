/*
 * Shows a full-screen dialog with a title icon, a grade icon, three text lines and a button that
 * reports to an OnLoginListener. onCreate inflates the layout and binds the views, and setText
 * then fills them and wires the button. setText therefore works only after the dialog has been
 * created, for example after show().
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * 功能描述：体验称号显示
 */
public class ExperienceGradeDialog extends BaseDialog {
    private Context context;

    private TextView titleText; //标题文字
    private TextView nameText; //提示信息
    private TextView valueText; // 提示信息

    private ImageView iconImage; //体验称号图标
    private ImageView gradeIconImage; //等级图标
    private Button submitButton; //底部按钮

    public ExperienceGradeDialog(Context context) {
        // setCancelable(false) stops the back key and outside touches from dismissing it, so
        // closing is left to code holding the dialog.
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.view_experience_grade_dialog, null);
        setContentView(view);
        // initViews must follow setContentView, because findViewById searches the content view set
        // just above.
        initViews();
    }

    private void initViews() {
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        gradeIconImage = (ImageView) findViewById(R.id.iv_icon_grade);
        titleText = (TextView) findViewById(R.id.tv_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        valueText = (TextView) findViewById(R.id.tv_value);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * The name argument goes to titleText and title goes to nameText, while both icons load into
     * their views through ImageLoadManager.
     */
    public void setText(String icon, String iconGrade, String name, String title, String value) {
        ImageLoadManager.loadImage(getContext(), icon, iconImage);
        ImageLoadManager.loadImage(getContext(), iconGrade, gradeIconImage);
        titleText.setText(name);
        nameText.setText(title);
        valueText.setText(value);

        // Each call replaces the button's listener, and a click calls the loginListener field as
        // it stands at click time without dismissing the dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalLog.log(v);
                loginListener.onLogin();
            }
        });
    }

    public interface OnLoginListener {
        void onLogin();
    }

    OnLoginListener loginListener;

    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

}
