/*
 * Shows four walkthrough images as swipeable pages in a ViewPager. The adapter builds each page on
 * demand as a full-size ImageView from imageResIds and adds it to the pager. It returns the view
 * itself as the page key and removes it again when the pager drops that page.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvatra.wtp.R;

public class MySettingsInformationLanvatraFragment extends BaseLanvatraFragment {

    /**
     * Length is fixed at 4 when the fragment is constructed, so getCount returns 4 even before the
     * entries are filled in onCreateView.
     */
    int[] imageResIds = new int[4];
    ViewPager viewPager;

    public MySettingsInformationLanvatraFragment() {
    }

    private ImageView createPageImage(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(resId);
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_settings_information, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Keeps one page on each side of the current one; pages further away are passed to
        // destroyItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new WalkthroughPagerAdapter());

        // Assigned after the adapter is set but before onCreateView returns; instantiateItem reads
        // these entries by position.
        imageResIds[0] = R.drawable.walkthrough_1;
        imageResIds[1] = R.drawable.walkthrough_2;
        imageResIds[2] = R.drawable.walkthrough_3;
        imageResIds[3] = R.drawable.walkthrough_4;

        return rootView;
    }

    class WalkthroughPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a view matches its key
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = createPageImage(imageResIds[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView added in instantiateItem, so removing it undoes that add.
            container.removeView((ImageView) object);
        }

    }

}
