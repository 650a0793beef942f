/*
 * Lists purchase records in item_records_more rows. The type code picks a purchase-kind label,
 * followed by the order number, the amount and the receive time. Taps on the row root go to the
 * item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Records;

public class RecordsAdapterViewAdapter extends BGAAdapterViewAdapter<Records.RecordVo> {
    private Context mContext;
    public RecordsAdapterViewAdapter(Context context) {
        super(context, R.layout.item_records_more);
        mContext = context;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_records_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Records.RecordVo model) {
        String type = model.getType();
        // Type "0" is membership, "1" is a subject purchase and "2" is a video tip. Any other code
        // sets no label.
        if("0".equals(type)){
            viewHolderHelper.setText(R.id.buy_type,"会员");
        }else if("1".equals(type)){
            viewHolderHelper.setText(R.id.buy_type,"购买科目");
        }else if("2".equals(type)){
            viewHolderHelper.setText(R.id.buy_type,"打赏视频");
        }
        // Chaining works because setText returns the helper. The amount gets a yuan suffix, e.g.
        // 30 gives "30元".
        viewHolderHelper.setText(R.id.buy_order,model.getOrder_no())
                .setText(R.id.buy_money,model.getMoney()+"元")
                .setText(R.id.buy_time,model.getReceive_time());
    }
}
