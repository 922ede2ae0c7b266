// Stands in for the Baidu search SDK's SuggestionSearch (Baidu's suggestion servers): answers from the place list places.json.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers the places whose name contains the keyword, those of the option's city first. No
	 * match (or an empty keyword) is RESULT_NOT_FOUND with no list.
	 */
	public void requestSuggestion(SuggestionSearchOption option) {
		List<Places.Place> found = Places.find(option.keyword, option.city, false);
		final SuggestionResult result;
		if (found.isEmpty()) {
			result = new SuggestionResult(ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (Places.Place p : found) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.district = p.district;
				list.add(info);
			}
			result = new SuggestionResult(ERRORNO.NO_ERROR, list);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}
}
