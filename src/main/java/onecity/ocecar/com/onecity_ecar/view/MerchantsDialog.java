/*
 * Dialog that displays a view handed in by the caller and offers helpers to set the text and click
 * handlers of that view's children, located by resource id. Build it with the constructor taking a
 * View and a theme, call the setters, then show it; the first show triggers onCreate, which sets
 * mRootView as the content. The setters look up views through getView, so they work before show,
 * but every id must exist inside mRootView.
 */
package onecity.ocecar.com.onecity_ecar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MerchantsDialog<T> extends Dialog {
    private SparseArray<View> mViews;
    private Context context ;
    private View    mRootView;
    private T view;
    public MerchantsDialog(Context context) {
        super(context);
        this.context = context ;
    }

    public MerchantsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context ;
    }

    protected MerchantsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Only this constructor fills mRootView; onCreate shows it and getView searches it.
     */
    public MerchantsDialog(Context context,  View view, int themeResId) {
        super(context,themeResId);
        this.context = context ;
        mRootView = view ;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mRootView);
    }
    /**
     * The generic return type is taken from whatever the caller assigns to, through an unchecked
     * cast. A mismatched view class throws ClassCastException at that assignment. An id not found
     * under mRootView returns null, which the setters then dereference.
     */
    public  <T extends View> T getView(int viewId) {
        mViews = new SparseArray<View>();
        View view = mViews.get(viewId);

        if (view == null) {
            view = mRootView.findViewById(viewId);
            mViews.put(viewId , view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mRootView;
    }


    public  void setTitleText(String str ,int viewID_dialog_title ) {
        TextView tv = getView(viewID_dialog_title);
        tv.setText(str);

    }
    public  void setContentText(String str ,int viewID_dialog_content ,View.OnClickListener onClick) {
        TextView tv = getView(viewID_dialog_content );
        tv.setText(str);
        // A null listener leaves the view's current click listener untouched; setEnSureText and
        // setCancelText follow the same rule.
        if(onClick!=null){
            tv.setOnClickListener(onClick);

        }

    }

    public  void setContentText(List<T>date ,int viewID_dialog_content , AdapterView.OnItemClickListener onClick) {
        ListView tv = getView(viewID_dialog_content );
        tv.setAdapter(null);
        if (onClick!= null){
            tv.setOnItemClickListener(onClick);
        }
    }
    public  void setEnSureText(String str ,int viewID_dialog_ensure , View.OnClickListener onClick ) {
        TextView tv = getView(viewID_dialog_ensure);
        tv.setText(str);
        if(onClick!=null){
            tv.setOnClickListener(onClick);
        }


    }
    public  void setCancelText(String str , int viewID_dialog_cancel, View.OnClickListener onClick) {
        TextView tv = getView(viewID_dialog_cancel);
        tv.setText(str);
        if (onClick != null) {
            tv.setOnClickListener(onClick);

        }
    }




}
