/*
 * Shows a five-page swipe guide before login, or goes straight to login when the guide was already
 * passed. processLogic inflates five guide layouts, sets their images and hands them to an inner
 * PagerAdapter backed by mViewList. A page listener keeps the indicator in step with the current
 * page. The start button closes the screen when AppVariate.isFromHelpFrag says it was opened from
 * help. Otherwise it stores skip-guide and opens LoginActivity.
 */
package com.taltalia.eye.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.util.LanguageUtil;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.ButtonStart;
import com.taltalia.eye.publico.widget.ViewPagerIndicatorView;

import java.util.ArrayList;

public class HelloActivity extends BaseActivity {
	private ViewPager viewPager;
	private ButtonStart btStart;
	private ViewPagerIndicatorView indicator;
	LayoutInflater mLayoutInflater;
	/**
	 * Holds the pages in order. The inner adapter reads its count and views from this list, so
	 * pages must be added before setAdapter is called.
	 */
	ArrayList<View> mViewList = new ArrayList<View>();
	private View view1, view2, view3, view4, view5;
	private ImageView iv_guide1;
	private ImageView iv_guide2;
	private ImageView iv_guide3;
	private ImageView iv_guide4;
	private ImageView iv_guide5;

	@Override
	public void initView(Bundle savedInstanceState) {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (ViewPagerIndicatorView) findViewById(R.id.viewPagerIndicatorView1);
		btStart = (ButtonStart) findViewById(R.id.ButtonStart);
	}

	@Override
	public void setListener() {
		// setListener relies on initView having already found btStart and viewPager.
		btStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opened from help, finishing returns to the caller and leaves skip-guide
				// untouched. Otherwise the stored flag makes later starts skip this guide, and
				// StartModel then reports that it is not the first start.
				if (AppVariate.isFromHelpFrag) {
					finish();
				} else {
					SpUtil.getInstance(HelloActivity.this).setSkipGuide(true);
					Intent it = new Intent(HelloActivity.this, LoginActivity.class);
					startActivity(it);
					finish();
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Passes the new page index to the indicator and invalidates it so it redraws at
				// once; for example, swiping to the third page passes 2.
				HelloActivity.this.indicator.setJ(position);
				HelloActivity.this.indicator.invalidate();
			}
		});
	}

	@Override
	public void processLogic() {
		boolean isFromSetting = AppVariate.isFromHelpFrag;
		// A guide that was already skipped sends the user straight to login, unless the screen was
		// opened from help, where the guide is always shown.
		if (SpUtil.getInstance().getSkipGuide() && !isFromSetting) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			mLayoutInflater = getInflater();
			// Pages are inflated without a parent because the pager attaches them in
			// instantiateItem; each layout must contain imageView1.
			view1 = mLayoutInflater.inflate(R.layout.fragment_guide1, null);
			view2 = mLayoutInflater.inflate(R.layout.fragment_guide2, null);
			view3 = mLayoutInflater.inflate(R.layout.fragment_guide3, null);
			view4 = mLayoutInflater.inflate(R.layout.fragment_guide_4, null);
			view5 = mLayoutInflater.inflate(R.layout.fragment_guide_5, null);

			iv_guide1 = (ImageView) view1.findViewById(R.id.imageView1);
			iv_guide2 = (ImageView) view2.findViewById(R.id.imageView1);
			iv_guide3 = (ImageView) view3.findViewById(R.id.imageView1);
			iv_guide4 = (ImageView) view4.findViewById(R.id.imageView1);
			iv_guide5 = (ImageView) view5.findViewById(R.id.imageView1);

			String languageType = LanguageUtil.getLanguage();
			// Both branches load the same default images, so the result is the same for every
			// language.
			switch (languageType) {
				case "ru":// 俄文
					initDefaultGuideView();
					break;
				default:
					initDefaultGuideView();
					break;
			}

			mViewList.add(view1);
			mViewList.add(view2);
			mViewList.add(view3);
			mViewList.add(view4);
			mViewList.add(view5);

			MyPagerAdapter adapter = new MyPagerAdapter();
			viewPager.setAdapter(adapter);
		}

	}

	private void initDefaultGuideView() {
		initGuideView(R.drawable.guide1, R.drawable.guide2,
				R.drawable.guide3, R.drawable.guide4,
				R.drawable.guide5);

	}

	/**
	 * 帮助页
	 */
	private void initGuideView(int guide1, int guide2, int guide3, int guide4, int guide5) {
		iv_guide1.setImageResource(guide1);
		iv_guide2.setImageResource(guide2);
		iv_guide3.setImageResource(guide3);
		iv_guide4.setImageResource(guide4);
		iv_guide5.setImageResource(guide5);
	}

	@Override
	public IPresenter createPresenter() {
		// No presenter: this screen reads and writes preferences directly.
		return null;
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList.size();
		}


		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position), 0);
			// Returns the view itself as the page key, which isViewFromObject matches by identity;
			// the view has just been added at child index 0 of the pager.
			return mViewList.get(position);
		}

		/**
		 * Detaches the view from the pager but leaves it in mViewList, so it can be attached again
		 * when the user swipes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_activity_hello;
	}
}
