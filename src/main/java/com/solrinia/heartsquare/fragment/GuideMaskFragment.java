/*
 * Shows a first-run guide mask over a tab bar. The mask appears only when the host activity
 * supplies a container; a downward-arrow mask is inflated and handed to the lazy loader along with
 * a circular highlight path. Dismissing the guide adds 1000 to the stored guide index.
 */
package com.solrinia.heartsquare.fragment;

import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.ui.ContainerProvider;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.view.BottomTab;

public abstract class GuideMaskFragment extends BaseTitleFragment implements LazyLoadable {

	@Override
	public boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public int getLazyLoadLevel() {
		return 1;
	}


	@Override
	public void showGuide(LazyLoader lazyLoader, int guideIndex) {
		if(getActivity() instanceof ContainerProvider){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			LinearLayout maskView = (LinearLayout)inflater.inflate(R.layout.view_mask_arrow_down, null);
			TextView tvText = (TextView)maskView.findViewById(R.id.tv_mask);
			ImageView ivArrow = (ImageView)maskView.findViewById(R.id.iv_mask);
			Path animatePath = new Path();
			BottomTab llDoctor = (BottomTab)((ContainerProvider)getActivity()).getContainer().findViewById(R.id.bt_doctor);
			TextView tvTab = (TextView)llDoctor.findViewById(R.id.iv_tab);
			// Only guide 0 gets text, a highlight circle and an arrow position; any other index
			// shows the mask with an empty path.
			if(guideIndex == 0){
				maskView.setGravity(Gravity.BOTTOM|Gravity.LEFT);
				tvText.setText(R.string.guide_sync_data);
				// The radius is half the tab icon's longer side plus 5dp; e.g. a 48x40px icon with
				// 5dp at 10px gives 24+10=34px.
				int maskSize = ContextUtils.dpToPx(5) + Math.max(tvTab.getHeight(),tvTab.getWidth())/2 ;
				// The centre is 1.5 doctor-tab widths from the left, e.g. 180px for a 120px tab,
				// and vertically half a tab above the screen bottom, less the status bar height.
				int centerX = llDoctor.getWidth()  * 3 / 2;
				int centerY = ContextUtils.getScreenHeight() - llDoctor.getHeight()/2 - CommonUtils.getStatusBarHeight(getActivity());
				animatePath.addCircle(centerX,centerY, maskSize,Path.Direction.CCW);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ivArrow.getLayoutParams();
				// The arrow sits 5dp above the tab bar and starts 8dp left of the circle centre.
				params.bottomMargin = llDoctor.getHeight() + ContextUtils.dpToPx(5);
				params.leftMargin = centerX - ContextUtils.dpToPx(8);
			}
			lazyLoader.showMask(maskView, animatePath);

		}
	}

	

	

	@Override
	public void onGuideDismissed() {
		UserPrefs.guideIndex.set(UserPrefs.guideIndex.get()+1000);
	}

}
