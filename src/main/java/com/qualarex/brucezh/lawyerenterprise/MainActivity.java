/*
 * Hosts four tab fragments in one content area under a bottom bar of four buttons. A click reaches
 * onClick, which maps the button id to an index from 0 to 3. tabSelect then builds one transaction
 * that hides every fragment created so far and resets all icons to their normal image, then adds
 * or shows the chosen fragment and marks its icon selected. Fragments are created only on first
 * selection and added under fixed tags, which init uses to recover them after the activity is
 * recreated.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.lawyerenterprise.fragments.FindFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.HomepageFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.TodoFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.UserFragment;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Fragment mHp, mFind, mTodo, mUser;
    private ImageView ivHp, ivFind, ivTodo, ivUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The tabs draw their own screens, so the shared title bar from BaseActivity is removed
        // together with its space.
        setBaseTitleVisible(View.GONE);

        init();
    }

    private void init() {
        LinearLayout llHp, llFind, llTodo, llUser;
        //导航栏
        llHp = (LinearLayout) findViewById(R.id.ll_hp);
        llFind = (LinearLayout) findViewById(R.id.ll_find);
        llTodo = (LinearLayout) findViewById(R.id.ll_todo);
        llUser = (LinearLayout) findViewById(R.id.ll_user);

        ivHp = (ImageView) findViewById(R.id.iv_hp);
        ivFind = (ImageView) findViewById(R.id.iv_find);
        ivTodo = (ImageView) findViewById(R.id.iv_todo);
        ivUser = (ImageView) findViewById(R.id.iv_user);

        // After a recreation the fragment manager has restored the tabs' fragments; they are taken
        // back by tag so that none is added twice.
        FragmentManager manager = getSupportFragmentManager();
        mHp = manager.findFragmentByTag("hp");
        mFind = manager.findFragmentByTag("find");
        mTodo = manager.findFragmentByTag("todo");
        mUser = manager.findFragmentByTag("user");

        // Runs after the tag lookups, so on a recreation the restored fragments are hidden and the
        // first tab is shown, whichever tab was open before.
        tabSelect(0);

        llHp.setOnClickListener(this);
        llFind.setOnClickListener(this);
        llTodo.setOnClickListener(this);
        llUser.setOnClickListener(this);
    }

    /**
     * Tab选中事件
     *
     * @param index
     */
    private void tabSelect(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();//开启一个事务

        // Must come before the switch: it resets every icon to normal and the branch below then
        // sets the chosen icon to selected; in the other order the selection would be overwritten.
        hideFragment(transaction);
        // An index outside 0 to 3 matches no case, so the transaction only hides everything and no
        // tab is shown.
        switch (index) {
            case 0://判断是否为null，如果为null，则创建Fragment一个对象并添加到事务中
                if (mHp == null) {
                    mHp = new HomepageFragment();
                    transaction.add(R.id.main_content, mHp, "hp");
                } else {
                    transaction.show(mHp);
                }
                ivHp.setImageResource(R.mipmap.hp_selected);
                break;
            case 1:
                if (mFind == null) {
                    mFind = new FindFragment();
                    transaction.add(R.id.main_content, mFind, "find");
                } else {
                    transaction.show(mFind);
                }
                ivFind.setImageResource(R.mipmap.find_selected);
                break;
            case 2:
                if (mTodo == null) {
                    mTodo = new TodoFragment();
                    transaction.add(R.id.main_content, mTodo, "todo");
                } else {
                    transaction.show(mTodo);
                }
                ivTodo.setImageResource(R.mipmap.todo_selected);
                break;
            case 3:
                if (mUser == null) {
                    mUser = new UserFragment();
                    transaction.add(R.id.main_content, mUser, "user");
                } else {
                    transaction.show(mUser);
                }
                ivUser.setImageResource(R.mipmap.user_selected);
                break;
        }
        // Allows the commit even after the activity has saved its state, at the cost that such a
        // change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mHp != null) {
            transaction.hide(mHp);
            ivHp.setImageResource(R.mipmap.hp_normal);
        }
        if (mFind != null) {
            transaction.hide(mFind);
            ivFind.setImageResource(R.mipmap.find_normal);
        }
        if (mTodo != null) {
            transaction.hide(mTodo);
            ivTodo.setImageResource(R.mipmap.todo_normal);
        }
        if (mUser != null) {
            transaction.hide(mUser);
            ivUser.setImageResource(R.mipmap.user_normal);
        }
    }

    /**
     * 重写 返回键 方法
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back triggers this; the finishing runs on a new thread, and the
        // event is still passed to the superclass so its default back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //在新线程中结束所有Activity
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This activity also registered itself with AppManager in
                    // BaseActivity.onCreate, and it is finished directly on the next line as well.
                    AppManager.getAppManager().finishAllActivity();
                    MainActivity.this.finish();
                }
            }).start();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the four bar buttons match no case and change nothing.
        switch (v.getId()) {
            case R.id.ll_hp:
                tabSelect(0);
                break;
            case R.id.ll_find:
                tabSelect(1);
                break;
            case R.id.ll_todo:
                tabSelect(2);
                break;
            case R.id.ll_user:
                tabSelect(3);
                break;
        }
    }
}
