/*
 * Shows two grids of top-flagged categories and areas for the city in CyvirixApplication.cityCode,
 * with a search field that opens the search screen. onCreateView binds the views.
 * onActivityCreated then either renders lists already held in fields or calls loadChannelList,
 * which parses both lists on a worker thread and posts rendering back through the inherited
 * handler. Each grid's last cell opens a "more" screen with the matched city's full second-level
 * list. Every other cell opens the store list filtered by that item.
 */
package com.cyvirix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.activity.CategoryMoreActivity;
import com.cyvirix.activity.RangeMoreActivity;
import com.cyvirix.activity.SearchActivity;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.adapter.FindProviderChannelGridAdapter;
import com.cyvirix.adapter.FindProviderRangeGridAdapter;
import com.cyvirix.model.Channel;
import com.cyvirix.model.ChannelSub;
import com.cyvirix.model.City;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;
import com.cyvirix.parser.CategoryJSONParser;
import com.cyvirix.parser.RangeJSONParser;

import java.util.ArrayList;

/**
 * 发现商家页面
 *
 */
public class FindProviderFragment extends AbstractFragment {
    private GridView hotRangeGV;
    private GridView hotCategoryGV;
    /**
     * The matched city's channels, filled by setCategoryGridView and handed to
     * CategoryMoreActivity from the last grid cell.
     */
    private ArrayList<Channel> categorySecondList;
    private ArrayList<ChannelSub> categoryThirdList;
    private ArrayList<District> rangeSecondList;
    private ArrayList<Range> rangeThirdList;
    /**
     * Raw parser results; kept in fields so a rebuilt view can re-render without fetching again
     * while this instance lives.
     */
    private ArrayList<City> categoryFirstList;
    private ArrayList<City> rangeList;
    private EditText searchET;
    private ProgressBar loadProgress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = getStuffApplication();
        // If either list is missing or empty, both are fetched again; otherwise the grids are
        // rebuilt from memory.
        if (categoryFirstList == null || categoryFirstList.size() <= 0 || rangeList == null || rangeList.size() <= 0) loadChannelList();
        else {// 数据已经存在，直接渲染
            setCategoryGridView();
            setRangeGridView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_provider, container, false);
        loadProgress = (ProgressBar) v.findViewById(R.id.load_prgressbar);
        hotRangeGV = (GridView) v.findViewById(R.id.hot_area);
        hotCategoryGV = (GridView) v.findViewById(R.id.hot_classify);
        searchET = (EditText) v.findViewById(R.id.search_et);
        searchET.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivityWithAnimation(new Intent(getActivity(), SearchActivity.class));
                                        }
                                    }
        );
        // With focus disabled a tap counts as a click, so it opens SearchActivity instead of
        // raising the keyboard here.
        searchET.setFocusable(false);
        return v;
    }

    /**
     * 加载目录列表
     */
    private void loadChannelList() {
        // Shown on the main thread before the worker starts; the posted callback hides it whether
        // or not loading succeeded.
        loadProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Both parses share one try block: if the range parse fails after the category
                    // parse succeeded, categoryFirstList stays assigned but success is false, so
                    // nothing is rendered.
                    categoryFirstList = CategoryJSONParser.getCategoryList();//获取目录Json数据
                    rangeList = RangeJSONParser.getRangeList(); //获取区域列表
                    success = true;
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }
                // Grid and progress bar changes must run on the thread that owns the views, so the
                // worker posts them through the handler.
                handler.post(new Runnable() {
                    public void run() {
                        //渲染数据
                        if (success) {
                            setCategoryGridView();
                            setRangeGridView();
                        }
                        loadProgress.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps only the city whose id equals CyvirixApplication.cityCode and collects its top-flagged
     * third-level items in channel order. For example, channels with 3 and 2 items, 1 and 2 of
     * them top, give 3 cells. If no city matches, the grid is empty and categorySecondList keeps
     * its previous value.
     */
    private void setCategoryGridView() {
        // A null or empty list leaves the grid and categoryThirdList untouched.
        if (categoryFirstList != null && categoryFirstList.size() > 0) {
            categoryThirdList = new ArrayList<ChannelSub>();
            for (int i = 0; i < categoryFirstList.size(); i++) {
                if (CyvirixApplication.cityCode == categoryFirstList.get(i).getId()) {
                    categorySecondList = categoryFirstList.get(i).getChannelList();
                    for (int j = 0; j < categorySecondList.size(); j++) {
                        ArrayList<ChannelSub> lastCategoryList = categorySecondList.get(j).getChannelSubList();
                        for (int z = 0; z < lastCategoryList.size(); z++) {
                            ChannelSub s = lastCategoryList.get(z);
                            if (s.isTop())
                                categoryThirdList.add(s);
                        }
                    }
                }
            }
            // The adapter is built even when no city matched, so the grid is reset to the empty
            // filtered list.
            final FindProviderChannelGridAdapter channelAdapter = new FindProviderChannelGridAdapter(
                    getActivity());
            channelAdapter.setData(categoryThirdList);
            hotCategoryGV.setAdapter(channelAdapter);
            hotCategoryGV.setOnItemClickListener(new OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                                                         // The adapter's final cell opens the more screen;
                                                         // every other position indexes categoryThirdList
                                                         // directly.
                                                         if (postion == channelAdapter.getCount() - 1) {
                                                             Intent intent = new Intent(getActivity(), CategoryMoreActivity.class);
                                                             // The ArrayList travels as a Serializable extra, so
                                                             // its elements are serialized along with it.
                                                             intent.putExtra("category_list", categorySecondList);
                                                             startActivityWithAnimation(intent);
                                                         } else {
                                                             Intent intent = new Intent(getActivity(), StoreListActivity.class);

                                                             // class_id carries the item's keyword, not its id,
                                                             // while CLASS_NAME carries the display name for the
                                                             // store list.
                                                             intent.putExtra("class_id", categoryThirdList.get(postion).getKeyword());
                                                             intent.putExtra(StoreListActivity.CLASS_NAME, categoryThirdList.get(postion).getName());
                                                             startActivityWithAnimation(intent);
                                                         }

                                                     }
                                                 }
            );
        }


    }

    /**
     * Same filtering as the category grid, walking city, district and range. For example,
     * districts with 4 and 3 ranges, of which 2 and 0 are top, give 2 cells. The matched city's
     * districts stay in rangeSecondList for the more screen.
     */
    private void setRangeGridView() {
        if (rangeList != null && rangeList.size() > 0) {
            rangeThirdList = new ArrayList<Range>();
            for (int i = 0; i < rangeList.size(); i++) {
                if (CyvirixApplication.cityCode == rangeList.get(i).getId()) {
                    rangeSecondList = rangeList.get(i).getDistictList();
                    for (int j = 0; j < rangeSecondList.size(); j++) {
                        // The fresh list is replaced at once by the district's own list, which is
                        // only read here, not changed.
                        ArrayList<Range> districtRangeList = new ArrayList<Range>();
                        districtRangeList = rangeSecondList.get(j).getRangeList();
                        for (int z = 0; z < districtRangeList.size(); z++) {
                             Range r=districtRangeList.get(z);
                            if (r.isTop())
                                rangeThirdList.add(districtRangeList.get(z));
                        }

                    }
                }
            }

            final FindProviderRangeGridAdapter rangeAdapter = new FindProviderRangeGridAdapter(
                    getActivity());
            rangeAdapter.setData(rangeThirdList);
            hotRangeGV.setAdapter(rangeAdapter);
            hotRangeGV.setOnItemClickListener(new OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                                                      // As in the category grid, the adapter's last cell
                                                      // opens RangeMoreActivity with all districts of the
                                                      // matched city.
                                                      if (postion == rangeAdapter.getCount() - 1) {
                                                          Intent intent = new Intent(getActivity(), RangeMoreActivity.class);
                                                          intent.putExtra("range_list", rangeSecondList);
                                                          startActivityWithAnimation(intent);
                                                      } else {
                                                          Intent intent = new Intent(getActivity(), StoreListActivity.class);
                                                          // range_code carries the range's id, whereas the
                                                          // category grid sends a keyword under class_id.
                                                          intent.putExtra("range_code", rangeThirdList.get(postion).getId());
                                                          intent.putExtra(StoreListActivity.RANGE_NAME, rangeThirdList.get(postion).getName());
                                                          startActivityWithAnimation(intent);
                                                      }

                                                  }
                                              }
            );
        }


    }
}
