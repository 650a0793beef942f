/*
 * Shows category records as item_swipe rows with a cover, the description, a chapter count, a
 * learner count and a fixed completed badge. Taps on root_hot_rela go to the item-child click
 * listener.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.CateClass;
import learning.com.learning.util.Glides;

public class SwipeAdapterViewAdapter extends BGAAdapterViewAdapter<CateClass.CateClassVo> {
    public SwipeAdapterViewAdapter(Context context) {
        super(context, R.layout.item_swipe);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_hot_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, CateClass.CateClassVo model) {
        Glides.getInstance().displayNormalImg(mContext,(ImageView) viewHolderHelper.getView(R.id.img),model.getCover());
        // The chained setText calls add unit suffixes, e.g. 8 chapters and 120 clicks give "8个课时"
        // and "120人学习过".
        viewHolderHelper.setText(R.id.name,model.getCateDesc())
                .setText(R.id.total,model.getChapterNum()+"个课时")
                .setText(R.id.click,model.getClick()+"人学习过");
        // Every row gets the same badge, and no field of the record is consulted for it.
        viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.hot_reng_rb_ok));
        viewHolderHelper.setText(R.id.state,"已完成");
    }
}
