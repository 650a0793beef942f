/*
 * Robolectric tests that drive the subject, chapter, lesson and comment screens through their
 * lists and buttons, using helpers of Host such as start, next, clickRow, runUntil and
 * runUntilToast. Each test logs in first, waits for rows to arrive, then checks the activity,
 * extra or toast that follows. The row counts and ids rest on the data the screens load.
 */
package learning.com.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import learning.com.learning.activity.CateClassActivity;
import learning.com.learning.activity.CommentActivity;
import learning.com.learning.activity.H5Activity;
import learning.com.learning.activity.LearningActivity;
import learning.com.learning.activity.SubjectActivity;
import learning.com.learning.bean.Comment;
import learning.com.learning.bean.OptionVo;

/**
 * All subjects, chapters, lessons and comments.
 */
public class CourseTest extends Host {

    /**
     * Waits until the adapter holds exactly count rows, so each call also checks the row count
     * before returning the list.
     */
    private static ListView list(Activity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.data);
        runUntil(count + " rows", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Triggers one load-more and waits for the list to reach count. It then waits for loading to
     * end and asks again, expecting the "all loaded" toast, so a screen with another non-empty
     * page fails here.
     */
    private static void loadMore(Activity activity, int count) {
        BGARefreshLayout refresh = (BGARefreshLayout) activity.findViewById(R.id.refreshLayout);
        refresh.beginLoadingMore();
        list(activity, count);
        // Without this wait, the second beginLoadingMore could fall inside the first load and
        // start nothing.
        runUntil("the end of loading", () -> !refresh.isLoadingMore());
        refresh.beginLoadingMore();
        runUntilToast("已加载全部");
    }

    @Test
    public void subjectsChaptersAndLessons() {
        loggedIn();
        SubjectActivity subjects = start(SubjectActivity.class);
        clickRow(list(subjects, 8), 0, R.id.root_subject_rela);
        CateClassActivity chapters = next(subjects, CateClassActivity.class);
        ListView chapterList = list(chapters, 5);
        // 5 chapters on the first page, 7 after one more page.
        loadMore(chapters, 7);

        clickRow(chapterList, 0, R.id.root_cateclass_rela);
        assertNull("a section header opens nothing", shadowOf(chapters).getNextStartedActivity());
        // Row 1 is the first real chapter; its id "111" reaches the lesson screen as the cate_id
        // extra.
        clickRow(chapterList, 1, R.id.root_cateclass_rela);
        LearningActivity lessons = next(chapters, LearningActivity.class);
        assertEquals("111", lessons.getIntent().getStringExtra("cate_id"));
        ListView lessonList = list(lessons, 5);
        loadMore(lessons, 6);

        clickRow(lessonList, 0, R.id.root_learning_rela);
        Intent page = startedBy(lessons);
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("page").startsWith("http"));
        clickRow(lessonList, 3, R.id.root_learning_rela);
        // Row 3 is a lesson that needs a VIP membership: instead of a page, a toast appears.
        runUntilToast("2/该课程需开通VIP会员后观看");
    }

    @Test
    public void subjectBeingUpdatedOpensNothingAndBackGivesResultOne() {
        loggedIn();
        SubjectActivity subjects = start(SubjectActivity.class);
        // Row 3 is a subject marked as being updated, so a toast appears instead of a new screen.
        clickRow(list(subjects, 8), 3, R.id.root_subject_rela);
        runUntilToast("课程正在更新中！");
        subjects.findViewById(R.id.rela_left).performClick();
        assertTrue(subjects.isFinishing());
        // Back ends the screen with result code 1, which the caller that opened it receives.
        assertEquals(1, shadowOf(subjects).getResultCode());
    }

    @Test
    public void chapterLinksCopyAndOpenCourseware() {
        loggedIn();
        // The notice and link checks compare against the options DemoApplication holds, not
        // against fixed text.
        OptionVo settings = DemoApplication.getInstance().getmOptionVo();
        CateClassActivity chapters = start(new Intent(RuntimeEnvironment.getApplication(), CateClassActivity.class)
                .putExtra("title", "编程基础").putExtra("subject_id", "1"));
        assertEquals(settings.getOutlineNotice(), text(chapters, R.id.class2title));
        chapters.findViewById(R.id.web_gourl).performClick();
        ClipboardManager clipboard = (ClipboardManager) chapters.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the configured copy URL followed by a username query whose value
        // starts with "u".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(settings.getCopyPcUrl() + "?username=u"));
        chapters.findViewById(R.id.web_download).performClick();
        // The download page URL must carry subject_id=1 between other query parameters.
        assertTrue(startedBy(chapters).getStringExtra("page").contains("&subject_id=1&"));
    }

    @Test
    public void lessonsShowTheChapterNoticeWithoutAnIntro() {
        loggedIn();
        LearningActivity lessons = start(new Intent(RuntimeEnvironment.getApplication(), LearningActivity.class)
                .putExtra("title", "精选推荐").putExtra("cate_id", "201"));
        assertEquals(DemoApplication.getInstance().getmOptionVo().getChapterNotice(), text(lessons, R.id.class2title));
        list(lessons, 2);
    }

    @Test
    public void commentsListAndPost() {
        loggedIn();
        CommentActivity comments = start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("cateid", "112"));
        // The nocontent view shows, so chapter 112 starts with no comments.
        runUntil("the empty list", () -> comments.findViewById(R.id.nocontent).isShown());
        comments.findViewById(R.id.comment).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.btn_send).performClick();
        // An empty send gives a toast, and the dialog stays open.
        runUntilToast("请输入评论内容");
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.input_text)).setText("讲得很清楚");
        box.findViewById(R.id.btn_send).performClick();
        // After a send the list holds exactly the one new comment.
        ListView list = list(comments, 1);
        assertEquals("讲得很清楚", ((Comment.CommentVo) list.getAdapter().getItem(0)).getContent());
        runUntilToast("发布成功");
    }

    @Test
    public void commentsPageByTen() {
        String token = loggedIn();
        // Posts 11 comments through the API before opening the screen, one more than a page holds.
        for (int i = 1; i <= 11; i++) {
            api("editCommon", "token", token, "cate_id", "113", "content", "第" + i + "条");
        }
        CommentActivity comments = start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("cateid", "113"));
        // The newest comment comes first on a first page of 10; loadMore then finds the 11th and
        // reaches the end.
        assertEquals("第11条", ((Comment.CommentVo) list(comments, 10).getAdapter().getItem(0)).getContent());
        loadMore(comments, 11);
    }
}
