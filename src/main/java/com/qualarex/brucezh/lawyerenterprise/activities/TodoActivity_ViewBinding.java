package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

public class TodoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks that the bindings were already cleared.
     */
    private TodoActivity target;

    @UiThread
    public TodoActivity_ViewBinding(TodoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TodoActivity_ViewBinding(TodoActivity target, View source) {
        this.target = target;

        target.lvTodo = Utils.findRequiredViewAsType(source, R.id.lv_home_todo, "field 'lvTodo'", ListView.class);
        target.ptrTodo = Utils.findRequiredViewAsType(source, R.id.home_ptr_todo, "field 'ptrTodo'", PtrClassicLayoutCompat.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_home_hint, "field 'tvHint'", TextView.class);
        target.llNoContent = Utils.findRequiredViewAsType(source, R.id.ll_home_no_content, "field 'llNoContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TodoActivity target = this.target;
        // A second call to unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields are cleared; the views themselves are left untouched.
        target.lvTodo = null;
        target.ptrTodo = null;
        target.tvHint = null;
        target.llNoContent = null;
    }
}
