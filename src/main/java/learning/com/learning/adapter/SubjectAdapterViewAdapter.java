/*
 * Renders subject rows of item_subject_more with an image, the subject description as the name,
 * and a status badge chosen from the finish flag. Taps on the row root go to the item-child click
 * listener.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Subject;
import learning.com.learning.util.Glides;

public class SubjectAdapterViewAdapter extends BGAAdapterViewAdapter<Subject.SubjectVo> {
    public SubjectAdapterViewAdapter(Context context) {
        super(context, R.layout.item_subject_more);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_subject_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Subject.SubjectVo model) {
        // Loads the image through displayNormalImg with the context inherited from the base
        // adapter.
        Glides.getInstance().displayNormalImg(mContext,(ImageView) viewHolderHelper.getView(R.id.img),model.getSubImg());
        viewHolderHelper.setText(R.id.name,model.getSubDesc());
        String state = model.getFinish();
        // Only "1" gives the completed badge, hot_reng_rb_ok with "已完成". Every other value,
        // including null and the grid's "2" marker, gives hot_reng_rb_ing with "更新中". Both
        // branches set the background and the text because rows are recycled.
        if("1".equals(state)){
            viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.hot_reng_rb_ok));
            viewHolderHelper.setText(R.id.state,"已完成");
        }else{
            viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.hot_reng_rb_ing));
            viewHolderHelper.setText(R.id.state,"更新中");
        }
    }
}
