/*
 * A set page fragment whose only action opens the case screen on top of the host activity.
 */
package com.example.jiajianchengchu.Activity.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.jiajianchengchu.Activity.CaseActivity;
import com.example.jiajianchengchu.R;

/****
 * 第二页，碎片：案例入口
 */
public class frag_set extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View inflate = inflater.inflate(R.layout.frag_set, container, false);
        inflate.findViewById(R.id.frag_set_case).setOnClickListener(v -> startActivity(new Intent(getActivity(), CaseActivity.class)));
        return inflate;
    }
}
