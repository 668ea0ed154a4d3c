/*
 * A ListView that asks a listener for more rows when the user scrolls to the end. Construction
 * inflates a footer holding a progress bar and registers the view as its own scroll listener.
 * onScroll then compares the visible range with the item count and, while a scroll is in progress,
 * shows the progress bar, sets the loading flag and calls onLoadMore. The caller must call
 * finishLoading after adding rows, or no further load is triggered. Any listener passed to
 * setOnScrollListener receives each scroll event first.
 */
package com.renvino.desi.kahani;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvino.desi.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private LayoutInflater inflater;
	private RelativeLayout footerView;
	private ProgressBar progressBar;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Blocks repeat triggers between one onLoadMore call and the matching finishLoading.
	 */
	private boolean loading = false;
	/**
	 * Last state seen in onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE, so no
	 * load fires until the user scrolls.
	 */
	private int scrollState;
	private OnScrollListener externalScrollListener;

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.load_more_footer, this, false);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.load_more_progressBar);
		addFooterView(footerView);
		// scroll events are forwarded to the listener set by callers
		super.setOnScrollListener(this);
	}

	public void loadMore() {
		Log.d("LoadMoreListView", "onLoadMore");
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Only clears the flag; the progress bar stays visible until onScroll sees every item fit on
	 * screen.
	 */
	public void finishLoading() {
		loading = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisible, visibleCount,
					totalCount);
		}
		if (loadMoreListener != null) {
			// totalCount includes the footer; when all rows fit on screen there is nothing more to
			// scroll to, so no load is started.
			if (visibleCount == totalCount) {
				progressBar.setVisibility(View.GONE);
			} else {
				// True once the last visible position reaches the end, e.g. firstVisible 12 +
				// visibleCount 8 >= totalCount 20.
				boolean loadMore = firstVisible + visibleCount >= totalCount;
				// Requiring a non-idle scroll state keeps onScroll calls made while the list is
				// idle from starting a load.
				if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
					progressBar.setVisibility(View.VISIBLE);
					loading = true;
					loadMore();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Keeps the caller's listener separately instead of replacing this view as the registered
		// listener, so load-more detection keeps working.
		externalScrollListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

}
