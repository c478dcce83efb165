/*
 * Holds a list of group titles and four lists of child entries, and reports group and child counts
 * from them for the parent TransitAdapter. Group 0 takes its children from mFdList, group 1 from
 * mYgList and group 2 from mHwList. Every later group uses mLandLightList. getChild and the view
 * methods return null and read none of the lists.
 */
package onecity.ocecar.com.onecity_ecar.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.TransitAdapter;

public class Device2AdapterAll extends TransitAdapter {

	private Context mContext;

	public List<String> mYgList, mHwList, mLandLightList;
	public List<String> mFather;
	public List<String> mFdList;

	public Device2AdapterAll(Context context, List mfather, List mYgList, List mHwListm, List mLandLightList, List mfangdiu) {

		this.mContext = context;

		this.mYgList = mYgList;
		this.mHwList = mHwListm;
		this.mLandLightList = mLandLightList;
		this.mFather = mfather;
		this.mFdList = mfangdiu;
	}

	@Override
	public int getGroupCount() {
		return mFather.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With five titles, for example, groups 3 and 4 both report the size of mLandLightList.
		if (groupPosition == 0)
			return mFdList.size();
		else if (groupPosition == 1)
			return mYgList.size();
		else if (groupPosition == 2)
			return mHwList.size();
		else
			return mLandLightList.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mFather.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}
}
