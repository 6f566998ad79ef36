/*
 * Fetches one page of hot-spot notices in onCreate. The notices are shown as an auto-playing image
 * slider in landscape or as a vertical list in portrait, with the orientation checked both in
 * initViews and in the response callback. The callback fills spotList, which the adapter and the
 * slider read. The dataLoaded flag lets whichever of initViews or the callback runs second do the
 * display. Loading, no-data and error layouts are switched with the base hide/show helpers, and
 * onDestroy releases the slider.
 */
package com.veldeza.game.kkk.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.bitmap.BitmapCacheManager;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.adapter.BaseRecyclerAdapter;
import com.veldeza.game.kkk.adapter.BaseSimpleAdapter;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;
import com.veldeza.game.kkk.entity.ExtraInfoBean;
import com.veldeza.game.kkk.request.NoticeRequest;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.CircleImageView;
import com.veldeza.game.kkk.ui.ImageSlideFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSpotFragment extends BaseFragment {

    /**
     * Starts at 1 for the request and is then overwritten by the "page" value in the response.
     */
    private int currentPage = 1;
    private int totalPage;
    /**
     * Appended to by the request callback and indexed by both click listeners, so a clicked
     * position maps directly to an entry here.
     */
    private ArrayList<ExtraInfoBean> spotList = new ArrayList<>();
    /**
     * Stays false until the request succeeds or fails; until then both refresh methods do nothing
     * and the loading layout stays visible.
     */
    private boolean dataLoaded;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private BaseSimpleAdapter<ExtraInfoBean> adapter;
    private ImageSlideFrameLayout slideGallery;

    public static HotSpotFragment newInstance() {
        return new HotSpotFragment();
    }

    /**
     * 初始化view
     */
    @Override
    protected void initViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_loadding"));
        noDataLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_no_data"));
        errorLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_net_error"));
        // Only one of slideGallery or recyclerView is assigned, depending on orientation; the
        // other stays null, which the null-tolerant hideView calls depend on.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            slideGallery = (ImageSlideFrameLayout) view.findViewById(ResourceUtils.getIdentifier(context, "id", "is_gallery"));
            refreshGallery();
        } else {
            recyclerView = (RecyclerView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "recyclerview"));
            adapter = new BaseSimpleAdapter<ExtraInfoBean>(context, ResourceUtils.getIdentifier(context, "layout", "kkk_console_game_hot_spot_list_item"), spotList) {
                @Override
                protected void convert(ViewHolder holder, ExtraInfoBean item, int position) {
                    // Posted so it runs after layout, when the root's measured height is known;
                    // with a root measured at 800 px, each item becomes 400 px tall.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            View itemView = holder.getConvertView();
                            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                            layoutParams.height = view.getMeasuredHeight() / 2;  //设置每个item的高度。高度为父容器的一半
                            itemView.setLayoutParams(layoutParams);
                        }
                    });

                    CircleImageView imageView = (CircleImageView) holder.getView(ResourceUtils.getIdentifier(context, "id", "iv_image"));
                    imageView.setLeftTop(true);
                    imageView.setRightTop(true);
                    imageView.setLeftBottom(true);
                    imageView.setRightBottom(true);
                    imageView.setRadius(3);
                    // A new cache manager is created for every bind and loads the banner URL into
                    // the rounded image.
                    BitmapCacheManager cacheManager = new BitmapCacheManager(context);
                    cacheManager.loadImage(imageView, item.getBannerUrl());
                    TextView title = (TextView) holder.getView(ResourceUtils.getIdentifier(context, "id", "tv_title"));
                    title.setText(item.getContent());
                    TextView jumb = (TextView) holder.getView(ResourceUtils.getIdentifier(context, "id", "tv_jumb"));
                    jumb.setVisibility(View.VISIBLE);
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, ViewHolder holder, int position) {
                    // The position is used directly as an index into spotList to find the link
                    // opened in WebActivity.
                    ExtraInfoBean item = spotList.get(position);
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", item.getLinkUrl());
                    activity.startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View v, ViewHolder holder, int position) {
                    return false;
                }
            });
            // Called here as well as from the callback. If the response arrived before the views
            // existed, its refresh found null views and changed nothing, and this call shows the
            // data.
            refreshList();
        }
    }

    private void refreshList() {
        // Before a response arrives this is a no-op; the callback calls it again once data is
        // stored.
        if (dataLoaded) {
            hideView(loadingLayout);
            if (recyclerView != null && adapter != null && spotList != null && spotList.size() > 0) {
                showView(recyclerView);
                hideView(noDataLayout);
                hideView(errorLayout);
                // spotList was passed to the adapter, so notifyDataSetChanged redraws from the
                // items the callback appended.
                adapter.notifyDataSetChanged();
            } else {
                showView(noDataLayout);
                hideView(recyclerView);
                hideView(errorLayout);
            }
        }
    }

    private void refreshGallery() {
        if (dataLoaded) {
            hideView(loadingLayout);
            if (slideGallery != null && spotList != null && spotList.size() > 0) {
                // The slider is configured (list, scale, click handler, dots, delay) before
                // refresh and startAutoPlay so playback uses these settings.
                slideGallery.setBeanList(spotList);
                slideGallery.setScaleRatio(2.0F);
                slideGallery.setOnItemClickListener(new ImageSlideFrameLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        ExtraInfoBean item = spotList.get(position);
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", item.getLinkUrl());
                        activity.startActivity(intent);
                    }
                });
                slideGallery.setSlideTag("HotSpotFragment");
                slideGallery.setDotSpace(20);
                slideGallery.setDotSize(12);
                slideGallery.setDelay(3000);//设置播放时间间隔
                slideGallery.refresh();
                slideGallery.startAutoPlay();
                showView(slideGallery);
                hideView(noDataLayout);
                hideView(errorLayout);
            } else {
                showView(noDataLayout);
                hideView(slideGallery);
                hideView(errorLayout);
            }
        }
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        return "kkk_console_game_hot_spot";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started in onCreate so the request is already in flight before the view is inflated.
        NoticeRequest noticeRequest = new NoticeRequest();
        noticeRequest.setPage(currentPage);
        noticeRequest.request(context, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("热点公告请求成功：code = " + code + ",message = " + message);
                // Set before parsing, so a later initViews refresh proceeds even if parsing
                // throws.
                dataLoaded = true;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // getInt, getJSONArray and getString throw when a key is missing or mistyped,
                    // which sends control to the catch and shows the no-data layout.
                    currentPage = jsonObject.getInt("page");
                    totalPage = jsonObject.getInt("totalPage");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            // content holds the title text shown with the image.
                            ExtraInfoBean extraInfo = new ExtraInfoBean();
                            extraInfo.setBannerUrl(itemJson.getString("image"));
                            extraInfo.setContent(itemJson.getString("desc"));
                            extraInfo.setLinkUrl(itemJson.getString("url"));
                            // If a later item fails to parse, items already appended stay in
                            // spotList.
                            spotList.add(extraInfo);
                        }
                        // Orientation is checked again here, so the refresh that runs matches the
                        // widget that initViews created.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            refreshGallery();
                        } else {
                            refreshList();
                        }
                    } else {
                        // An empty "list" array hides every content and status view except the
                        // no-data layout.
                        hideView(slideGallery);
                        hideView(recyclerView);
                        hideView(errorLayout);
                        hideView(loadingLayout);
                        showView(noDataLayout);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    hideView(slideGallery);
                    hideView(recyclerView);
                    hideView(errorLayout);
                    hideView(loadingLayout);
                    showView(noDataLayout);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("热点公告请求失败：code = " + code + ",message = " + message);
                dataLoaded = true;
                hideView(slideGallery);
                hideView(recyclerView);
                hideView(noDataLayout);
                hideView(loadingLayout);
                // A request failure shows the error layout instead of the no-data layout.
                showView(errorLayout);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the landscape path assigns slideGallery, so in portrait there is nothing to
        // release.
        if (slideGallery != null) {
            slideGallery.release();
        }
    }

}
