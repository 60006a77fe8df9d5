/*
 * Shows a list of notices inside this layout. showNotices inflates the list layout and, when there
 * are notices, attaches a NoticeListAdapter that builds one row per notice. Each row shows a
 * cut-down title and description beside an image fetched by a download view. A tap on the image
 * opens the notice's link through the inherited openPage and marks the notice as visited. Rows are
 * built once per position and kept in the adapter's cache, so per-row state such as the visited
 * mark stays in the cached views.
 */
package com.didichuxing.publicservice.resourcecontrol.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didichuxing.publicservice.R;
import com.didichuxing.publicservice.general.ConstantUtils;
import com.didichuxing.publicservice.resourcecontrol.activities.RControlActivity;
import com.didichuxing.publicservice.resourcecontrol.c.ResourceStatus;
import com.didichuxing.publicservice.resourcecontrol.pojo.Notices;
import com.tunasashimi.tuna.TunaDownload;
import com.tunasashimi.tuna.TunaView;

import java.util.HashMap;

/**
 * 消息列表页面
 */
public class AssetListViewLayout extends AssetBaseLayout {

    /**
     * Kept because the adapter and the row click handlers need it long after construction.
     */
    private Context context;
    private ListView listView;

    /**
     * 资源id
     */
    private int resouceId;

    public AssetListViewLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AssetListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call inflates the list layout into this view again, before the data check, so with null
     * notices, a null list or an empty list the layout still appears but gets no adapter.
     */
    public void showNotices(Notices notices) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.asset_listview_layout, this);
        if (notices == null || notices.list == null || notices.list.size() == 0) {
            return;
        }
        listView = (ListView) findViewById(R.id.assetListview);
        listView.setAdapter(new NoticeListAdapter(context, notices));
    }

    /**
     * Null becomes a single space. A string longer than length keeps its first length characters
     * plus "...", so a 15-character title with length 11 becomes 11 characters and "...", 14 in
     * all. A string of exactly length characters or fewer is returned unchanged.
     */
    public static String truncate(int length, String s) {
        if (s == null) {
            s = " ";
        } else if (s.length() > length) {
            s = s.substring(0, length) + "...";
        }
        return s;
    }

    public int getResouceId() {
        return resouceId;
    }

    public void setResouceId(int resouceId) {
        this.resouceId = resouceId;
    }

    /**
     * Ignores convertView and keeps every built row in viewCache by position, so each position is
     * inflated once and later calls return that same View object.
     */
    public class NoticeListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Notices notices;
        /**
         * Position to built row; it only grows, and rows are never dropped while the adapter
         * lives.
         */
        private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

        public NoticeListAdapter(Context context, Notices notices) {
            this.inflater = LayoutInflater.from(context);
            this.notices = notices;
        }

        @Override
        public int getCount() {
            // Reports zero rows when the notices or their list is null, so an adapter built from
            // missing data shows nothing.
            return notices != null && notices.list != null ? notices.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return notices.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, since notices carry no id here.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer posi = new Integer(position);
            View result;
            if (position == notices.list.size()) {//最后一条，特殊处理
                result = inflater.inflate(R.layout.asset_listview_itembottem, null);
                viewCache.put(posi, result);
            } else {
                // First request for this position: build and fill the row, then store it. Later
                // requests skip straight to the cache lookup.
                if (viewCache.get(posi) == null) {
                	final Notices.Notice notice = notices.list.get(position);
                	
                    final View  view = inflater.inflate(R.layout.asset_listview_item, null);
                    
                    final TunaDownload download = (TunaDownload) view.findViewById(R.id.tunaDownloadItem);
                    download.setTunaDownloadCacheFolder(ConstantUtils.CACHE_FOLDER);
                    TextView assetListViewItemTile = (TextView) view.findViewById(R.id.assetListviewItemTile);
                    TunaView assetListviewItemContent = (TunaView) view.findViewById(R.id.assetListviewItemContent);
                    LinearLayout assetListviewTextLayout = (LinearLayout) view.findViewById(R.id.assetListviewTextLayout);
                    // A visited value of 0 marks the notice as new. The flag is passed to the
                    // download view's init and is cleared on a successful tap.
                    boolean first = notice.visited == 0;
                    //标题最多显示11个字，简介最多显示49个字。
                    if (TextUtils.isEmpty(notice.title)) {
                    	assetListViewItemTile.setVisibility(View.GONE);
                    }else {
                    	assetListViewItemTile.setText(truncate(11, notice.title));
					}
                    if (TextUtils.isEmpty(notice.desc)) {
                    	assetListviewItemContent.setVisibility(View.GONE);
                    }else {
                    	assetListviewItemContent.setTunaTextValue(truncate(49, notice.desc));
					}
                    // With neither title nor description the whole text block is hidden, so the
                    // image ends the row and its bottom corners are rounded.
                    if (TextUtils.isEmpty(notice.title) && TextUtils.isEmpty(notice.desc)) {
                        download.setTunaDownloadRadiusLeftBottom(1, 5.0F);
                        download.setTunaDownloadRadiusRightBottom(1, 5.0F);
                        assetListviewTextLayout.setVisibility(View.GONE);
					}else {
						assetListviewTextLayout.setVisibility(View.VISIBLE);
					}
                    
                    download.setTunaDownloadGraphicsSrcURLRequestHeight(264);
                    download.setTunaDownloadGraphicsSrcURLRequestWidth(710);
                    download.init(RControlActivity.downloadContext, notice.image, first);
                    download.setOnClickListener(new View.OnClickListener() {
                    	@Override
                    	public void onClick(View arg0) {
                    		// Taps are dropped while ResourceStatus says to ignore clicks. A
                    		// notice with an empty link does nothing on tap and stays unvisited.
                    		if (ResourceStatus.shouldIgnoreClick()) return;
                    		if (!TextUtils.isEmpty(notice.link)) {
                    			Bundle data = new Bundle();
                    			// The bundle carries URL, title and a fixed type for the inherited
                    			// openPage, opened with false as its last flag.
                    			data.putString(ConstantUtils.KEY_URL, notice.link);
                    			data.putString(ConstantUtils.KEY_TITLE, notice.title);
                    			data.putInt(ConstantUtils.KEY_TYPE,
                    					1004);
                    			AssetListViewLayout.this.openPage(context, data, false);
                    			// Updates the shared notice object and clears the mark on this
                    			// cached row, so the change shows at once without rebuilding the
                    			// row.
                    			notice.visited = 1;
                    			download.setTunaDownloadMark(false);
                    		}
                    	}
                    });
                    viewCache.put(posi, view);
                }

                // New rows and cached rows are both returned through this lookup, since a new row
                // was just stored under the same key.
                result = viewCache.get(posi);
            }
            return result;
        }

    }

}
