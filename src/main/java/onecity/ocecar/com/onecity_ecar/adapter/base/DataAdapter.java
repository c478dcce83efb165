/*
 * Shows a list of strings in rows inflated from listview_item, with each row's text being the
 * string prefixed by a run of dashes. getView reuses a recycled view when one is given, and caches
 * a MyViewHolder in its tag on first inflation. initView then writes the text for that position.
 * getCount and getItem treat a null list as empty, so with a null list the count is zero and no
 * row is built.
 */
package onecity.ocecar.com.onecity_ecar.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;

public class DataAdapter extends BaseAdapter {
    List<String> date_list;
    LayoutInflater layoutInflater;
    Context context;

    public DataAdapter(List<String> date_list, Context c) {
        //实现对数据集合的填充
        this.date_list = date_list;
        this.context = c;
        //实现对视图的填充
        layoutInflater = LayoutInflater.from(context);
    }

    //统计个数
    @Override
    public int getCount() {
        return date_list != null ? date_list.size() : 0;
    }

    //对集合中的内容的获取
    @Override
    public String getItem(int position) {
        return date_list != null ? date_list.get(position) : null;
    }

    //id表示在当前位置上的索引值
    @Override
    public long getItemId(int position) {
        return position;
    }

    //获取显示在一屏幕上的所有的item中
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //视图的填充过程
            convertView = layoutInflater.inflate(R.layout.listview_item, parent,
                    false);
            //获取到MyViewHolder,缓存
            //将mvh设置为convertView的Tag属性
            convertView.setTag(new MyViewHolder(convertView));
        }
        initView((MyViewHolder) convertView.getTag(), position);
        return convertView;
    }

    //对视图中的内容进行填充
    private void initView(MyViewHolder holder, int position) {
        // For the item "A", the row reads a fixed run of dashes followed by A.
        holder.tv.setText("---------------" + date_list.get(position));
    }

    //内部类的定义
    public class MyViewHolder {
        TextView tv;

        //和converView关联在一起
        public MyViewHolder(View view) {
            tv = view.findViewById(R.id.list_tv);
        }
    }
}
