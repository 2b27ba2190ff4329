/*
 * Lets the user choose which fake screen guards the gallery package. On create it reads the stored
 * LockedModel for AppConfig.PACKAGE_NAME_GALLERY and builds a fixed list of guise entries. 200 ms
 * later it attaches an animated adapter and a header tip to the ListView. Tapping a row either
 * deletes the stored record (the "none" entry) or starts that guise's activity in setting mode for
 * a result; on RESULT_OK, updateData re-reads the record and the adapter redraws. The adapter
 * marks the chosen row from mLockedModel, and the click handler skips the header, the trailing
 * BOTTOM row and the guise already chosen.
 */
package com.ralnevia.wechatlock.activity.guise.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.activity.guise.CrashLockActivity;
import com.ralnevia.wechatlock.activity.guise.FingerLockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseAlarmclockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseShabiActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.GuiseItemModel;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库假象列表
 */
public class GuiseListGallery extends BaseActivity implements View.OnClickListener {

    /**
     * Checked in onActivityResult so that only results from guise setup trigger a refresh.
     */
    private static final int REQUEST_CODE_CHOOSE_TYPE = 1001;

    /**
     * Same key string that GuiseGalleryEmptyActivity reads to enter setup mode.
     */
    private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
    private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";

    private ListView mListView;
    private Button mBtnClose;
    /**
     * Row order here is screen order below the header; the BOTTOM entry must stay last because the
     * click handler ignores index size() - 1.
     */
    private List<GuiseItemModel> mGuiseDataList;
    private GuiseListAdapter mGuiseListAdapter;
    private DatabaseService mDbService;
    /**
     * Stored guise for the gallery, or null when none is set; getView draws the check mark from
     * it, so it must be re-read after any change.
     */
    private LockedModel mLockedModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guise_list_weixin);

        mDbService = DatabaseService.getInstance(this);
        setUpView();
        setUpListener();
        // Order matters: initGuiseListData creates the adapter that showAnimationList later wraps,
        // so the data must be built first.
        initGuiseListData();
        showAnimationList();
    }

    private void setUpView() {
        mListView = (ListView) findViewById(R.id.list_weixin);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        // cancelFadingEdge is applied only on Ice Cream Sandwich and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cancelFadingEdge(mListView);
        }
    }

    private void setUpListener() {
        mBtnClose.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header tip added in showAnimationList takes position 0, which shifts every
                // entry down by one; tapping position 2 gives pos 1, the empty-gallery entry.
                int pos = position - mListView.getHeaderViewsCount();
                // pos < 0 is the header itself and the last index is the BOTTOM filler row;
                // neither maps to a guise.
                if (pos < 0 || pos == mGuiseDataList.size() - 1) {
                    return;
                }
                Intent intent = null;
                // Read fresh on each tap instead of from mLockedModel, so the already-chosen check
                // sees the database as it is now.
                LockedModel lockedModel = mDbService.findByPackageName(AppConfig.PACKAGE_NAME_GALLERY);
                GuiseItemModel model = mGuiseDataList.get(pos);
                switch (model.getId()) {
                    case AppConfig.GUISE_TYPE_NONE:// 无
                    {
                        // Choosing "none" starts no activity: the gallery's record is deleted and
                        // updateData re-reads it, so the check mark moves to the "none" row once
                        // no record is found.
                        mDbService.deleteByPackageName(AppConfig.PACKAGE_NAME_GALLERY);
                        updateData();
                        mGuiseListAdapter.notifyDataSetChanged();
                        break;
                    }
                    case AppConfig.GUISE_TYPE_CRASH: // 图库崩溃
                    {
                        // Each guise case returns early when it is already the stored one, so
                        // tapping the chosen row again does not restart its setup.
                        if (lockedModel != null && AppConfig.GUISE_TYPE_CRASH == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, CrashLockActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_GALLERY_EMPTY: // 图库无媒体文件
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_GALLERY_EMPTY == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseGalleryEmptyActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_GALLERY_NOSDCARD: // 无可用SD卡
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_GALLERY_NOSDCARD == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseNoSdcardActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_FINGER_PRINT://指纹解锁
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_FINGER_PRINT == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, FingerLockActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_SHABI://语音解锁
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_SHABI == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseShabiActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_ONCALL://未知来电解锁
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_ONCALL == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseOncallActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_ALARM_CLOCK://闹钟解锁
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_ALARM_CLOCK == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseAlarmclockActivity.class);
                        break;
                    }
                    case AppConfig.GUISE_TYPE_NEWSMS://新短信解锁
                    {
                        if (lockedModel != null
                                && AppConfig.GUISE_TYPE_NEWSMS == lockedModel.getGuiseTypeId()) {
                            return;
                        }
                        intent = new Intent(GuiseListGallery.this, GuiseNewsmsActivity.class);
                        break;
                    }
                }
                // For every other id the guise activity is opened in setting mode with the gallery
                // package, and its result decides whether the list refreshes.
                if (AppConfig.GUISE_TYPE_NONE != model.getId()) {
                    intent.putExtra(PARAM_IS_FOR_SETTING, true);
                    intent.putExtra(PARAM_PACKAGE_NAME, AppConfig.PACKAGE_NAME_GALLERY);
                    GuiseListGallery.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
                }
            }
        });
    }

    private void initGuiseListData() {
        // May be null; getView treats null as "no guise chosen".
        mLockedModel = mDbService.findByPackageName(AppConfig.PACKAGE_NAME_GALLERY);

        mGuiseDataList = new ArrayList<GuiseItemModel>();
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE,
                R.drawable.image_guise_logo_none, "无","不设置假面伪装，您的图库将赤裸裸的暴露"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_GALLERY_EMPTY,
                R.drawable.image_guise_gallery_empty, "找不到媒体","打开图库显示找不到媒体的假象"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_GALLERY_NOSDCARD,
                R.drawable.image_guise_gallery_nosdcard, "无可用SD卡","打开图库显示无可用SD卡的假象"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH,
                R.drawable.image_guise_logo_crash, "图库崩溃","打开图库显示图库崩溃的假象"));
        
        
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL,
                R.drawable.image_guise_logo_oncall, "未知来电解锁","打开图库，出现未知来电的假象"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NEWSMS,
                R.drawable.image_guise_logo_newsms, "新短信解锁","打开图库显示1条系统短信假象"));
        
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ALARM_CLOCK,
                R.drawable.image_guise_logo_alarm_clock, "闹钟解锁","打开图库显示自定义闹钟的假象"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SHABI,
                R.drawable.image_guise_logo_voice, "语音解锁","打开图库，将显示语音解锁的假象"));
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_FINGER_PRINT,
                R.drawable.image_guise_logo_finger, "指纹解锁","打开图库显示指纹解锁界面假象"));
        
        // Placeholder row drawn only as view_append; it must remain the final element.
        mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM,
                R.drawable.image_guise_logo_wechat_login, "", ""));

        // Created here but not attached to the ListView until showAnimationList runs.
        mGuiseListAdapter = new GuiseListAdapter();
    }

    /**
     * Re-reads the stored record and redraws, so the check mark follows the database.
     */
    private void updateData() {
        mLockedModel = mDbService.findByPackageName(AppConfig.PACKAGE_NAME_GALLERY);

        mGuiseListAdapter.notifyDataSetChanged();
    }

    private void showAnimationList() {
        // Until this runs 200 ms later the ListView has no adapter, so no rows exist to tap.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
                        mGuiseListAdapter);
                // The animation adapter needs the ListView in order to animate rows as they
                // appear.
                swingRightInAnimationAdapter.setListView(mListView);

                TextView textTip = new TextView(GuiseListGallery.this);
                textTip.setGravity(Gravity.CENTER);
                textTip.setMaxLines(2);
                textTip.setPadding(10, 15, 10, 15);
                textTip.setText("注意：因部分机型不支持，如遇到图库无法加锁，请进入其他列表中选择图库APP进行加锁");
                textTip.setTextColor(getResources().getColor(R.color.deep_red));
                // Added before setAdapter, because older Android versions reject addHeaderView
                // once an adapter is set; this header causes the one-position offset handled in
                // onItemClick.
                mListView.addHeaderView(textTip);

                mListView.setAdapter(swingRightInAnimationAdapter);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed setup refreshes; GuiseGalleryEmptyActivity sends RESULT_OK after a
        // successful pinch, while Back leaves the list as it was.
        if (REQUEST_CODE_CHOOSE_TYPE == requestCode && Activity.RESULT_OK == resultCode) {
            updateData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The custom enter and exit animations are applied each time this screen pauses.
        overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
    }

    class GuiseListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts every entry, including the BOTTOM row; the header belongs to the ListView,
            // not to this adapter.
            return mGuiseDataList.size();
        }

        @Override
        public GuiseItemModel getItem(int position) {
            return mGuiseDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions; the click handler works from the model's own id, not from
            // this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHoder = null;
            GuiseItemModel model = mGuiseDataList.get(position);
            // Recycled rows reuse the ViewHolder stored in the tag, so every field below is set
            // again on each call to clear state left by another row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.guise_list_item, null);
                viewHoder = new ViewHolder();
                viewHoder.mLayoutGuiseInfo = (LinearLayout) convertView.findViewById(R.id.layout_guise_info);
                viewHoder.imageLogo = (ImageView) convertView.findViewById(R.id.image_logo);
                viewHoder.imageFlag = (ImageView) convertView.findViewById(R.id.image_choosed);
                viewHoder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
                viewHoder.btnPreview = (ImageButton) convertView.findViewById(R.id.btn_preview);
                viewHoder.textDescription = (TextView) convertView.findViewById(R.id.text_description);
                viewHoder.mViewAppend = convertView.findViewById(R.id.view_append);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHolder) convertView.getTag();
            }
            
            // The BOTTOM entry hides the info block and shows view_append; every other row does
            // the reverse.
            if (model.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
                viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
                viewHoder.mViewAppend.setVisibility(View.VISIBLE);
            } else {
                viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
                viewHoder.mViewAppend.setVisibility(View.GONE);
            }

            viewHoder.imageLogo.setImageResource(model.getImageRes());
            viewHoder.btnPreview.setVisibility(View.GONE);
            // Check-mark rules: with no stored record only "none" is marked; with a record, only
            // the row whose id equals the stored guise id is marked, and "none" is not.
            if (mLockedModel == null) {
                if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
                    viewHoder.imageFlag.setVisibility(View.VISIBLE);
                    // A clickable row view handles the tap itself, so the ListView's item-click
                    // listener does not fire for the marked row; unmarked rows stay non-clickable
                    // and reach onItemClick.
                    convertView.setClickable(true);
                } else {
                    viewHoder.imageFlag.setVisibility(View.GONE);
                    convertView.setClickable(false);
                }
            } else {
                if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
                    viewHoder.imageFlag.setVisibility(View.GONE);
                    convertView.setClickable(false);
                } else if (model.getId() == mLockedModel.getGuiseTypeId()) {
                    viewHoder.imageFlag.setVisibility(View.VISIBLE);
                    convertView.setClickable(true);
                } else {
                    viewHoder.imageFlag.setVisibility(View.GONE);
                    convertView.setClickable(false);
                }
            }
            viewHoder.textTitle.setText(model.getTitle());
            viewHoder.textDescription.setText(model.getDescription());

            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            private LinearLayout mLayoutGuiseInfo;
            private View mViewAppend;
            private ImageView imageLogo;
            private ImageView imageFlag;
            private TextView textTitle;
            private TextView textDescription;
            private ImageButton btnPreview;
        }
    }
}
