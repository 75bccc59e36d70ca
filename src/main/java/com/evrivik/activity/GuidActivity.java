/*
 * Shows a three-page image guide in a ViewPager and, once the user finishes it, records that the
 * guide was seen, then opens MainActivity and closes itself. initViewPager builds the image list
 * that the adapter serves page by page. The page listener shows the button only on the last page
 * and keeps the radio indicator in step with the current page. The guide ends through check,
 * either from the button or from any touch on the last image; check first writes the "is_first"
 * flag that SplashActivity reads.
 */
package com.evrivik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrivik.R;
import com.evrivik.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.util.VersionInfo;

public class GuidActivity extends BaseActivity {

	private ViewPager myViewPager;
	private ArrayList<ImageView> arrayList;
	private RadioGroup rg;
	private Button btn;
	/**
	 * Index of the last page; it must stay equal to arrayList.size() - 1 (2 for the three images),
	 * or neither the exit touch nor the button will appear on the final page.
	 */
	private int maxPos = 2;
	private int currentItem=0;
	private VersionInfo version;
	private int currentPageScrollStatus;
	private View line ;
	private View logoText;
	private View logo360;
	public static final String TAG = "GuideActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		myViewPager = (ViewPager) findViewById(R.id.view_pager);
		btn = (Button) findViewById(R.id.button);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		// 初始化ViewPager
		initViewPager(myViewPager);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GuidActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(GuidActivity.this);
	}

	@SuppressWarnings("deprecation")
	private void initViewPager(ViewPager vp) {
		ImageView iv1 = new ImageView(this);
		iv1.setBackgroundResource(R.mipmap.guid1);
		ImageView iv2 = new ImageView(this);
		iv2.setBackgroundResource(R.mipmap.guid2);
		ImageView iv3 = new ImageView(this);
		iv3.setBackgroundResource(R.mipmap.guid3);
		arrayList = new ArrayList<ImageView>();
		arrayList.add(iv1);
		arrayList.add(iv2);
		arrayList.add(iv3);
		// The adapter and listener read arrayList, btn and rg, so these must be set before any
		// page is built or selected.
		vp.setAdapter(new MyPagerAdapter());
		vp.setOnPageChangeListener(new MyPagerChangerListener());
	}

	/**
	 * The View argument is ignored. The flag is written before MainActivity starts, so the guide
	 * is skipped on later launches.
	 */
	public void check(View v) {
		setGuided();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_enter_from_right,
				R.anim.activity_exit_to_left);
		finish();
	}

	public void setGuided() {
		// 记录用户已进入过应用
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is already on disk when this returns.
		sharedPreferences.edit().putBoolean("is_first", false).commit();
	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing by
			// identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView instances are reused, so destroyItem must remove each one;
			// otherwise adding it again would fail because the view would still have a parent.
			container.addView(arrayList.get(position));
			// Only the last page (maxPos) gets the listener. Any touch-down on that image leaves
			// the guide at once, and returning true consumes the event.
			if (position == maxPos) {
				arrayList.get(position).setOnTouchListener(new OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							check(btn);
						}
						return true;
					}
				});
			}
			return arrayList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed in is the ImageView that instantiateItem returned.
			container.removeView((View) object);
		}
	}

	class MyPagerChangerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == maxPos) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
			}
			// Assumes the radio group's children line up with the pages in order and are
			// RadioButtons. A group with fewer children than pages gives null here.
			RadioButton rb = (RadioButton) rg.getChildAt(position);
			rb.setChecked(true);
		}

	}

}
