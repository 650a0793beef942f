/*
 * Shows course names from learn records in item_learning_more rows with a badge chosen by the free
 * flag, and routes taps on the row root to the item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Learn;

public class LearningAdapterViewAdapter extends BGAAdapterViewAdapter<Learn.LearnVo> {
    public LearningAdapterViewAdapter(Context context) {
        super(context, R.layout.item_learning_more);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_learning_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Learn.LearnVo model) {
        // The mContext used below comes from the base adapter, since this class declares none.
        viewHolderHelper.setText(R.id.name,model.getCateName());
        String state = model.getFree();
        // A free value of exactly "1" shows the VIP label and the vedio_free_see drawable. Any
        // other value, null included, shows "免费" with the hot_reng_rb_ok background.
        if("1".equals(state)){
            viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.vedio_free_see));
            viewHolderHelper.setText(R.id.state,"VIP");
        }else{
            viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.hot_reng_rb_ok));
            viewHolderHelper.setText(R.id.state,"免费");
        }
    }
}
