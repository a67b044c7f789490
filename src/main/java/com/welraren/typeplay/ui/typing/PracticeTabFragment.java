/*
 * Builds the typing-practice home screen: onCreateView inflates the layout, then onViewCreated
 * hides the single card and several entries, sets the three section headings, and makes chosen
 * rows visible and clickable. Each bound row carries a fixed category id and title that are passed
 * to TypingRoutes.openCategory when it is tapped. Category tiles and terminology rows differ only
 * in where their text sits; both helpers read the row's second child. A separate listen button
 * starts ListenTrainActivity.
 */
package com.welraren.typeplay.ui.typing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welraren.typeplay.R;

/** Typing 练习首页。 */
public final class PracticeTabFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing container still lets the root's layout params resolve.
        return inflater.inflate(R.layout.fragment_typing_practice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.oneCard).setVisibility(View.GONE);

        // 设置分类标题
        ((TextView) view.findViewById(R.id.tvSpecialTitle)).setText(getString(R.string.practice_section_special));
        ((TextView) view.findViewById(R.id.name_tv)).setText(getString(R.string.practice_section_main));
        ((TextView) view.findViewById(R.id.name2_tv)).setText(getString(R.string.practice_section_terminology));

        // 隐藏不使用的入口。
        for (int id : new int[]{R.id.btn_01, R.id.btn_02, R.id.btn_07, R.id.btn_08, R.id.btnPoetry, R.id.btnPinyin}) {
            // The entries are set to GONE rather than removed, so they stay in the layout but take
            // no space.
            view.findViewById(id).setVisibility(View.GONE);
        }

        // ─ 主列表绑定
        bindCategoryTile(view, R.id.btn_03, 6, getString(R.string.practice_cat_daily), "通勤热身的短句");
        // The integer is the category id sent to openCategory, so btn_03 opens category 6 with the
        // daily title, which also appears as the tile text; the last argument fills the
        // description line.
        bindCategoryTile(view, R.id.btn_04, 2, getString(R.string.practice_cat_words), "常用词组提速");
        bindCategoryTile(view, R.id.btn_05, 1, getString(R.string.practice_cat_idiom), "四字成语闯关");
        bindCategoryTile(view, R.id.btn_06, 5, getString(R.string.practice_cat_article), "篇章分段计时");

        // ─ 术语列表绑定
        bindTermRow(view, R.id.btn_ll_09, 8, getString(R.string.practice_term_workplace));
        // Terminology rows take no description, only a title.
        bindTermRow(view, R.id.btn_ll_10, 9, getString(R.string.practice_term_tech));

        view.findViewById(R.id.btnListen).setOnClickListener(v -> openListenTrain());
    }

    /**
     * Expects the row's child at index 1 to be a ViewGroup with the title TextView at index 0 and
     * the description at index 1; if that shape differs, the text is skipped but the row is still
     * shown and clickable.
     */
    private void bindCategoryTile(@NonNull View root, int viewId, int cateId, @NonNull String title, @NonNull String desc) {
        LinearLayout row = root.findViewById(viewId);
        row.setVisibility(View.VISIBLE);
        View col = row.getChildAt(1);
        TextView tvTitle = col instanceof ViewGroup && ((ViewGroup) col).getChildAt(0) instanceof TextView
                ? (TextView) ((ViewGroup) col).getChildAt(0) : null;
        TextView tvDesc = col instanceof ViewGroup && ((ViewGroup) col).getChildAt(1) instanceof TextView
                ? (TextView) ((ViewGroup) col).getChildAt(1) : null;
        if (tvTitle != null) tvTitle.setText(title);
        if (tvDesc != null) tvDesc.setText(desc);
        // requireContext runs at click time, not at bind time, and the lambda captures this call's
        // cateId and title, so each row keeps its own values.
        row.setOnClickListener(v -> TypingRoutes.INSTANCE.openCategory(requireContext(), cateId, title));
    }

    private void bindTermRow(@NonNull View root, int viewId, int cateId, @NonNull String title) {
        LinearLayout row = root.findViewById(viewId);
        row.setVisibility(View.VISIBLE);
        View col = row.getChildAt(1);
        // Here the row's second child is itself the title TextView, with no description column.
        TextView tv = col instanceof TextView ? (TextView) col : null;
        if (tv != null) tv.setText(title);
        row.setOnClickListener(v -> TypingRoutes.INSTANCE.openCategory(requireContext(), cateId, title));
    }

    private void openListenTrain() {
        startActivity(ListenTrainActivity.Companion.intent(requireContext()));
    }
}
