/*
 * Shows the ayis from the user's previous orders in a pull-to-refresh list and lets the user
 * prefer, un-prefer or blacklist one of them. Every resume and every pull-down calls loadData,
 * which refills the shared Global.ayis list from the server and caches the response. Each network
 * reply then posts a message to dataHandler, which runs closeRefreshView to refresh the adapter
 * and finish only the gesture whose flag is set. Preference and blacklist replies replace a single
 * entry of Global.ayis at the row's index instead of reloading the whole list.
 */
package asia.share.superayiconsumer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.AyiAdapter;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.model.AyiJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.widget.PullToRefreshLayout;
import asia.share.widget.PullableListView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class AyiFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private PullableListView ayiList;
    /**
     * Created in onCreateView with no Looper argument, so it binds to the main thread that runs
     * fragment callbacks, and closeRefreshView always runs there after the posting callback
     * returns.
     */
    Handler dataHandler = null;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set only by onRefresh and cleared in closeRefreshView, so refreshFinish is called only while
     * a pull-down gesture is open, and not for the load started by onResume.
     */
    boolean isRefreshing = false;
    /**
     * The same as isRefreshing, but for the pull-up (load more) gesture and loadMoreFinish.
     */
    boolean isMoreRefreshing = false;
    
    private AyiAdapter adapter;

    /**
     * Both REFRESH_COMPLETED and LOAD_MORE_COMPLETED lead to closeRefreshView. Any other code
     * reaches the handler's default branch and does nothing.
     */
    public static final int MSG_REFRESH_COMPLETED = 0;
    public static final int MSG_LOAD_MORE_COMPLETED = 1;
    public static final int MSG_CLOSE_REFRESH_VIEW = 2;


    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container,
            Bundle _savedInstanceState) {
        View rootView = _inflater.inflate(R.layout.fragment_order_history,
                _container, false);
        
        initView(rootView);
        initHandler();
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The adapter is refreshed before the request, so whatever Global.ayis already holds stays
        // on screen until loadData replaces it.
        toggleOrderList();
        loadData();
    }

    private void initView(View rootView) {
        ayiList = (PullableListView) rootView
                .findViewById(R.id._ORDER_LIST);

        pullToRefreshLayout = (PullToRefreshLayout) rootView
                .findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    public void initHandler() {
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message _msg) {
                super.handleMessage(_msg);
                switch (_msg.what) {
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
    
    /**
     * Posts server_id and is_prefered for one ayi. On success it shows a toast, updates the cache
     * and swaps the entry at index for the server's version. index must still be a valid position
     * in Global.ayis when the reply arrives, or List.set throws.
     */
    public void updatePreference(final int serverID, final String serverName, final boolean isPreferred, final int index) {
        JSONObject body = new JSONObject();
        try {
            body.put("server_id", serverID);
            // The flag is sent as the integer 1 or 0, not as a JSON boolean.
            if (isPreferred) {
                body.put("is_prefered", 1);
            } else {
                body.put("is_prefered", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {
            
            @Override
            public void updateUI(JSONObject response, NetworkResponse nr) {
                if (isPreferred) {
                    // Only the first character of the name goes into the toast. A null or empty
                    // name falls back to a message with no name in it.
                    if (serverName != null && serverName.length() > 0) {
                        PromptUtil.showShort(getActivity(), "您已成功优先" + serverName.charAt(0) + "阿姨！");
                    } else {
                        PromptUtil.showShort(getActivity(), "您已成功优先阿姨！");
                    }
                } else {
                    if (serverName != null && serverName.length() > 0) {
                        PromptUtil.showShort(getActivity(), "您已成功取消优先" + serverName.charAt(0) + "阿姨！");
                    } else {
                        PromptUtil.showShort(getActivity(), "您已成功取消优先阿姨！");
                    }
                }
                
                // Update cached ayi!
                CacheHelper.updateCachedAyi(getActivity(), response);
                
                // Refresh view!
                try {
                    // The updated ayi is read from the "response" object of the reply. If that key
                    // is missing, the JSONException is caught and the row keeps its old data, even
                    // though the cache above was already updated.
                    Global.ayis.set(index, AyiJSON
                            .getAyiObj(response.getJSONObject("response")));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }
        }, 
        new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse nr) {
                PromptUtil.showShort(getActivity(), "获取订单列表失败\n请检查您的网络连线！");
                
                // A failure still posts REFRESH_COMPLETED. closeRefreshView then only refreshes
                // the adapter, unless a pull gesture happens to be open.
                dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
            }
            
        },
        getActivity(),
        Global.DOMAIN + "/api/v1" + "/preference",
        Request.Method.POST,
        body,
        Global.user.getHttpHeaderParams(getActivity()));
    }
    
    /**
     * Works like updatePreference but posts to anti_preference. is_anti_prefered is always 1, so
     * this method can only add a blacklist mark, never remove one.
     */
    public void updateBlacklist(final int serverID, final String serverName, final int index) {
        JSONObject body = new JSONObject();
        try {
            body.put("server_id", serverID);
            body.put("is_anti_prefered", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        VolleyController vc = new VolleyController();
        vc.getData(true, new VolleyController.GetDataCallBack() {
            
            @Override
            public void updateUI(JSONObject response, NetworkResponse nr) {
                if (serverName != null && serverName.length() > 0) {
                    PromptUtil.showShort(getActivity(), "您已成功拉黑" + serverName.charAt(0) + "阿姨！");
                } else {
                    PromptUtil.showShort(getActivity(), "您已成功拉黑阿姨！");
                }
                
                // Update cached ayi!
                CacheHelper.updateCachedAyi(getActivity(), response);
                
                // Refresh view!
                try {
                    Global.ayis.set(index, AyiJSON
                            .getAyiObj(response.getJSONObject("response")));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }
        }, 
        new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse nr) {
                PromptUtil.showShort(getActivity(), "获取订单列表失败\n请检查您的网络连线！");
                
                dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
            }
            
        },
        getActivity(),
        Global.DOMAIN + "/api/v1" + "/anti_preference",
        Request.Method.POST,
        body,
        Global.user.getHttpHeaderParams(getActivity()));
    }

    private void toggleOrderList() {
        // The adapter is built once over Global.ayis. Later calls only notify it, so the list must
        // be changed in place, as loadData does, rather than replaced.
        if (adapter == null) {
            adapter = new AyiAdapter(getActivity(), Global.ayis, this);
            ayiList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the previous-order ayis with a GET and no body.
     */
    public void loadData() {
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {
            @Override
            public void updateUI(JSONObject response, NetworkResponse nr) {
                // Build a new list, and update the adapter if succeed!
                Global.ayis.clear();
                // The list is cleared before parsing, so a reply that yields no ayis leaves the
                // list empty rather than keeping stale rows.
                AyiJSON.getAyis(response.toString(), Global.ayis);
                
                dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
                
                CacheHelper.setCachedAyi(getActivity(), response);
            }
        }, new VolleyController.ErrorHandlerCallBack() {

            @Override
            public void errorHandle(VolleyError error, NetworkResponse nr) {
                // On failure Global.ayis is left untouched, and the completion message is still
                // posted so a pull-down indicator does not spin forever.
                dataHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
            }
            
        },
        getActivity(),
        Global.DOMAIN + "/api/v1" + "/users/get_previous_order_ayis",
        Request.Method.GET,
        null,
        Global.user.getHttpHeaderParams(getActivity()));
        
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag must be set before loadData, because closeRefreshView checks it when the
        // reply's message is handled.
        isRefreshing = true;
        
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isMoreRefreshing = true;
        
        // Nothing is fetched for load more. The indicator is closed at once, so pulling up only
        // re-notifies the adapter.
        closeRefreshView();
    }
    
    public void closeRefreshView() {
        // The adapter is refreshed before the indicators close, so the new rows are in place when
        // the list settles.
        toggleOrderList();

        if (isRefreshing) {
            isRefreshing = false;
            pullToRefreshLayout.refreshFinish(0);
        }
        
        if (isMoreRefreshing) {
            isMoreRefreshing = false;
            pullToRefreshLayout.loadMoreFinish(0);
        }
        
    }
}
