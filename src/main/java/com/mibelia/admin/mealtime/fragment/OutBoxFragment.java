/*
 * Shows the member's sent letters in a pull-up list. onViewCreated wires the list and requests
 * page 1, each pull-up requests the next page while one remains, and loadData appends the
 * converted letters to the shared list and notifies the adapter. currentPage and totalPager are
 * updated by the request callbacks, and a failed page is rolled back so the next pull-up asks for
 * it again.
 */
package com.mibelia.admin.mealtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.InBoxAdapter;
import com.mibelia.admin.mealtime.entity.LetterDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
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
 * Sent letters, 20 per page, paged by pull-up, without a reply button. The list and adapter exist
 * from construction, because MemberEmailActivity touches them before the tab is shown; the
 * adapter is rebuilt with the activity once the view exists.
 */
public class OutBoxFragment extends Fragment {
    /**
     * Kept across view recreation; onViewCreated clears it before reloading so letters are not
     * appended twice.
     */
    public List<LetterDto> list = new ArrayList<>();
    public InBoxAdapter outbox = new InBoxAdapter(list, null, 2, null);
    private PullToRefreshListView listView;
    private FactionService factionService;
    private Handler handler;
    /**
     * The last page requested; pull-up stops requesting once it reaches totalPager, the page count
     * from the server.
     */
    private int currentPage;
    private int totalPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_letter_box, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        factionService = HttpService.Instances().create(FactionService.class);
        handler = new Handler(Looper.getMainLooper());
        outbox = new InBoxAdapter(list, getActivity(), 2, handler);
        listView = (PullToRefreshListView) view.findViewById(R.id.letter_box_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listView, getActivity());
        listView.setAdapter(outbox);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (outbox.mclick) {
                    // Only while the adapter's mclick is set does a tap flip the tapped letter's
                    // flag; tap positions run one ahead of the list index, hence position - 1.
                    list.get(position - 1).setFlag(!list.get(position - 1).getFlag());
                    outbox.notifyDataSetChanged();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (currentPage < totalPager) {
                    loadData(++currentPage);
                }
                // Closes the pull indicator after one second whether or not a page was requested,
                // so it never stays open once all pages are loaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        list.clear();
        currentPage = 1;
        loadData(currentPage);
    }

    private void loadData(final int page) {
        factionService.outbox(20, page).enqueue(new Callback<ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto>>() {
            @Override
            public void onResponse(Response<ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto>> response, Retrofit retrofit) {
                ListResult<com.mibelia.admin.mealtime.entity.Service.LetterDto> body = response.body();
                if (body != null) {
                    for (com.mibelia.admin.mealtime.entity.Service.LetterDto d : body.Data) {
                        // Converts each server letter to the list entity; the 'T' in CreationTime
                        // becomes a space before InitData.friendly_time formats it.
                        list.add(new LetterDto(d.Id, d.Member, InitData.friendly_time(d.CreationTime.replaceAll("T", " ")), d.IsRead, d.IsNotify, d.Message));
                    }
                    // Ceiling of Total / 20: 45 letters give 64 / 20 = 3 pages, and 0 letters give
                    // 0.
                    totalPager = (body.Total + 19) / 20;
                    outbox.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only the latest request rolls back. If page 3 fails, currentPage returns to 2
                // and totalPager stays at least 3, so the next pull-up retries page 3; a failed
                // page 1 leaves currentPage 0 and totalPager at least 1, so pull-up loads page 1.
                if (page == currentPage) {
                    currentPage = page - 1;
                    totalPager = Math.max(totalPager, page);
                }
                // The fragment may be detached by the time the call fails, so the toast needs a
                // live activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
