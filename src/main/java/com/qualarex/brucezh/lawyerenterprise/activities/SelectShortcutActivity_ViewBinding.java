/*
 * Binds SelectShortcutActivity's three RecyclerView fields with Butter Knife. The constructor
 * looks each id up in the given view, which defaults to the window's decor view, and assigns it to
 * the activity. Each lookup is required, so a layout missing one of the ids fails during binding.
 * unbind clears the fields.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;

public class SelectShortcutActivity_ViewBinding implements Unbinder {
    private SelectShortcutActivity target;

    @UiThread
    public SelectShortcutActivity_ViewBinding(SelectShortcutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectShortcutActivity_ViewBinding(SelectShortcutActivity target, View source) {
        this.target = target;

        target.rvConsultHelp = Utils.findRequiredViewAsType(source, R.id.rv_consult_help, "field 'rvConsultHelp'", RecyclerView.class);
        target.rvStudyLaw = Utils.findRequiredViewAsType(source, R.id.rv_study_law, "field 'rvStudyLaw'", RecyclerView.class);
        target.rvMyInfo = Utils.findRequiredViewAsType(source, R.id.rv_my_info, "field 'rvMyInfo'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectShortcutActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvConsultHelp = null;
        target.rvStudyLaw = null;
        target.rvMyInfo = null;
    }
}
