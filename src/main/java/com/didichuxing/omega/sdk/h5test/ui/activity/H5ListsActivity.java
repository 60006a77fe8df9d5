/*
 * Shows the H5 activity list with pull-to-refresh paging. excuteGetProductListById starts an
 * H5ActivityListTask from lastH5Id, and onSuccess or onFail then update the adapter, the loading
 * layer and the empty view. A header pull resets lastH5Id to 0 to fetch from the start, while a
 * footer pull continues from the last id received. Tapping an item runs an H5PVTask whose callback
 * marks the item read, and tapping the empty view retries the load.
 */
package com.didichuxing.omega.sdk.h5test.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.h5test.H5TestSDK;
import com.didichuxing.omega.sdk.h5test.R;
import com.didichuxing.omega.sdk.h5test.biz.net.response.H5ProjectResult;
import com.didichuxing.omega.sdk.h5test.biz.net.tasks.H5ActivityListTask;
import com.didichuxing.omega.sdk.h5test.biz.net.tasks.H5PVTask;
import com.didichuxing.omega.sdk.h5test.ui.view.PullToRefreshView;
import com.didichuxing.omega.sdk.h5test.ui.view.TitleBar;

import java.util.List;

public class H5ListsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private View empty;
	private TitleBar titleBar;
	ListView lvH5s;
	H5Adapter adapter;
	View layoutLoading;
	/**
	 * Paging cursor: 0 requests from the start; otherwise it holds the id of the last item in the
	 * most recent non-empty result.
	 */
	long lastH5Id = 0;

	public H5ListsActivity() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.h5test_activity_h5list);
		initView();
	}

	public void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		empty = findViewById(R.id.empty);
		lvH5s = (ListView) findViewById(R.id.lvH5);

		empty.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onClick(View v) {
				showLoading();
				excuteGetProductListById();
			}
		});
		titleBar.setTitle(R.string.h5test_title);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutLoading = findViewById(R.id.layout_loading);

		adapter = new H5Adapter(this);
		lvH5s.setAdapter(adapter);
		lvH5s.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				final H5ProjectResult data = adapter.getData(i);
				H5PVTask task = new H5PVTask(H5ListsActivity.this, data, new H5PVTask.OnPvListener() {
					{
						if (Boolean.FALSE) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onPv(long h5Id) {
						// The read mark is applied only when H5TestSDK reports a logged-in user;
						// otherwise the row keeps its unread styling.
						if (H5TestSDK.checkLogin()) {
							adapter.setRead(h5Id);
						}
					}
				}, false);
				task.execute();
			}
		});
		// The first load runs with lastH5Id still 0, and the loading layer stays up until
		// onSuccess or onFail hides it.
		excuteGetProductListById();
		showLoading();
	}

	private void showLoading() {
		if (layoutLoading != null && layoutLoading.getVisibility() != View.VISIBLE)
			layoutLoading.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		if (layoutLoading != null && layoutLoading.getVisibility() == View.VISIBLE)
			layoutLoading.setVisibility(View.GONE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		excuteGetProductListById();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting the cursor makes the next request start from the first page; the unread count
		// is refreshed at the same time.
		lastH5Id = 0;
		excuteGetProductListById();
		H5TestSDK.getUnReadCount();
	}

	/**
	 * Both refresh indicators are completed whichever pull started the request. A failed first
	 * load or refresh clears the list and sets the empty view so the user can tap it to retry,
	 * while a failed load more keeps the rows already shown.
	 */
	public void onFail(boolean isLoadMore) {
		hideLoading();
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
		if (!isLoadMore) {
			lvH5s.setEmptyView(empty);
			adapter.setData(null, false);
		}
		// The duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, R.string.h5test_request_fail, 0).show();

	}

	public void onSuccess(List<H5ProjectResult> result, boolean isLoadMore) {
		hideLoading();
		lvH5s.setEmptyView(empty);
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
		// Example: a result whose last item has id 42 sets lastH5Id to 42 for the next footer
		// pull. An empty result leaves both the cursor and the current rows untouched, and only a
		// load more reports that nothing more exists.
		if (result != null && result.size() > 0) {
			lastH5Id = result.get(result.size() - 1).getH5Id();
			adapter.setData(result, isLoadMore);
		} else {
			if (isLoadMore) {
				Toast.makeText(this, R.string.h5test_no_more, 0).show();
			}
		}
	}

	private void excuteGetProductListById() {
		// Detaching the empty view keeps the empty placeholder hidden while the request runs;
		// onSuccess and onFail attach it again.
		lvH5s.setEmptyView(null);
		H5ActivityListTask task = new H5ActivityListTask(this, lastH5Id);
		task.execute();
	}
}
