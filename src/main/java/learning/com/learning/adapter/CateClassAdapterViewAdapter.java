/*
 * Binds course-category records to rows of the item_cateclass_more layout, choosing per record
 * between two sub-layouts by its tag title. The base adapter calls fillData for each row it shows,
 * and taps on the row root are reported through its item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.CateClass;

public class CateClassAdapterViewAdapter extends BGAAdapterViewAdapter<CateClass.CateClassVo> {
    /**
     * Holds the constructor's context; it is used only to look up the status drawable in fillData.
     */
    private Context mContext;
    public CateClassAdapterViewAdapter(Context context) {
        super(context, R.layout.item_cateclass_more);
        mContext = context;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        // Registers root_cateclass_rela so that taps on it reach any item-child click listener set
        // on this adapter.
        viewHolderHelper.setItemChildClickListener(R.id.root_cateclass_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, CateClass.CateClassVo model) {
        String type = model.getTagTitle();
        // A tag title of exactly "1" selects item01, and any other value, null included, selects
        // item02. Both branches set the visibility of both views because rows are recycled and may
        // still show the other layout.
        if("1".equals(type)){
            viewHolderHelper.getView(R.id.item01).setVisibility(View.VISIBLE);
            viewHolderHelper.getView(R.id.item02).setVisibility(View.GONE);
            String desc = model.getCateDesc();
            viewHolderHelper.setText(R.id.desc01,desc).setText(R.id.desc02,desc);
        }else{
            viewHolderHelper.getView(R.id.item01).setVisibility(View.GONE);
            viewHolderHelper.getView(R.id.item02).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.name,model.getCateDesc());
            // The item02 badge always shows the completed style whatever the record says. Counts
            // get unit suffixes, e.g. 12 clicks and 5 chapters give "12人学习过" and "5个课时".
            viewHolderHelper.getView(R.id.state).setBackground(mContext.getResources().getDrawable(R.drawable.hot_reng_rb_ok));
            viewHolderHelper.setText(R.id.state,"已完成");
            viewHolderHelper.setText(R.id.click,model.getClick()+"人学习过").setText(R.id.total,model.getChapterNum()+"个课时");
        }
    }
}
