/*
 * Shows one status's order history with pull-to-refresh and load-more, backed by a shared cache.
 * The status number from the arguments is an index into Global.cachedOrders,
 * Global.CACHED_ORDERS_INITIAL_LIMIT and Global.isLoading. Each resume and each refresh fetches
 * the first page through CacheHelper, and load-more fetches from the end of the cached list. Each
 * completion posts a message to dataHandler, which rebinds the adapter to the cached list and ends
 * whichever gesture is open. A second handler turns payment results into prompts, a page switch or
 * a reload of all order lists.
 */
package asia.share.superayiconsumer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import asia.share.service.alipay.Result;
import asia.share.superayiconsumer.OrderHistoryActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.OrderHistoryAdapter;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.CacheHelper.GetOrderListHandler;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.model.UserJSON.GetUserDataCallBack;
import asia.share.superayiconsumer.model.UserJSON.GetUserErrorHandlerCallBack;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.widget.PullToRefreshLayout;
import asia.share.widget.PullToRefreshLayout.OnRefreshListener;
import asia.share.widget.PullableListView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment implements OnClickListener, OnRefreshListener{

	/**
	 * Values of msg.what that mPaymentHandler acts on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private OrderHistoryAdapter adapter;
	private PullableListView orderList;

	PullToRefreshLayout pullToRefreshLayout;

	Handler dataHandler = null;

	/**
	 * Index into the per-status Global arrays, set once from "status_number" in onCreateView.
	 */
	private int status = 0;
	/**
	 * Record which gesture is in progress, so closeRefreshView finishes only that one.
	 */
	boolean isRefreshing = false;
	boolean isMoreRefreshing = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
		status = getArguments().getInt("status_number");
		initView(rootView);
		initHandler();
		return rootView;
	}

	private void initView(View rootView){
		orderList = (PullableListView)rootView.findViewById(R.id._ORDER_LIST);
		pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
	}

	public void initHandler() {
		// Created during onCreateView on the main thread, so closeRefreshView runs there whatever
		// thread the fetch callbacks use.
		dataHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);  
				switch (msg.what) {  

				case MSG_REFRESH_COMPLETED:
					closeRefreshView();
					break;
				case MSG_LOAD_MORE_COMPLETED:
					closeRefreshView();
					break;

				default:  
					break;  
				}  
			}

		};
	}

	public static final int MSG_REFRESH_COMPLETED = 0;
	public static final int MSG_LOAD_MORE_COMPLETED = 1;
	public static final int MSG_CLOSE_REFRESH_VIEW = 2;

	@Override
	public void onResume() {
		super.onResume();
		getCurrentUser();
		toggleOrderList();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void toggleOrderList(){
		// The adapter is built once and later resumes only refetch; it is seeded from the cache
		// only when the cache holds at least one list.
		if(adapter == null){
			adapter = new OrderHistoryAdapter(getActivity(), OrderHistoryFragment.this, status);
			orderList.setAdapter(adapter);
			if(Global.cachedOrders != null && Global.cachedOrders.size() > 0){
				adapter.setOrderList(Global.cachedOrders.get(status));
			}
		}
		int limit = Global.CACHED_ORDERS_INITIAL_LIMIT[status];
		// Success and failure both post MSG_REFRESH_COMPLETED; no gesture flag is set on this
		// path, so closeRefreshView only rebinds the adapter.
		CacheHelper.getOrderListFromServer(getActivity(), status, 0, limit, false, new GetOrderListHandler() {
			
			@Override
			public void onGetOrderListSuccess() {
				dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
			}
			
			@Override
			public void onGetOrderListFailed() {
				dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
			}

			@Override
			public void onAppendOrderListSuccess() {
				
			}
		});
	}

	private void getCurrentUser(){
	    UserJSON.updateCurrentUser(getActivity(), new GetUserDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
			}
	    }, new GetUserErrorHandlerCallBack() {		
		@Override
		public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
		}
	 });
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isRefreshing = true;
		int limit = Global.CACHED_ORDERS_INITIAL_LIMIT[status];
		CacheHelper.getOrderListFromServer(getActivity(), status, 0, limit, false, new GetOrderListHandler() {
			
			@Override
			public void onGetOrderListSuccess() {
				dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
			}
			
			@Override
			public void onGetOrderListFailed() {
				dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
			}

			@Override
			public void onAppendOrderListSuccess() {
				
			}
		});
		getCurrentUser();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isMoreRefreshing = true;
		// Global.isLoading[status] lets only one load-more run at a time per status; a blocked
		// call, or one with no adapter, still posts MSG_LOAD_MORE_COMPLETED so the gesture ends.
		if(adapter != null && !Global.isLoading[status]){
			Global.isLoading[status] = true;
			int limit = Global.CACHED_ORDERS_INITIAL_LIMIT[status];
			// Passes the cached list's size where refresh passes 0, so with 20 orders cached the
			// request starts after those 20.
			CacheHelper.getOrderListFromServer(getActivity(), status, Global.cachedOrders.get(status).size(), limit, false, new GetOrderListHandler() {

				@Override
				public void onGetOrderListSuccess() {
				}

				@Override
				public void onGetOrderListFailed() {
					dataHandler.sendEmptyMessage(MSG_LOAD_MORE_COMPLETED);
				}

				// A successful append redraws the list; it and a failure end the load-more gesture.
				@Override
				public void onAppendOrderListSuccess() {
					adapter.notifyDataSetChanged();
            		dataHandler.sendEmptyMessage(MSG_LOAD_MORE_COMPLETED);
				}
			});
		} else {
			dataHandler.sendEmptyMessage(MSG_LOAD_MORE_COMPLETED);
		}
	}

	public void closeRefreshView(){
		// A detached fragment has no activity, so messages that arrive late change nothing.
		if(getActivity() != null){
			adapter.setOrderList(Global.cachedOrders.get(status));
			if(isRefreshing){
				isRefreshing = false;
				pullToRefreshLayout.refreshFinish(0);
			}
			if(isMoreRefreshing){
				isMoreRefreshing = false;
				pullToRefreshLayout.loadMoreFinish(0);
			}
		}
	}



	public abstract class InfiniteScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Any scroll away from the top posts MSG_REFRESH_COMPLETED, which rebinds the adapter.
			if(firstVisibleItem != 0){
	    		dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
			}
            // Lists under 5 items never load more. With firstVisibleItem 10, visibleItemCount 5
            // and totalItemCount 15, 10 + 5 >= 15, so loadMore runs unless a load for this status
            // is already in progress.
            if(totalItemCount >= 5){
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
           
                if(loadMore && !Global.isLoading[status]){
                    loadMore();
                }
            }
		}
		public abstract void loadMore();
	}
	
    private Handler mPaymentHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case SDK_PAY_FLAG: {
    			// msg.obj must be the payment result string; the trade number is the text between
    			// the two markers in its result, and it is only logged.
    			Result resultObj = new Result((String) msg.obj);
    			String resultStatus = resultObj.resultStatus;
    			String outTradeNo = DataTypeHelper.getSubString(resultObj.result, "&out_trade_no=\"", "\"&subject=");
    			Log.v("outTradeNo", "outTradeNo:" + outTradeNo);

    			//如果返回状态码为9000 则代表支付成功
    			if (TextUtils.equals(resultStatus, "9000")) {
    				PromptUtil.showShort(getActivity(),
    						"支付成功");
    				// Casts the host to OrderHistoryActivity and, when it has a pager, jumps to
    				// page 2 without animation.
    				ViewPager viewPager= ((OrderHistoryActivity)getActivity()).getmViewPager();
    				if(viewPager != null){
    					viewPager.setCurrentItem(2, false);
    				}
    			} else {

    				// Any status other than 9000 reloads the order lists for every status; 8000
    				// and all other codes differ only in the prompt shown.
    				CacheHelper.getAllOrderListsFromServer(getActivity(), null);
    				
    				if (TextUtils.equals(resultStatus, "8000")) {
    					PromptUtil.showShort(getActivity(),
    							"支付结果确认中");
    				} else {
    					PromptUtil.showShort(getActivity(),
    							"支付失败");
    				}
    			}
    			break;
    		}
    		case SDK_CHECK_FLAG: {
    			// Appends the check result object to the prompt prefix.
    			PromptUtil.showShort(getActivity(), "检查结果为：" + msg.obj);
    			break;
    		}
    		default:
    			break;
    		}
    	};
    };
 
}
