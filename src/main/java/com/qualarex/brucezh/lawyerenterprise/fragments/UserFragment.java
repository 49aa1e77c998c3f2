/*
 * Fills the 我的 tab with a layout whose one text item starts MineActivity. The fragment holds no
 * state of its own, so each call to onCreateView inflates a new view and sets a new click listener
 * on it.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.MineActivity;

/**
 * Description: 我的 tab of MainActivity. The page itself is MineActivity; this tab only opens it.
 */
public class UserFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the returned view itself, while the
        // container still supplies the layout parameters.
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        TextView mine = v.findViewById(R.id.tv_user_mine);
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's startActivity goes through its host activity, and getActivity()
                // supplies the context for the intent.
                startActivity(new Intent(getActivity(), MineActivity.class));
            }
        });
        return v;
    }
}
