/*
 * Feeds a grid of square subject cells, each a quarter of the screen width. The subjects are
 * capped at seven and a synthetic "more" cell is added at the end. The constructor builds the list
 * once. getView recycles cells through a ViewHolder kept in each view's tag, sizes every cell, and
 * styles a status badge from the finish flag, where "2" is reserved for the added cell.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import learning.com.learning.DemoApplication;
import learning.com.learning.R;
import learning.com.learning.bean.Subject;
import learning.com.learning.util.Glides;
import learning.com.learning.view.CircleImageView;

public class GridAdapter extends BaseAdapter {
    /**
     * This list is owned by the adapter and filled only in the constructor, so later changes to
     * the caller's list do not reach the grid.
     */
    private List<Subject.SubjectVo> list = new ArrayList<>();
    private Context mContext;

    public GridAdapter(List<Subject.SubjectVo> datalist, Context mContext) {
        list.clear();
        /**
         * 判断集合个数，配合添加“更多按钮”
         */
        if(datalist.size() < 8){
            list.addAll(datalist);
        }else{
            list.addAll(datalist.subList(0,7));
        }
        Subject.SubjectVo vo = new Subject.SubjectVo();
        // A finish value of "2" marks this entry as the more cell, and getView uses it to hide the
        // status badge.
        vo.setFinish("2");
        vo.setSubDesc("更多");
        vo.setSubImg("http://static.example/more.png");
        list.add(vo);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Subject.SubjectVo vo = list.get(position);
        ViewHolder viewHolder;
        // A new cell is inflated and its children are looked up only once. A recycled cell reuses
        // the holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject, null);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.desc = convertView.findViewById(R.id.desc);
            viewHolder.state = convertView.findViewById(R.id.state);
            viewHolder.vr = convertView.findViewById(R.id.vr);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hides vr in the last column of each row of four, at positions 3, 7 and so on. Every
        // other cell resets it to visible because recycled cells keep their last state.
        if((position+1) % 4 == 0){
            viewHolder.vr.setVisibility(View.GONE);
        }else {
            viewHolder.vr.setVisibility(View.VISIBLE);
        }
        /**
         * 每个格子的宽高为屏幕宽度的四分之一
         * **/
        int width = DemoApplication.getApp().getScreenWidth();
        // For example, a width of 1080 gives 270, and 1082 gives 270.5, which rounds to 271.
        int perW = Math.round(width/4f);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(perW,perW);
        convertView.setLayoutParams(params);

        /**
         * 绑定数据
         * **/
        Glides.getInstance().displayImg(viewHolder.img, vo.getSubImg());
        viewHolder.desc.setText(vo.getSubDesc());
        // Only the appended more cell hides the badge.
        if("2".equals(vo.getFinish())){
            viewHolder.state.setVisibility(View.GONE);
        }else{
            viewHolder.state.setVisibility(View.VISIBLE);
        }

        // Only "1" gets the completed style. Every other value, including the hidden badge of the
        // "2" cell, gets the updating style.
        if("1".equals(vo.getFinish())){
            viewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.reng_l_r));
            viewHolder.state.setText("已完成");
        }else {
            viewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.reng_l_r_no));
            viewHolder.state.setText("更新中");
        }

        return convertView;
    }

    class ViewHolder {
        private CircleImageView img;
        private TextView desc,state;
        private View vr;
    }
}
