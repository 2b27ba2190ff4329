/*
 * Backs a ListView of ResolveInfo entries. Each row shows the entry's label, an icon fetched
 * through SyncImageLoader, and a locked tag when its package is in the locked package list. The
 * constructor registers the adapter's own scroll listener on the list. That listener cancels
 * pending icon loads while the list scrolls, then rebinds the visible rows when scrolling stops.
 * Each icon request carries its row position, and the loader's callback writes the drawable only
 * if the ImageView's tag still holds that position. update swaps in new lists and refreshes the
 * rows.
 */
package com.ralnevia.wechatlock.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.util.SyncImageLoader;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private ListView mListView;
    private List<ResolveInfo> mAllAppList;
    private List<ResolveInfo> mLockedAppList;
    private List<String> mLockedPackageNameList;

    private SyncImageLoader mSyncImageLoader;

    private int mFirstVisibleItem;
    private int mVisibleItemCount;

    private boolean isFirstEnter = true;

    /**
     * Replaces any scroll listener already on listView, because a ListView keeps a single
     * OnScrollListener. This constructor does not call setAdapter.
     */
    public AppListAdapter(Context context, ListView listView, List<ResolveInfo> allApps, List<ResolveInfo> lockedApps,
                          List<String> lockedPackageNames) {
        mContext = context;
        mListView = listView;
        mAllAppList = allApps;
        mLockedAppList = lockedApps;
        mLockedPackageNameList = lockedPackageNames;

        mLayoutInflater = LayoutInflater.from(mContext);

        mSyncImageLoader = new SyncImageLoader();

        mListView.setOnScrollListener(this.mOnScrollListener);
    }

    /**
     * Stores references to the given lists rather than copies, so later changes to those lists
     * appear after the next notify.
     */
    public void update(List<ResolveInfo> allApps, List<ResolveInfo> lockedApps, List<String> lockedPackageNames) {
        mAllAppList = allApps;
        mLockedAppList = lockedApps;
        mLockedPackageNameList = lockedPackageNames;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllAppList.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return mAllAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay meaningful only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResolveInfo info = mAllAppList.get(position);
        ViewHolder viewHoder = null;
        // Inflating with a null parent means layout params declared on the row's root in the XML
        // are not applied.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.app_list_item, null);
            viewHoder = new ViewHolder();
            viewHoder.imageIcon = (ImageView) convertView.findViewById(R.id.image_app_icon);
            viewHoder.textName = (TextView) convertView.findViewById(R.id.text_app_name);
            viewHoder.textLockState = (TextView) convertView.findViewById(R.id.text_lock_state);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHolder) convertView.getTag();
        }
        // A reused row now shows this position; onImageLoad compares against it.
        viewHoder.imageIcon.setTag(position);

        // The label is resolved through the PackageManager on every bind, including the rebinds
        // that scroll idle triggers.
        viewHoder.textName.setText(info.loadLabel(mContext.getPackageManager()).toString());

        final String pkgName = info.activityInfo.packageName;
        Log.i("appListTag", "mLockedPackageNameList: " + mLockedPackageNameList.toString() + ", pkgName: " + pkgName);
        // indexOf compares with equals, so only an exact package name counts as locked. On -1 the
        // tag is set to GONE, which also hides a tag left over from a recycled row.
        if (mLockedPackageNameList.indexOf(pkgName) != -1) {
            viewHoder.textLockState.setVisibility(View.VISIBLE);
            viewHoder.textLockState.setText("已加锁");
        } else {
            viewHoder.textLockState.setVisibility(View.GONE);
        }

        // The position is passed both as the request key and back to the callback, where it is
        // checked against the tag set above.
        mSyncImageLoader.loadImage(mContext.getPackageManager(), info, pkgName, viewHoder.imageIcon, position,
                imageLoadListener);

        return convertView;
    }

    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(ImageView imageView, Integer t, Drawable drawable) {
            // Example: a request for position 7 finishes after the row was rebound to position 12.
            // Then postion is 7 and viewTag is 12, so the drawable is dropped and the row keeps
            // waiting for its own result.
            int postion = Integer.parseInt(String.valueOf(t));
            // The tag is set each time the row is bound, so it is never null here.
            int viewTag = Integer.parseInt(String.valueOf(imageView.getTag()));
            Log.i("appListTag", "---------onImageLoad()-----------postion: " + postion + ", viewTag: " + viewTag);
            // Skipped when the row has been bound to another position since the request.
            if (postion == viewTag) {
                imageView.setImageDrawable(drawable);
            }
        }

        // Nothing is done on error here, so the ImageView is left as it was.
        @Override
        public void onError(Integer t) {
        }

    };

    /**
     * Stored in each row view's tag so that getView can skip the findViewById lookups when a row
     * is reused.
     */
    private class ViewHolder {
        private ImageView imageIcon;
        private TextView textName;
        private TextView textLockState;
    }

    OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滑动时取消正在进行的图标加载
            switch (scrollState) {
            // Fling and touch scroll both cancel loads. IDLE binds the visible rows again, which
            // loads their icons anew.
            case OnScrollListener.SCROLL_STATE_FLING:
                Log.i("appListTag", "---------SCROLL_STATE_FLING-----------");
                cancelTask();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.i("appListTag", "---------SCROLL_STATE_TOUCH_SCROLL-----------");
                cancelTask();
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                notifyDataSetChanged();
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Public, so code outside the scroll listener can also stop pending loads. It delegates to the
     * loader.
     */
    public void cancelTask() {
        mSyncImageLoader.cancelTask();
    }

}
