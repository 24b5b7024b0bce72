/*
 * Shows the letters returned by factionService.inbox and lets the user reply to one. onViewCreated
 * wires the pull-to-refresh list to the adapter and loads page 1. Each pull-up calls loadData for
 * the next page while currentPage is below totalPager, and the callback appends converted letters
 * and recomputes totalPager. The adapter receives the main-thread handler, whose message 89
 * carries a row index in arg1 and opens showReplyPopup for that letter. The reply popup is kept in
 * a static field so the static hiddenpopupWindow can dismiss it, and onDestroyView dismisses and
 * clears it.
 */
package com.mibelia.admin.mealtime.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.InBoxAdapter;
import com.mibelia.admin.mealtime.entity.LetterDto;
import com.mibelia.admin.mealtime.entity.Service.LetterBaseDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.services.faction.FactionService;
import com.mibelia.admin.mealtime.tool.InitData;
import com.mibelia.admin.mealtime.tool.PulllistUpandDown;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Received letters, 20 per page, paged by pull-up. A letter's reply button opens a popup that
 * sends a letter back to its sender. The list and adapter exist from construction, because
 * MemberEmailActivity touches them before the tab is shown; the adapter is rebuilt with the
 * activity once the view exists.
 */
public class InBoxFragment extends Fragment {
    /**
     * Shared by the adapter and the network callback: loadData appends to it and the adapter
     * renders it, so it must stay the same instance. Clearing it rather than replacing it keeps
     * the adapter pointed at the live data.
     */
    public List<LetterDto> list = new ArrayList<>();
    public InBoxAdapter inBoxAdapter = new InBoxAdapter(list, null, 1, null);
    /**
     * Static so that the static hiddenpopupWindow can reach it; each showReplyPopup call replaces
     * the reference, so only the latest popup is held.
     */
    private static PopupWindow popupWindow;
    private PullToRefreshListView listView;
    private FactionService factionService;
    /**
     * Last page requested: it is advanced before a request is sent and stepped back when that
     * request fails. totalPager is the page count from the last successful response and is 0 until
     * one arrives, so a pull-up before the first page returns requests nothing.
     */
    private int currentPage;
    private int totalPager;
    /**
     * The handler is given to the adapter in onViewCreated and runs on the main thread, so it can
     * build and show the popup directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is used as an index into list, so it must be a data index, not a list-view
            // position.
            if (msg.what == 89) {
                showReplyPopup(list.get(msg.arg1));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_letter_box, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        factionService = HttpService.Instances().create(FactionService.class);
        // Replaces the placeholder adapter built at construction with one that holds the activity
        // and the handler; it wraps the same list, so letters already held stay visible.
        inBoxAdapter = new InBoxAdapter(list, getActivity(), 1, handler);
        listView = (PullToRefreshListView) view.findViewById(R.id.letter_box_listview);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh can stay empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        listView.setAdapter(inBoxAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of list indices, so position 1 is letter 0. The flag is
                // flipped only while the adapter's mclick is true; otherwise taps do nothing here.
                if (inBoxAdapter.mclick) {
                    list.get(position - 1).setFlag(!list.get(position - 1).getFlag());
                    inBoxAdapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 45 letters give totalPager 3, so pulls load pages 2 and 3, and later
                // pulls only reset the indicator.
                if (currentPage < totalPager) {
                    loadData(++currentPage);
                }
                // This runs on every pull, even when no page is requested, so the indicator is
                // released after one second without waiting for a response.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        // The fragment instance, and with it list, can outlive its view. Clearing before reloading
        // page 1 keeps a recreated view from showing every letter twice.
        list.clear();
        currentPage = 1;
        loadData(currentPage);
    }

    private void loadData(final int page) {
        // Requests 20 letters of the given page. Requests are not ordered against each other, so
        // pages are appended in the order their responses arrive.
        factionService.inbox(20, page).enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto>>() {
            @Override
            public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto>> response, Retrofit retrofit) {
                ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto> body = response.body();
                if (body != null) {
                    for (com.mibelia.admin.mealtime.entity.Service.LetterDto d : body.Data) {
                        // Server letters are copied into the list's own LetterDto. The 'T' between
                        // date and time in CreationTime is replaced with a space before
                        // InitData.friendly_time formats it.
                        list.add(new LetterDto(d.Id, d.Member, InitData.friendly_time(d.CreationTime.replaceAll("T", " ")), d.IsRead, d.IsNotify, d.Message));
                    }
                    // Ceiling division by the page size: Total 45 gives 64 / 20 = 3, Total 40
                    // gives 59 / 20 = 2, Total 0 gives 0.
                    totalPager = (body.Total + 19) / 20;
                    inBoxAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back only if no later page has been started since, so the next pull-up
                // asks for the failed page again.
                if (currentPage == page) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * Builds a fresh popup on each call, anchored at the bottom of the list. Its send button posts
     * the trimmed text as a letter to the member stored on the given letter.
     */
    private void showReplyPopup(final LetterDto letter) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_letter_reply, null);
        final EditText editText = (EditText) view.findViewById(R.id.letter_reply_edit);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow closes on outside touches only when it has a background, so a transparent
        // one is set. With setOutsideTouchable and the focusable flag, tapping outside or pressing
        // back dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Resize mode keeps the edit field above the soft keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.letter_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Blank or whitespace-only input shows the edit_no toast and sends nothing.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), R.string.edit_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                LetterBaseDto dto = new LetterBaseDto();
                dto.Message = text;
                factionService.letter(letter.getCommentMember().Id, dto).enqueue(new Callback<PostResult>() {
                    @Override
                    public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                        // The response can arrive after the fragment is detached, when there is no
                        // activity to show a toast with, so the callback returns early.
                        if (getActivity() == null) {
                            return;
                        }
                        PostResult body = response.body();
                        // Only State 0 counts as success and closes the popup. Any other state, or
                        // an empty body, leaves the popup open with the typed text so it can be
                        // sent again.
                        if (body != null && body.State == 0) {
                            Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                            hiddenpopupWindow();
                        } else {
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDestroyView() {
        // Dismissing the popup and nulling the static field stops the field from holding the
        // popup, and the views inside it, after this fragment's view is gone.
        hiddenpopupWindow();
        popupWindow = null;
        super.onDestroyView();
    }

    /**
     * Does nothing when no popup exists or the popup is already closed.
     */
    public static void hiddenpopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
