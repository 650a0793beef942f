package learning.com.learning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of Subject/banner: the banners of the main screen.
 */
public class Banner {
    private List<BannerVo> data;

    public List<BannerVo> getData() {
        return data;
    }

    public void setData(List<BannerVo> data) {
        this.data = data;
    }

    /**
     * The banners' images, in order, as BGABanner takes them.
     */
    public List<String> getImgs() {
        List<String> imgs = new ArrayList<>();
        for (BannerVo vo : data) {
            imgs.add(vo.getImage());
        }
        return imgs;
    }

    /**
     * The banners' descriptions, shown as BGABanner's tips.
     */
    public List<String> getTips() {
        List<String> tips = new ArrayList<>();
        for (BannerVo vo : data) {
            tips.add(vo.getDesc());
        }
        return tips;
    }

    /**
     * type "1" opens url as a web page, type "3" opens the lessons of the chapter whose cateId is url.
     */
    public static class BannerVo {
        private String type, desc, url, image;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
