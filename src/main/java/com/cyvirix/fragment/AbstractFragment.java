/*
 * Base fragment whose helpers set up a shared top bar (title, left and right buttons) inside a
 * view the caller passes in, start activities with a left-push transition, hide the soft keyboard
 * and show toasts. Every helper goes through getActivity(), so they may only be called while the
 * fragment is attached. The handler, success flag and app reference are left for subclasses, which
 * load data on worker threads and post rendering back through the handler. onResume checks
 * connectivity each time the fragment comes back.
 */
package com.cyvirix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.util.HttpUtil;

public class AbstractFragment extends Fragment {
    /**
     * The top bar views are looked up in the passed view on every call, so that view must contain
     * the top bar ids.
     */
    TextView topTitleTV;
    Button topLeftBtn;
    Button topRightBtn;
    ProgressDialog pd;
    final Handler handler = new Handler();
    /**
     * Set by a subclass's worker thread and read later in the callback it posts to the handler.
     */
    boolean success = true;
    CyvirixApplication app;

    public void setTopTitleTV(View v, String title) {
        topTitleTV = (TextView) v.findViewById(R.id.top_title_textview);
        topTitleTV.setText(title);
    }

    public void setTopLeftBtn(View v, String text, OnClickListener l) {
        setTopLeftBtn(v, text, 0, l);
    }

    /**
     * A resDrawable of 0 keeps the layout's own background, because 0 is never a valid resource
     * id; the three-argument overload passes 0.
     */
    public void setTopLeftBtn(View v, String text, int resDrawable, OnClickListener l) {
        topLeftBtn = (Button) v.findViewById(R.id.top_left_button);
        topLeftBtn.setVisibility(View.VISIBLE);
        topLeftBtn.setText(text);
        if (resDrawable != 0) {
            topLeftBtn.setBackgroundResource(resDrawable);
        }
        topLeftBtn.setOnClickListener(l);
    }

    /**
     * GONE also removes the button's space, so the title can use the freed width.
     */
    public void hideTopLeftBtn(View v) {
        topLeftBtn = (Button) v.findViewById(R.id.top_left_button);
        topLeftBtn.setVisibility(View.GONE);
    }

    public void setTopRightBtn(View v, String text, OnClickListener l) {
        setTopRightBtn(v, text, 0, l);
    }

    protected boolean checkNetWorkIsAvailable() {
        return HttpUtil.isNetworkAvailable(getActivity());
    }

    public void setTopRightBtn(View v, String text, int resDrawable, OnClickListener l) {
        topRightBtn = (Button) v.findViewById(R.id.top_right_button);
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setText(text);
        if (resDrawable != 0) {
            topRightBtn.setBackgroundResource(resDrawable);
        }
        topRightBtn.setOnClickListener(l);
    }

    public void hideTopRightBtn(View v) {
        topRightBtn = (Button) v.findViewById(R.id.top_right_button);
        topRightBtn.setVisibility(View.GONE);
    }

    /**
     * Casts the host's application object, so it needs an attached fragment and fails if the
     * application is of another class.
     */
    public CyvirixApplication getStuffApplication() {
        return (CyvirixApplication) getActivity().getApplication();
    }

    public void startActivityWithAnimation(Intent intent) {
        getActivity().startActivity(intent);
        // overridePendingTransition only affects a transition when it is called right after
        // startActivity.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityWithAnimation(Class<? extends Activity> activity) {
        getActivity().startActivity(new Intent(getActivity(), activity));
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void hideSoftInput(View v) {
        // Uses the window token of v, so v must currently be attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
    }

    public void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toast repeats each time the user returns; it warns but does
        // not stop the fragment.
        if (!checkNetWorkIsAvailable()) {
            showShortToast(R.string.can_not_connect_server);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
