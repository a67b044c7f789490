/*
 * Lets one OnClickListener class serve three adapters: kind picks which adapter's onItemClick gets
 * the stored payload and the clicked view. target and payload are only cast when the click
 * happens, so they must match the kind chosen in the constructor.
 */
package com.welraren.typeplay.ui.typing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welraren.typeplay.model.CategoriesBean;
import com.welraren.typeplay.model.ListenLesson;

/**
 * 统一 Adapter 内联 OnClickListener / 点击 lambda 的辅助：
 * <ul>
 *   <li>kind=0 -> {@link CategoryChooseActivity.LevelAdapter#onItemClick(CategoriesBean, android.view.View)} payload=item</li>
 *   <li>kind=1 -> {@link ListenLessonListActivity.Adapter#onItemClick(ListenLesson, android.view.View)} payload=item</li>
 *   <li>kind=2 -> {@link ListenTrainActivity.LessonAdapter#onItemClick(ListenLesson, android.view.View)} payload=item</li>
 * </ul>
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final RecyclerView.Adapter target;
    public final Object payload;

    /**
     * kind comes last in the arguments even though it is the first field.
     */
    public DispatchClickListener(RecyclerView.Adapter target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // 0 goes to LevelAdapter with a CategoriesBean, 1 to ListenLessonListActivity.Adapter with
        // a ListenLesson, and every other value, 2 included, falls through to
        // ListenTrainActivity.LessonAdapter; a target or payload of another type throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                ((CategoryChooseActivity.LevelAdapter) target).onItemClick(
                        (CategoriesBean) payload, v);
                break;
            case 1:
                ((ListenLessonListActivity.Adapter) target).onItemClick(
                        (ListenLesson) payload, v);
                break;
            default:
                ((ListenTrainActivity.LessonAdapter) target).onItemClick(
                        (ListenLesson) payload, v);
                break;
        }
    }
}
