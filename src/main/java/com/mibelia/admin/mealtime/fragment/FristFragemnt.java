/*
 * Hosts the home screen, where a radio group picks which of three child fragments is visible in
 * one frame layout, and two image views open the search and capture screens. onViewCreated obtains
 * the children through restored, shows the first one and wires the listeners. After that,
 * onCheckedChanged passes the two hidden children and the chosen one to switchContent, which hides
 * and shows them inside a single transaction. switchContent tags each child with its class name
 * when it adds it, and restored looks children up by that same tag.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.CaptureActivity;
import com.mibelia.admin.mealtime.activity.SearchActivity;

/**
 * 首页fragment
 */
public class FristFragemnt extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView shouye_sousuo_view;
    private RadioGroup topicgroup;
    private ImageView imageview1;
    public FrristFragment1 frristFragment1;
    private FristFragment2 fristFragment2;
    private FristFragment3 fristFragment3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topicgroup = (RadioGroup) view.findViewById(R.id.topicgroup);
        topicgroup.setOnCheckedChangeListener(this);
        //创建三个Fragment
        frristFragment1 = restored(new FrristFragment1());
        fristFragment2 = restored(new FristFragment2());
        fristFragment3 = restored(new FristFragment3());
        // Starts on the first child, the same choice that rb_tuijian makes in onCheckedChanged.
        switchContent(fristFragment2, fristFragment3, frristFragment1);
        shouye_sousuo_view = (ImageView) view.findViewById(R.id.shouye_sousuo_view);
        shouye_sousuo_view.setOnClickListener(this);
        imageview1 = (ImageView) view.findViewById(R.id.imageview1);
        imageview1.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One Intent serves both buttons; the case that matches gives it a target class before it
        // is started.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.shouye_sousuo_view:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.imageview1:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case hides the other two children and shows the one tied to the checked button; any
        // other id changes nothing.
        switch (checkedId) {
            case R.id.rb_tuijian:
                switchContent(fristFragment2, fristFragment3, frristFragment1);
                break;
            case R.id.rb_shicai:
                switchContent(frristFragment1, fristFragment3, fristFragment2);
                break;
            case R.id.rb_fenlei:
                switchContent(frristFragment1, fristFragment2, fristFragment3);
                break;
            default:
                break;
        }
    }

    public void switchContent(Fragment from1, Fragment from2, Fragment to) {
        // The first time a child is shown, it is added to frist_fragment_frameLayout under its
        // class name; later calls only change visibility, so each child keeps its state between
        // switches.
        if (!to.isAdded()) {
            getFragmentManager().beginTransaction().hide(from1).hide(from2).add(R.id.frist_fragment_frameLayout, to, to.getClass().getName()).show(to).commit();
        } else {
            getFragmentManager().beginTransaction().hide(from1).hide(from2).show(to).commit();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restored(T fresh) {
        // Uses the same class-name tag that switchContent assigns, which is why the unchecked cast
        // to T matches the type of the fresh instance.
        Fragment f = getFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return f != null ? (T) f : fresh;
    }

}
