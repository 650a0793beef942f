/*
 * Fills each comment row of item_comment_more with the commenter's avatar, a one-line identity
 * string, the comment text and its creation time, and routes taps on the row root to the
 * item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Comment;
import learning.com.learning.util.Glides;

public class CommentAdapterViewAdapter extends BGAAdapterViewAdapter<Comment.CommentVo> {
    public CommentAdapterViewAdapter(Context context) {
        super(context, R.layout.item_comment_more);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_comment_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Comment.CommentVo model) {
        // Hands the avatar URL to the shared Glides instance, which loads it into the img view.
        Glides.getInstance().displayImg((ImageView) viewHolderHelper.getView(R.id.img),model.getHeadimg());
        // Two spaces come before "ip:" and one before the address, e.g. nickname "A", ip "B",
        // address "C" gives "A  ip:B C". A null part prints as "null".
        String infos = model.getNickname()+"  ip:"+model.getIp()+" "+model.getAddress();
        viewHolderHelper.setText(R.id.nickname,infos);
        viewHolderHelper.setText(R.id.content,model.getContent());
        viewHolderHelper.setText(R.id.times,model.getCreate_time());
    }
}
