package onecity.ocecar.com.onecity_ecar;

import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list base that uses positions as ids; subclasses supply the groups and children.
 */
public abstract class TransitAdapter extends BaseExpandableListAdapter {

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
