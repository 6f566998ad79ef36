/*
 * Shows a paged game catalogue as an image carousel plus a list. Tapping a carousel image either
 * downloads an APK, with progress shown in the notification bar, or opens the link in WebActivity.
 * onCreate starts requestGameList, whose callback appends parsed items to gameList and calls
 * bindData; initViews also calls bindData, and the dataLoaded flag makes binding wait until a
 * response has arrived. page and totalPage are shared by the scroll listener, the load-more
 * listener and the request callback to drive paging, and the downloading flag refuses a second
 * download while one runs.
 */
package com.veldeza.game.kkk.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.bitmap.BitmapCacheManager;
import cn.kkk.tools.download.DownloadManager;
import cn.kkk.tools.download.OnDownloadListener;

import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.DownloadNotification;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.adapter.BaseRecyclerAdapter;
import com.veldeza.game.kkk.adapter.BaseSimpleAdapter;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;
import com.veldeza.game.kkk.adapter.wrapper.LoadMoreAdapter;
import com.veldeza.game.kkk.request.GameListRequest;
import com.veldeza.game.kkk.entity.ExtraInfoBean;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.CircleImageView;
import com.veldeza.game.kkk.ui.ImageSlideFrameLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多游戏
 *
 */
public class MoreGameFragment extends BaseFragment {
	
	private BaseSimpleAdapter<ExtraInfoBean> adapter;
	private RecyclerView recyclerView;
	private LoadMoreAdapter loadMoreAdapter;
	private ImageSlideFrameLayout bannerSlide;
	private LinearLayout noDataLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout loadingLayout;
	
	/**
	 * Both sizes are filled by the post in initViews once the root view has been measured, and
	 * convert divides them by four to size each row.
	 */
	private int itemWidth; //根布局宽度
	private int itemHeight; //根布局高度
	
	/**
	 * One-based page to request next; a successful response overwrites it with the server's page
	 * value, and a failed load-more steps it back.
	 */
	private int page = 1;
	private int totalPage; //总页数
	
	// 当前是否正在下载中
	private boolean downloading;
	private ArrayList<ExtraInfoBean> gameList = new ArrayList<ExtraInfoBean>();
	/**
	 * Set by either request callback; until then bindData returns without touching any view.
	 */
	private boolean dataLoaded; //数据是否加载完成
	private int downloadTotal; // 文件总的大小
	/**
	 * Equals downloadTotal / 100, which is one percent of the file, so it is zero when the total
	 * is under 100.
	 */
	private int progressStep; // 用来计算进度条的步进值
	private int lastProgress; // 上次更新的Progress
	
	public static MoreGameFragment newInstance() {
		return new MoreGameFragment();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initViews(View view) {
		// 屏幕方向
		final int orientation = getResources().getConfiguration().orientation;
		// Posting defers the read until the view has been measured; before the post runs, both
		// sizes are still zero.
		view.post(new Runnable() {
			@Override
			public void run() {
				itemWidth = view.getMeasuredWidth();
				itemHeight = view.getMeasuredHeight();
			}
		});
		
		loadingLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(),"id", "ll_loadding"));
		noDataLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(),"id", "ll_no_data"));
		netErrorLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(),"id", "ll_net_error"));
		recyclerView = (RecyclerView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "recyclerview"));
		bannerSlide = (ImageSlideFrameLayout) view.findViewById(ResourceUtils.getIdentifier(context, "id", "is_gallery"));
		
		adapter = new BaseSimpleAdapter<ExtraInfoBean>(context, ResourceUtils.getIdentifier(context, "layout", "kkk_console_game_more_game_list_item"), gameList) {
			@Override
			protected void convert(ViewHolder holder, ExtraInfoBean item, int position) {
				// 重新设置条目的高宽
				View itemView = holder.getConvertView();
				ViewGroup.LayoutParams lp = itemView.getLayoutParams();
				// Landscape lists rows vertically, so only the height is set; portrait scrolls
				// horizontally, so only the width is set. With a measured height of 800, each
				// landscape row is 200, which fits four rows.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE /* 横屏 */) {
					lp.height = itemHeight / 4;
				} else {
					lp.width = itemWidth / 4;
				}
				itemView.setLayoutParams(lp);
				
				// 图片
				CircleImageView logo = (CircleImageView) holder.getView(ResourceUtils.getIdentifier(context, "id", "iv_logo"));
				logo.setLeftBottom(true);
				logo.setRightBottom(true);
				logo.setLeftTop(true);
				logo.setRightTop(true);
				// An empty or null URL skips loading, so the logo keeps whatever the view already
				// showed.
				if (!TextUtils.isEmpty(item.getImageUrl()))
					new BitmapCacheManager(context).loadImage(logo, item.getImageUrl());
				holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_title"), item.getTitle()); // 游戏名称
				// 横屏才显示描述和标签
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_desc"), item.getLocation()); // 描述
					holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_type"), item.getGameType()); // 标签
				}
			}
		};
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE /* 横屏 */) {
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		}
		loadMoreAdapter = new LoadMoreAdapter<ExtraInfoBean>(adapter, context);
		recyclerView.setAdapter(loadMoreAdapter);
		// 加载更多滚动监听
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The footer state changes only when scrolling stops: 2 once the last page is
				// reached, the same value bindData uses, otherwise 1.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 停止滚动
					if (page >= totalPage) { //如果加载到了最后一页
						loadMoreAdapter.setLoadState(2);
					} else { //还有下一页，继续加载
						loadMoreAdapter.setLoadState(1);
					}
				}
			}
		});
		
		// 设置点击事件
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, ViewHolder holder, int position) {
				if (bannerSlide != null) {
					bannerSlide.setCurrentItem(position + 1);
				}
			}
			@Override
			public boolean onItemLongClick(View view, ViewHolder holder, int position) {
				return false;
			}
		});
		
		bindData(); //绑定数据
	}
	
	
	
	/**
	 * 绑定数据，显示View列表
	 */
	private void bindData() {
		// 如果数据还没加载完成，不走下面的流程
		if (!dataLoaded) {
			// Both initViews and the request callback call this, and the call that comes after a
			// response has arrived does the binding.
			return;
		}
		// 去掉加载动画
		hideView(loadingLayout);
		
		// 数据加载成功
		if (null != recyclerView && null != adapter && null != bannerSlide && gameList != null && gameList.size() > 0) {
			// gameList holds every page loaded so far, so each page resets the carousel with the
			// whole accumulated list.
			bannerSlide.setBeanList(gameList); //设置图片数据
			bannerSlide.setScaleRatio(1.3F); //设置缩放比例
			// 图片点击事件处理
			bannerSlide.setOnItemClickListener(new ImageSlideFrameLayout.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					
					final ExtraInfoBean game = gameList.get(position);
					final String url = game.getLinkUrl(); // 游戏链接
					// Takes the text after the last dot: a URL ending in game.apk gives apk, and a
					// URL with no dot gives the whole URL because lastIndexOf returns -1.
					String postfix = url.substring(url.lastIndexOf(".") + 1); //链接后缀
					LogUtils.d("后缀:" + postfix + "，类型:" + game.getDownloadType());
					
					
					// 后缀为apk且类型为下载的是下载
					if (postfix.equals("apk") && game.getDownloadType().equals("下载")) {
						
						// 如果当前下载没有完成，提示，不能下载
						if (downloading) {
							ToastUtils.makeText(context, "检测到已经有线程正在进行中，请稍后再试!", Toast.LENGTH_SHORT).show();
							return ;
						}
						
						LogUtils.d("下载链接：" + url);
						
						
						String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
						PermissionHelper.requestPermissions(context, permissions, "下载游戏", "需要打开\"存储\"权限才能游戏下载!", new PermissionCallback() {
							@Override
							public void onGranted() {
								// Set before the download starts so further taps are refused with
								// the toast above; only downloadEnd clears it.
								downloading = true;
								// 跳转下载
								final String downloadDir = SdkConstants.DOWNLOAD_DIR;
								// 游戏apk文件名
								final String fileName = "Game.apk";
								final DownloadNotification notification = new DownloadNotification(context); //通知栏管理器
								DownloadManager download = new DownloadManager(activity, 3, downloadDir, fileName, url);
								download.multiparThreadDownload();
								download.setOnDownloadListener(new OnDownloadListener() {
									@Override
									public void downloadEnd() {
										downloading = false;
										notification.cancelNotification();
										LogUtils.d(fileName + "下载完成");
										
										//进行安装弹框
										File apkFile = new File(downloadDir + File.separator + fileName);
										AppUtils.installPackage(context, apkFile); //弹框安装
									}

									@Override
									public void downloadProgress(int currentProgress) {
										// The notification is refreshed only after progress moves
										// five steps past the last update or reaches the total.
										// For a total of 2,000,000, progressStep is 20,000, so
										// updates come every 100,000 units, about 5%. Below 100
										// the step is 0, and every callback updates.
										downloading = true;
										// 每5%更新一次进度条
										if ((currentProgress - lastProgress) >= (progressStep * 5) || currentProgress >= downloadTotal) {
											// 更新进度条
											notification.updateProgress(currentProgress);
											lastProgress = currentProgress;
										}
									}

									@Override
									public void downloadStart(int total) {
										downloadTotal = total;
										progressStep = downloadTotal / 100; // 用来计算进度条的步进值
										lastProgress = 0; // 新的下载从头计算进度
										LogUtils.d("开始下载：" + total);
										// 提示
										ToastUtils.makeText(context, game.getTitle() + "，" + "正在下载中，可在通知栏查看下载进度!", Toast.LENGTH_SHORT).show();
										// 显示通知栏初始进度
										notification.setTotal(total);
										notification.updateIcon(game.getImageUrl()); // 游戏图片
										notification.updateName(game.getTitle()); // 游戏名称
									}
								});
							}
						});
					} else {
						// 跳转网页加载
						LogUtils.d("跳转加载链接：" + url);
						Intent intent = new Intent(activity, WebActivity.class);
						intent.putExtra("url", url);
						activity.startActivity(intent);
					}
					
				}
			});
			bannerSlide.setSlideTag("MoreGameFragment");
			bannerSlide.setDotSpace(20); //原点间隙
			bannerSlide.setDotSize(12); //原点大小
			bannerSlide.setDelay(3000); //设置自动轮播时间
			bannerSlide.refresh(); //刷新轮播
			bannerSlide.stopAutoPlay(); //暂停自动播放
			showView(bannerSlide); //显示轮播控件
			
			showView(recyclerView);
			// 隐藏其他View
			hideView(noDataLayout);
			hideView(netErrorLayout);
			
			// 如果再没有数据
			if (page == totalPage) { // 如果当前加载完最后一页，隐藏加载更多进度条
				// With a single page (page 1, totalPage 1), the footer starts in the end state
				// before any scrolling.
				loadMoreAdapter.setLoadState(2);
			}
			
			loadMoreAdapter.notifyDataSetChanged();
			loadMoreAdapter.setLoadMoreLayout(ResourceUtils.getIdentifier(context, "layout", "kkk_console_game_load_more"));
			loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
				@Override
				public void onLoadMore() {
					// page is increased before the request is sent; if it fails while items are
					// shown, onFailure steps it back so the same page is asked for again.
					if (page < totalPage) { //当前页小于总页数才加载
						page++;
						requestGameList();
					}
				}

				@Override
				public void onLoadEnd(View view) { //最后页数设置
					TextView textView = (TextView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "tv_desc"));
					// A single-page catalogue hides the end text instead of showing it.
					if (totalPage >= 2) {
						textView.setText("到头了!");
					} else {
						textView.setVisibility(View.GONE);
					}
					((ProgressBar) view.findViewById(ResourceUtils.getIdentifier(context, "id", "progressbar"))).setVisibility(View.GONE);
				}
			});
		} else { //数据加载不成功
			hideView(bannerSlide);
			hideView(recyclerView);
			// 隐藏其他View
			hideView(netErrorLayout);
			// 显示没有数据的View
			showView(noDataLayout);
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 游戏列表请求
		requestGameList();
	}
	
	
	
	/**
	 * 获取游戏列表（首次加载和加载更多使用）
	 */
	private void requestGameList() {
		GameListRequest request = new GameListRequest();
		request.setPage(page);
		request.request(context, new RequestCallback() {
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("更多游戏列表：code = " + code + "，message = " + message);
				// Set before parsing, so a later bindData call from initViews goes ahead even if
				// parsing below fails.
				dataLoaded = true; //标识数据加载完成
				
				try {
					JSONObject object = new JSONObject(message);
					// The server's values replace the local counters, so paging always follows the
					// latest response.
					page = object.getInt("page");
					totalPage = object.getInt("totalPage");
					JSONArray jsonArray = object.getJSONArray("list");
					// An empty list on any page switches to the no-data layout, which also hides
					// items from earlier pages.
					if (null != jsonArray && jsonArray.length() > 0) { // 列表有数据
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ExtraInfoBean game = new ExtraInfoBean();
							game.setBannerUrl(obj.getString("big_logo")); //轮播大图
							game.setImageUrl(obj.getString("small_logo")); //列表小图icon
							game.setTitle(obj.getString("game_name")); //游戏名称
							game.setContent(obj.getString("slogan_desc")); //游戏口号
							game.setLocation(obj.getString("location_desc")); //游戏位置描述
							game.setLinkUrl(obj.getString("download_url")); //游戏下载地址
							game.setDownloadType(obj.getString("download_type")); //游戏下载类型
							game.setGameType(obj.getString("game_type")); //游戏标签
							gameList.add(game);
						}
						bindData(); //绑定数据
					} else { // 列表无数据
						hideView(bannerSlide);
						// 隐藏其他View
						hideView(recyclerView);
						hideView(netErrorLayout);
						hideView(loadingLayout);
						// 显示没有数据的View
						showView(noDataLayout);
					}
					
				} catch (JSONException e1) {
					// Any missing key throws here, and items added before the failing one stay in
					// gameList.
					LogUtils.e(e1);
					hideView(bannerSlide);
					// 隐藏其他View
					hideView(recyclerView);
					hideView(netErrorLayout);
					hideView(loadingLayout);
					// 显示没有数据的View
					showView(noDataLayout);
				}
			}
			@Override
			public void onFailure(String code, String message) {
				LogUtils.e("更多游戏列表：code = " + code + "，message = " + message);
				dataLoaded = true; //标识数据加载完成
				// 加载更多失败时保留已显示的列表，下次滑到底部重新请求这一页
				if (gameList.size() > 0) {
					// With one page shown, a failed request for page 2 sets page back to 1, so the
					// next onLoadMore asks for page 2 again.
					page--;
					return;
				}
				
				// 显示网络错误的View
				showView(netErrorLayout);
				// 隐藏其他View
				hideView(bannerSlide);
				hideView(recyclerView);
				hideView(noDataLayout);
				hideView(loadingLayout);
			}
		});
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 回收资源
		bannerSlide.release();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getLayoutName() {
		return "kkk_console_game_more_game";
	}
	
}
