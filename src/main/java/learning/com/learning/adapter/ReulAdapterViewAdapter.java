/*
 * Binds membership price rules to item_rule_more rows, showing discount text, a price with a yuan
 * suffix and a description, and routes taps on the row root to the item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Reul;

public class ReulAdapterViewAdapter extends BGAAdapterViewAdapter<Reul.ReulVo> {
    private Context mContext;
    public ReulAdapterViewAdapter(Context context) {
        super(context, R.layout.item_rule_more);
        mContext = context;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_rule_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Reul.ReulVo model) {
        // getZhekou is passed as it is, so it must already be text. The money is concatenated,
        // e.g. 99 gives "99元".
        viewHolderHelper.setText(R.id.vip_youhui,model.getZhekou())
                 .setText(R.id.vip_money,model.getMoney()+"元").setText(R.id.vip_desc,model.getVipdesc());
    }
}
