/*
 * Shows four suggested time limits for a timed session, each derived from contentLength at a fixed
 * speed of 20, 40, 70 or 100 per minute and rounded up to 10 seconds. Tapping a choice passes its
 * seconds to the callback and closes the dialog. Cancel, back or a tap outside closes it without
 * calling the callback.
 */
package com.welraren.typeplay.ui.typing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welraren.typeplay.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * 计时练习的时长选择弹窗。
 * 根据 contentLength 和典型打字速度（每分钟字数）计算
 * 新手 / 合格 / 熟练 / 专业 4 档建议时长（秒），向上取整到 10 秒。
 */
public final class TimeSelectDialog extends Dialog {

    private final int contentLength;
    private final Function1<? super Integer, Unit> onTimeSelected;

    public TimeSelectDialog(Context context, int contentLength, Function1<? super Integer, Unit> onTimeSelected) {
        super(context);
        this.contentLength = contentLength;
        this.onTimeSelected = onTimeSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_select);
        // 去掉默认背景
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background shape show without
            // the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        double wpmBeginner = 20.0;
        double wpmQualified = 40.0;
        double wpmSkilled = 70.0;
        double wpmPro = 100.0;

        // Seconds = length × 60 / speed. For contentLength 50: 150 → 150, 75 → 80, about 42.9 →
        // 50, 30 → 30. A length of 0 gives 0 for every option.
        double timeBeginner = roundUp10((contentLength * 60.0) / wpmBeginner);
        double timeQualified = roundUp10((contentLength * 60.0) / wpmQualified);
        double timeSkilled = roundUp10((contentLength * 60.0) / wpmSkilled);
        double timePro = roundUp10((contentLength * 60.0) / wpmPro);

        TextView btnBeginner = findViewById(R.id.btnBeginner);
        // roundUp10 returns a whole multiple of 10, so the int cast only drops the ".0".
        btnBeginner.setText("新手  " + (int) timeBeginner + "秒");
        btnBeginner.setOnClickListener(v -> select((int) timeBeginner));

        TextView btnQualified = findViewById(R.id.btnQualified);
        btnQualified.setText("合格  " + (int) timeQualified + "秒");
        btnQualified.setOnClickListener(v -> select((int) timeQualified));

        TextView btnSkilled = findViewById(R.id.btnSkilled);
        btnSkilled.setText("熟练  " + (int) timeSkilled + "秒");
        btnSkilled.setOnClickListener(v -> select((int) timeSkilled));

        TextView btnProfessional = findViewById(R.id.btnProfessional);
        btnProfessional.setText("专业  " + (int) timePro + "秒");
        btnProfessional.setOnClickListener(v -> select((int) timePro));

        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }

    /** 向上取整到 10 秒倍数。 */
    private double roundUp10(double value) {
        // Divide, ceil, multiply: 42.9 / 10 = 4.29 → 5 → 50, while an exact multiple such as 150
        // stays 150.
        return Math.ceil(value / 10.0) * 10.0;
    }

    private void select(int seconds) {
        // The callback runs before dismiss, so it still sees the dialog as showing.
        onTimeSelected.invoke(seconds);
        dismiss();
    }
}
