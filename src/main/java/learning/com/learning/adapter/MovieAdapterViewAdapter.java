/*
 * Renders movie rows of item_movie_more as a cover image and a prefixed synopsis, and routes taps
 * on the row root to the item-child click listener.
 */
package learning.com.learning.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import learning.com.learning.R;
import learning.com.learning.bean.Movie;
import learning.com.learning.util.Glides;

public class MovieAdapterViewAdapter extends BGAAdapterViewAdapter<Movie.MovieVo> {
    public MovieAdapterViewAdapter(Context context) {
        super(context, R.layout.item_movie_more);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.root_movie_rela);
    }

    @Override
    public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Movie.MovieVo model) {
        // Loads the cover through displayNormalImg, passing the context inherited from the base
        // adapter.
        Glides.getInstance().displayNormalImg(mContext,(ImageView) viewHolderHelper.getView(R.id.cover),model.getCover());
        // The prefix is joined by string concatenation, so a null synopsis shows as "简介：null".
        viewHolderHelper.setText(R.id.details,"简介："+model.getDetails());
    }
}
