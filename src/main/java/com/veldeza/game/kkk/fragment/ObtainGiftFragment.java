/*
 * Loads a list of gift packages and lets the user claim a code for each one. onCreate calls
 * loadGifts, which parses the response into giftList, stores the exchange description and the
 * more-gifts URL, and switches between the loading, list, no-data and network-error layouts; the
 * reload button on the error layout calls it again. Each row's claim button sends a
 * GiftCodeRequest with the stored user ids and shows the result in a TipsDialog. exchangeMethod
 * and moreGiftUrl are written by the list callback and read by the click handlers that display
 * them.
 */
package com.veldeza.game.kkk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.adapter.BaseSimpleAdapter;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;
import com.veldeza.game.kkk.request.GiftCodeRequest;
import com.veldeza.game.kkk.request.GiftListRequest;
import com.veldeza.game.kkk.entity.GiftBean;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.TipsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取礼包
 *
 */
public class ObtainGiftFragment extends BaseFragment {
	
	private BaseSimpleAdapter<GiftBean> adapter;
	
	/**
	 * Created on the first loadGifts call; after that it is only cleared and refilled.
	 */
	private ArrayList<GiftBean> giftList;
	private Button reloadButton;

	private RecyclerView recyclerView;
	private TextView exchangeMethodText; //兑换方式文本
	/**
	 * Holds get_desc from the last successful list response and is null before one arrives; the
	 * exchange-method dialog shows it as it is.
	 */
	private String exchangeMethod; //兑换方式
	private Button moreGiftButton; //查看更多礼包Button
	/**
	 * The more_gift value passed to WebActivity; it is null until the list has loaded once.
	 */
	private String moreGiftUrl; //查看更多礼包地址
	// 主布局
	private ScrollView scrollLayout;
	private LinearLayout noDataLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout loadingLayout;
	
	
	public static ObtainGiftFragment newInstance() {
		return new ObtainGiftFragment();
	}

	/**
	 * {@inheritDoc}
	 * */
	@Override
	protected void initViews(View view) {

		scrollLayout = (ScrollView) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "scroll_layout_gift"));
		loadingLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_loadding"));
		noDataLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_no_data"));
		netErrorLayout = (LinearLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_net_error"));
		// Looked up inside the error layout, so the button can only be seen while that layout is
		// shown.
		reloadButton = (Button) netErrorLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "btn_reload"));
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadGifts();
			}
		});

		recyclerView = (RecyclerView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "recyclerview"));
		moreGiftButton = (Button) view.findViewById(ResourceUtils.getIdentifier(context, "id", "btn_more_gift"));
		// 更多礼包事件
		moreGiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", moreGiftUrl);
				context.startActivity(intent);
			}
		});

		exchangeMethodText = (TextView) view.findViewById(ResourceUtils.getIdentifier(getActivity(),  "id", "tv_exchange_method"));
		// 点击可以查看兑换方式
		exchangeMethodText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TipsDialog tipsDialog = new TipsDialog(context);
				// Type 4 is used only for this exchange-method dialog; types 2 and 3 show
				// gift-code results.
				tipsDialog.setTipsType(4);
				tipsDialog.setDescription(exchangeMethod);
				tipsDialog.show();
			}
		});

		adapter = new BaseSimpleAdapter<GiftBean>(context,
				ResourceUtils.getIdentifier(context,  "layout", "kkk_console_game_obtain_gift_item"), giftList) {
			@Override
			protected void convert(ViewHolder holder, final GiftBean gift, int position) {
				// 标题
				holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_title"), gift.getName());
				// 描述
				((TextView) holder.getView(ResourceUtils.getIdentifier(context, "id", "tv_desc")))
						.setText(Html.fromHtml(gift.getContent()));
				// 时间
				holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_time"), "截止：" + gift.getEndTime());
				// 数量
				holder.setText(ResourceUtils.getIdentifier(context, "id", "tv_sum"), "剩余：" + gift.getLeftCount());
				holder.setOnClickListener(ResourceUtils.getIdentifier(context, "id", "btn_obtain"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 防止重复点击
						if (CallRateLimiter.isRepeatedCall()) {
							// A tap that CallRateLimiter judges repeated is dropped before any
							// request is built.
							return;
						}
						// Both ids fall back to the string 0 when none has been stored.
						final String channelUserId = (String) SPUtils.get(context, "channel_user_id_key", "0");
						final String commonUserId = (String) SPUtils.get(context, "common_user_id_key", "0");
						// 根据礼包Id获取礼包码
						GiftCodeRequest request = new GiftCodeRequest();
						request.setGiftId(gift.getId());
						request.setChannelUserId(channelUserId);
						request.setCommonUserId(commonUserId);
						request.request(context, new RequestCallback() {
							@Override
							public void onSuccess(String code, String message) {
								LogUtils.d("获取礼包码请求成功：code = " + code + ",message = " + message);
								try {
									JSONObject jsonObj = new JSONObject(message);
									String giftCode = jsonObj.getString("code"); //礼包码
									int status = jsonObj.getInt("status"); //领取状态，0是成功
									TipsDialog tipsDialog = new TipsDialog(context);
									// Status 0 shows dialog type 2 and any other status shows type
									// 3; both show the returned code, and a missing code key sends
									// control to the JSONException branch.
									if (status == 0) {
										tipsDialog.setTipsType(2); //提示礼包领取成功
									} else {
										tipsDialog.setTipsType(3); //提示礼包领取失败
									}
									tipsDialog.setGiftCode(giftCode);
									tipsDialog.show();
								} catch (JSONException e) {
									LogUtils.e(e);
									// 提示
									ToastUtils toast = ToastUtils.makeText(context, "礼包领取失败：服务器接口异常!", Toast.LENGTH_SHORT);
									// 提示文字的位置
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
							
							@Override
							public void onFailure(String code, String message) {
								LogUtils.e("获取礼包码请求失败：code = " + code + ",message = " + message);
								// 提示
								ToastUtils toast = ToastUtils.makeText(context, message, Toast.LENGTH_SHORT);
								// 提示文字的位置
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
					}
				});
			}
		};
		
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new DividerItemDecoration(context,
				DividerItemDecoration.VERTICAL));
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadGifts(); //加载礼包列表
	}
	
	
	
	/**
	 * 加载礼包列表
	 */
	private void loadGifts() {
		// 重新加载时沿用适配器持有的列表
		if (giftList == null) {
			// Only the first call creates the list; later reloads clear and refill this same
			// instance.
			giftList = new ArrayList<GiftBean>();
		}
		GiftListRequest request = new GiftListRequest();
		request.request(context, new RequestCallback() {
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("礼包列表请求成功：code = " + code + ",message = " + message);
				JSONObject obj = null;
				try {
					// If a top-level key is missing, the exception is thrown before clear, so the
					// previous gifts stay in the list behind the no-data layout.
					obj = new JSONObject(message);
					exchangeMethod = obj.getString("get_desc");
					moreGiftUrl = obj.getString("more_gift");
					JSONArray giftArray = obj.getJSONArray("gift_package");
					giftList.clear();
					for (int i = 0; i < giftArray.length(); i++) {
						JSONObject giftObj = giftArray.getJSONObject(i);
						if (null != giftObj) {
							GiftBean gift = new GiftBean();
							gift.setId(giftObj.getInt("id")); //礼包Id
							gift.setName(giftObj.getString("name")); //礼包名称
							gift.setContent(giftObj.getString("content")); //内容
							gift.setDesc(giftObj.getString("get_desc")); //礼包码兑换方式
							gift.setPrice(giftObj.getString("price")); //价格
							gift.setStartTime(giftObj.getString("start_time")); //开始时间
							gift.setEndTime(giftObj.getString("end_time")); //结束时间
							gift.setLeftCount(giftObj.getInt("left_count")); //剩余数量
							gift.setTotalCount(giftObj.getInt("total_count")); //总数量
							gift.setStatus(giftObj.getInt("status")); //礼包状态
							gift.setAvailableTime(giftObj.getString("get_end")); //可领取时间
							giftList.add(gift);
						}
					}
					// If the response arrives before initViews has built the adapter, the layouts
					// and the adapter are left untouched here.
					if (null != adapter) {
						// 刷新数据源，更新adapter界面
						if (giftList.size() > 0) {
							// 隐藏其他View
							hideView(loadingLayout);
							hideView(noDataLayout);
							hideView(netErrorLayout);
							// 主布局
							showView(scrollLayout);
						} else {
							// 隐藏其他View
							hideView(loadingLayout);
							hideView(scrollLayout);
							hideView(netErrorLayout);
							// 显示没有礼包的View
							showView(noDataLayout);
						}
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					LogUtils.e(e);
					// 提示
					ToastUtils toast = ToastUtils.makeText(context, "无法加载礼包列表：服务器返回数据异常!", Toast.LENGTH_SHORT);
					// 提示文字的位置
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// 隐藏其他View
					hideView(loadingLayout);
					hideView(scrollLayout);
					hideView(netErrorLayout);
					// 显示没有礼包的View
					showView(noDataLayout);
				}
			}
			
			@Override
			public void onFailure(String code, String message) {
				// Shows the server's message and the network-error layout, whose reload button
				// runs loadGifts again.
				LogUtils.e("礼包列表请求失败：code = " + code + ",message = " + message);
				// 提示
				ToastUtils toast = ToastUtils.makeText(context, message, Toast.LENGTH_SHORT);
				// 提示文字的位置
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// 隐藏其他View
				hideView(loadingLayout);
				hideView(scrollLayout);
				hideView(noDataLayout);
				// 显示无法访问的View
				showView(netErrorLayout);
			}
		});
	}
	
	
	@Override
	protected String getLayoutName() {
		return "kkk_console_game_obtain_gift";
	}

}
