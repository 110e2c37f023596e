/*
 * Drives the search, one-key share, category, link and favourites screens under Robolectric
 * against a StubServer started fresh for every test. Tests click through the screens and post
 * events on the RxBus codes those screens subscribe to. They also call activity callbacks such as
 * onDataLoaded, onItemClick and getPhotoSuc directly to reach edge cases. Results are read back
 * from the server through ask, which sends one list request through a throwaway BasePresenter and
 * returns its answer. waitFor polls until asynchronous answers land. Some tests change KEY_TOKEN
 * or KEY_API_BASE_URL in SpUtils to get a refused or unreachable request.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.startServer;
import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.SearchBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.database.dao.SearchHistoryDao;
import com.brarolia.ttcj.dialog.SelectCollectDialog;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.presenter.TrendPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;
import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Search, one-key share, categories, links and favourites, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumToolsTest {

    /**
     * Started in setUp and stopped in tearDown. Its port builds the download URLs under /files/.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the server answers to method with params, as a list of the bean. */
    private static List<?> ask(String method, Map<String, String> params, Class<?> bean) throws Exception {
        // Collects whatever the anonymous view receives. A null answer also counts, and is then
        // returned as null.
        List<Object> out = new ArrayList<>();
        new BasePresenter("ask", new BaseView() {
            @Override
            public void onDataLoaded(String tag, Object data) {
                out.add(data);
            }
        }) {
            {
                // The instance initializer sends the request while the presenter is being built,
                // so the presenter needs no reference kept afterwards.
                sendList(method, params, bean);
            }
        };
        // Waits only for the first answer; later answers are ignored.
        waitFor(() -> !out.isEmpty());
        return (List<?>) out.get(0);
    }

    /**
     * Sleeps 600 ms on SystemClock before each click, so two clicks in one test are always at
     * least 600 ms apart.
     */
    private static void click(View view) {
        SystemClock.sleep(600);
        view.performClick();
    }

    /** The search screen, its hint animation stopped first: its two animations start each other for ever. */
    private static SearchActivity startSearch() {
        // Only create() runs first, so the hint animation can be stopped before start and resume.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).create();
        // The listener is removed before clearAnimation, so the end of this animation cannot start
        // the other one.
        controller.get().picHintImage.getAnimation().setAnimationListener(null);
        controller.get().picHintImage.clearAnimation();
        return controller.start().resume().visible().get();
    }

    @Test
    public void searchKeepsHistoryAndFindsByKeyword() throws Exception {
        SearchActivity search = startSearch();
        EditText edit = search.findViewById(R.id.tv_shop__search);
        // A search with an empty keyword must give the input-keywords toast and write no history.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        assertTrue(SearchHistoryDao.getInstance().query().isEmpty());

        edit.setText("第12款");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.trends != null);
        assertEquals(1, search.trends.size());
        assertEquals("新款上架 第12款", search.trends.get(0).getDynamic_title());
        // The adapter must hold the same single result as the trends list.
        assertEquals(1, search.adapter.getDataCount());

        // The next visit shows the keyword as history; a tag searches it again, the trash clears it.
        SearchActivity again = startSearch();
        // A second screen instance reads the stored keyword back as a history tag.
        View history = again.findViewById(R.id.ll_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        ViewGroup tags = again.findViewById(R.id.activity_mylabel_tag);
        assertEquals("第12款", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        waitFor(() -> again.trends != null);
        assertEquals(1, again.trends.size());
        // The trash button empties the history store and hides the history section.
        click(again.findViewById(R.id.iv_search_trash));
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(SearchHistoryDao.getInstance().query().isEmpty());
    }

    @Test
    public void oneKeyShareRepublishesPhotosInDraggedOrder() throws Exception {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_title("新款上架 第1款");
        // Pictures are joined with '|'. The share screen shows one photo per part, three here.
        trend.setDynamic_img("http://127.0.0.1/a.png|http://127.0.0.1/b.png|http://127.0.0.1/c.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        OneKeyShareActivity share = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup().get();
        RecyclerView photos = share.findViewById(R.id.activity_release_trend_rv);
        assertEquals(3, photos.getAdapter().getItemCount());
        // A drag of the first photo onto the last, as ItemDragCallback reports it.
        share.imageAdapter.onItemMove(0, 2);
        ((EditText) share.findViewById(R.id.edittext)).setText("转发的图文");
        // Publishing goes through the title's right text. A dialog appears only once the server
        // has accepted the post.
        click(share.title.getRightTv());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Map<String, String> params = new HashMap<>();
        params.put("content", "转发的图文");
        // Looking the trend up by its new text proves it was saved. The picture order b, c, a is
        // the result of moving a from 0 to 2.
        List<?> mine = ask("getMydynamicList", params, Trend.class);
        assertEquals(1, mine.size());
        assertEquals("http://127.0.0.1/b.png|http://127.0.0.1/c.png|http://127.0.0.1/a.png", ((Trend) mine.get(0)).getDynamic_img());
    }

    @Test
    public void oneKeyShareRefusedShowsTheMessageAndNoDialog() throws Exception {
        // With this token the server refuses the post: a toast appears and no dialog is ever
        // shown.
        SpUtils.put("KEY_TOKEN", "bad-token");
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_img("http://127.0.0.1/a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        OneKeyShareActivity share = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup().get();
        click(share.title.getRightTv());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareToMomentsSavesEveryPictureAndCopiesTheText() throws Exception {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_title("新款上架 第1款");
        // The URLs point at the server's /files/ path on its own port, so both downloads succeed.
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        trend.setDynamic_img(files + "a.png|" + files + "b.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        OneKeyShareActivity share = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup().get();
        // btn3 opens the share dialog, and share_circle starts downloading every picture.
        click(share.findViewById(R.id.btn3));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_circle).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        // Runs what is still queued on the main thread, such as the toast and dialogs shown after
        // the clip is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("新款上架 第1款", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        // The loading dialog is gone; what shows is the offer to paste in WeChat.
        List<Dialog> showing = new ArrayList<>();
        // ShadowDialog keeps every dialog shown, so only those still showing and built on this
        // screen are counted. The loading dialog must have gone, leaving one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == share) showing.add(d);
        }
        assertEquals(1, showing.size());
        assertEquals(share.getString(R.string.clipboard_hint), ((TextView) showing.get(0).findViewById(R.id.dialog_base_hint)).getText().toString());
        assertEquals(share.getString(R.string.dialog_open_wx), ((TextView) showing.get(0).findViewById(R.id.dialog_base_sure)).getText().toString());
    }

    @Test
    public void categoryIsCreatedRenamedFilledAndEmptied() throws Exception {
        AddFenLeiActivity fenLei = Robolectric.buildActivity(AddFenLeiActivity.class).setup().get();
        View save = fenLei.titleBar.getRightTv();
        // An empty name is refused first, and a missing cover picture second.
        click(save);
        assertEquals("请设置分类名称", ShadowToast.getTextOfLatestToast());
        fenLei.nameEdit.setText("夏装");
        click(save);
        assertEquals("请设置分类图片", ShadowToast.getTextOfLatestToast());

        // A three-byte file is enough: only its path is passed on as the cover.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }
        TImage image = TImage.of(cover.getPath(), TImage.FromType.OTHER);
        image.setCompressPath(cover.getPath());
        ArrayList<TImage> images = new ArrayList<>();
        images.add(image);
        // Posts the picked image on code 148, the screen's photo-result event. Idling the main
        // looper delivers it before save is clicked.
        RxBus.getDefault().post(148, TResult.of(images));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(save);
        // classLabelId is set once the server has created the category, and later calls reuse it.
        waitFor(() -> fenLei.classLabelId != null);
        String id = fenLei.classLabelId;
        Map<String, String> mine = new HashMap<>();
        mine.put("user_id", "1");
        assertTrue(names(ask("getDynamicClassLabelList", mine, com.brarolia.ttcj.bean.FenLei.class)).contains("夏装"));

        // Renamed, then "add trends" saves and opens the picker for this category.
        fenLei.nameEdit.setText("夏季新款");
        // Tapping add-trends first saves the new name, then opens AddTrendActivity with the
        // category id as fenLeiId.
        click(fenLei.addTrendLayout);
        waitFor(() -> shadowOf(fenLei).peekNextStartedActivity() != null);
        Intent pick = shadowOf(fenLei).getNextStartedActivity();
        assertEquals(AddTrendActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(id, pick.getStringExtra("fenLeiId"));
        assertTrue(names(ask("getDynamicClassLabelList", mine, com.brarolia.ttcj.bean.FenLei.class)).contains("夏季新款"));

        AddTrendActivity add = Robolectric.buildActivity(AddTrendActivity.class, pick).setup().get();
        // The picker lists the two trends the server offers.
        waitFor(() -> add.trendList.size() == 2);
        click(add.titleBar.getRightTv());
        // Confirming with nothing checked is refused.
        assertEquals("请选择图文", ShadowToast.getTextOfLatestToast());
        add.trendRecycler.measure(0, 0);
        add.trendRecycler.layout(0, 0, 1080, 2000);
        click(add.trendRecycler.getChildAt(0).findViewById(R.id.check_iv));
        assertTrue(add.trendList.get(0).isCheck());
        click(add.titleBar.getRightTv());
        TextView num = fenLei.findViewById(R.id.trend_num_tv);
        // Confirming one checked trend updates the category screen's count to 1 and finishes the
        // picker.
        waitFor(() -> "图文(1)".equals(num.getText().toString()));
        assertTrue(add.isFinishing());

        // The trend is taken out of the category again.
        fenLei.trendRecycler.measure(0, 0);
        fenLei.trendRecycler.layout(0, 0, 1080, 2000);
        // Deleting the only row brings the count back to 0.
        click(fenLei.trendRecycler.getChildAt(0).findViewById(R.id.tv_delete));
        waitFor(() -> "图文(0)".equals(num.getText().toString()));
    }

    private static List<String> names(List<?> fenLeis) {
        List<String> names = new ArrayList<>();
        // Reads each server answer as a FenLei and keeps only its class name.
        for (Object f : fenLeis) names.add(((com.brarolia.ttcj.bean.FenLei) f).getClass_name());
        return names;
    }

    @Test
    public void linkWithEmptyNameIsRefusedAndValidOneSaved() throws Exception {
        EditLinkActivity link = Robolectric.buildActivity(EditLinkActivity.class).setup().get();
        link.linkEt.setText("http://127.0.0.1/album");
        link.nameEt.setText("新相册");
        // Save is enabled only when both fields are filled. A name of only spaces disables it
        // again.
        waitFor(() -> link.saveTv.isEnabled());
        link.nameEt.setText("   ");
        waitFor(() -> !link.saveTv.isEnabled());
        link.nameEt.setText("新相册");
        waitFor(() -> link.saveTv.isEnabled());
        click(link.saveTv);
        waitFor(link::isFinishing);
        // With empty params the server's newest link record comes first, so index 0 is the one
        // just saved.
        List<?> links = ask("getMoveLinkRecord", new HashMap<>(), com.brarolia.ttcj.bean.WsUrlSearchBean2.class);
        assertEquals("新相册", ((com.brarolia.ttcj.bean.WsUrlSearchBean2) links.get(0)).getLink_name());
    }

    @Test
    public void favouritesListAndOneAddedToAFolderShowsThere() throws Exception {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The signed-in test user starts with five favourites.
        waitFor(() -> collect.trends.size() == 5);

        // Offers trend "3" to a folder. The dialog loads two folders, and the second one is the
        // target.
        SelectCollectDialog dialog = new SelectCollectDialog(collect, "3");
        dialog.showDialog();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.attention_rv);
        waitFor(() -> folders.getAdapter().getItemCount() == 2);
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 2000);
        TextView second = folders.getChildAt(1).findViewById(R.id.name_tv);
        assertEquals("春季新款", second.getText().toString());
        click(folders.getChildAt(1).findViewById(R.id.collect_rl));
        // Adding to the folder also reloads the favourites list, which grows from 5 to 6.
        waitFor(() -> collect.trends.size() == 6);

        Map<String, String> params = new HashMap<>();
        params.put("favorites_folder_id", "2");
        List<String> ids = new ArrayList<>();
        for (Object t : ask("getFavoritesDynamicList", params, Trend.class)) ids.add(((Trend) t).getId());
        assertTrue(ids.contains("3"));
    }

    @Test
    public void favouritesOfAUserWithNoneShowTheEmptyView() throws Exception {
        // A token for a user with no favourites makes the first page empty.
        SpUtils.put("KEY_TOKEN", "test-token-2");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> collect.emptyScrollView.getVisibility() == View.VISIBLE);
        assertEquals(collect.getString(R.string.no_collect), collect.emptyView.getText().toString());
    }

    /** A light 600x400 picture with a dark oval at x, y, written as name (png) in the cache. */
    private static File picture(String name, int x, int y) throws Exception {
        // Drawn with java.awt on the test JVM: a 300x200 oval on a 600x400 background, so a
        // different oval position gives a different picture.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF0E0C0));
        g.fillRect(0, 0, 600, 400);
        g.setColor(new java.awt.Color(0x403020));
        g.fillOval(x, y, 300, 200);
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(img, "png", file);
        return file;
    }

    /** Picks the file in the search screen's picker, which posts it on code 17. */
    private static void pick(File file) {
        ArrayList<Image> chosen = new ArrayList<>();
        chosen.add(new Image(1, file.getName(), file.getPath(), true));
        RxBus.getDefault().post(17, chosen);
    }

    @Test
    public void pictureSearchFindsATrendFromACompressedCopyOfItsPictureOnly() throws Exception {
        // User 1 publishes a trend whose picture the server keeps (uploaded, then shared with its URL).
        File original = picture("dress.png", 60, 40);
        List<Object> answers = new ArrayList<>();
        BaseView view = new BaseView() {
            @Override
            public void onDataLoaded(String tag, Object data) {
                answers.add(data);
            }
        };
        // Uploads the picture through a throwaway presenter. The first answer is the stored
        // picture's URL as a String.
        new BasePresenter("upload", view) {
            {
                upload(ApiConstants.uploadDankouPhotoCode, original, null, String.class);
            }
        };
        waitFor(() -> answers.size() == 1);
        // Publishes a trend whose only picture is that URL. Its answer is the second one
        // collected.
        new TrendPresenter("share", view).release("", "图搜的连衣裙",
                Arrays.asList(TImage.of((String) answers.get(0), TImage.FromType.OTHER)));
        waitFor(() -> answers.size() == 2);

        // Another picture finds nothing.
        SearchActivity search = startSearch();
        TextView empty = search.findViewById(R.id.public_empty_view);
        // With the oval moved to 280,180 the picture matches nothing: trends stays null and the
        // empty view shows the no-search text.
        pick(picture("other.png", 280, 180));
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(search.trends);
        assertEquals(search.getString(R.string.no_search), empty.getText().toString());

        // A half-size JPEG copy of the picture finds that trend alone.
        java.awt.image.BufferedImage copy = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        copy.createGraphics().drawImage(javax.imageio.ImageIO.read(original), 0, 0, 300, 200, null);
        File copyFile = new File(original.getParent(), "dress-copy.jpg");
        javax.imageio.ImageIO.write(copy, "jpg", copyFile);
        pick(copyFile);
        waitFor(() -> search.trends != null);
        assertEquals(1, search.trends.size());
        assertEquals("图搜的连衣裙", search.trends.get(0).getDynamic_title());
    }

    @Test
    public void oneKeyShareXAfterADragRemovesThePhotoItSitsOn() throws Exception {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_img("http://127.0.0.1/a.png|http://127.0.0.1/b.png|http://127.0.0.1/c.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        OneKeyShareActivity share = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup().get();
        RecyclerView photos = share.findViewById(R.id.activity_release_trend_rv);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 2000);
        // a dragged onto c: the cell drawn for c now sits second, showing c.
        share.imageAdapter.onItemMove(0, 2);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 2000);
        // Position 1 now holds c, so its X removes c and leaves b then a. Both the adapter count
        // and selectedImages show this.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.public_image_view_cancel));
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals("http://127.0.0.1/b.png", share.selectedImages.get(0).getOriginalPath());
        assertEquals("http://127.0.0.1/a.png", share.selectedImages.get(1).getOriginalPath());
    }

    /** A trend whose last picture the stand-in lacks; the downloads go last picture first, so it fails first. */
    private Trend trendWithAMissingPicture(String title) {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_title(title);
        // a.png and b.png exist on the server and missing.jpg does not, so one download fails and
        // the others succeed.
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        trend.setDynamic_img(files + "a.png|" + files + "b.png|" + files + "missing.jpg");
        return trend;
    }

    /**
     * A bare View carrying only an id. onItemClick can then be handed the share button's id
     * without a laid-out row.
     */
    private static View viewWithId(Context context, int id) {
        View view = new View(context);
        view.setId(id);
        return view;
    }

    @Test
    public void aGrantedDownloadGoesPastAFailedPictureAndCopiesTheText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Search: a row's share picks the trend, the storage grant (code 44) saves its pictures.
        SearchActivity search = startSearch();
        search.onItemClick(viewWithId(search, R.id.share_tv), trendWithAMissingPicture("搜到的图文"));
        // Posting "1" on code 44 stands for the storage grant and starts the downloads.
        RxBus.getDefault().post(44, "1");
        waitFor(() -> clipboard.hasPrimaryClip() && "搜到的图文".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // Both toasts must appear: the failure for the missing picture, then success once the rest
        // are saved and the text is copied.
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        // Unregistering the search screen keeps the code-46 post below from reaching it.
        RxBus.getDefault().unregister(search);

        // Favourites: the same with the grant on code 46.
        ShadowToast.reset();
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        CollectActivity collect = controller.get();
        collect.onItemClick(viewWithId(collect, R.id.share_tv), trendWithAMissingPicture("收藏的图文"));
        RxBus.getDefault().post(46, "1");
        waitFor(() -> "收藏的图文".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        controller.pause().stop().destroy();
    }

    @Test
    public void favouritesFirstPageThatFailsWaitsForATapOnTheEmptyView() throws Exception {
        // Port 1 accepts no connection, so the first favourites page fails and the empty view
        // appears.
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:1/");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> collect.emptyScrollView.getVisibility() == View.VISIBLE);
        // The server is back, but nothing asks it again until the empty view is tapped.
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        // About half a second of main-looper idling with the server reachable again. No request
        // may go out on its own in that time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, collect.emptyScrollView.getVisibility());
        assertTrue(collect.trends.isEmpty());
        // Only the tap on the empty view asks again, and then the five favourites arrive.
        click(collect.emptyView);
        waitFor(() -> collect.trends.size() == 5);
    }

    @Test
    public void loadMoreWithoutAListOrThatFailsKeepsTheRowsAndThePage() throws Exception {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> collect.trends.size() == 5);
        collect.isLoadMore = true;
        collect.page = 2;
        // Example: page 2 with a null answer goes back to page 1, and the five rows stay.
        collect.onDataLoaded(collect.collectPresenterTag, null);
        assertEquals(5, collect.trends.size());
        assertEquals(1, collect.page);

        SearchActivity search = startSearch();
        // A refresh with no keyword fills trends with ten rows, which must survive the null
        // load-more answer.
        search.onRefresh();
        waitFor(() -> search.trends != null);
        search.loadingMore = true;
        search.page = 2;
        search.onDataLoaded(search.shopPresenterTag, null);
        assertEquals(10, search.trends.size());
        assertEquals(1, search.page);

        AddFenLeiActivity fenLei = Robolectric.buildActivity(AddFenLeiActivity.class).setup().get();
        fenLei.isLoadMore = true;
        fenLei.page = 2;
        // The category screen follows the same rule: a null load-more answer puts page 2 back to
        // 1.
        fenLei.onDataLoaded(fenLei.trendListTag, null);
        assertEquals(1, fenLei.page);
        // A load-more that fails leaves the page where it was, so the next one asks for page 2.
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:1/");
        // With the unreachable base URL the load-more fails with the send-failed toast, and the
        // page stays at 1.
        fenLei.loadMoreHelper.onLoadMore();
        waitFor(() -> ShadowToast.showedToast(fenLei.getString(R.string.presenter_send_failed)));
        assertEquals(1, fenLei.page);
    }

    @Test
    public void aHistoryTagAfterThePictureButtonSearchesTheKeyword() throws Exception {
        SearchBean bean = new SearchBean();
        bean.setKeywords("第12款");
        bean.setTime(System.currentTimeMillis());
        // A stored keyword makes the new screen show one history tag.
        SearchHistoryDao.getInstance().insert(bean);
        SearchActivity search = startSearch();
        // The picture button asks for the permissions; the picker is not opened.
        click(search.findViewById(R.id.search_pic_iv));
        ((ViewGroup) search.findViewById(R.id.activity_mylabel_tag)).getChildAt(0).performClick();
        // The history store is emptied once the tag has been clicked.
        SearchHistoryDao.getInstance().deleteAll();
        waitFor(() -> search.trends != null);
        // A keyword search shows no loading dialog.
        assertNull("no picture-search loading dialog", ShadowDialog.getLatestDialog());
        // The next page is asked for the keyword too: it has nothing more.
        search.loadMoreHelper.onLoadMore();
        // The keyword's next page has nothing more, so the page falls back to 1 and the single
        // result stays.
        waitFor(() -> search.page == 1);
        assertEquals(1, search.trends.size());
    }

    /**
     * A picked picture, handed to the screen's code-27 subscriber as the picker's post lands (not
     * posted: screens of earlier tests here are still on the bus).
     */
    private static void pickForShare(OneKeyShareActivity share, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An empty file is enough; only its path is used.
        new FileOutputStream(file).close();
        ArrayList<TImage> images = new ArrayList<>();
        images.add(TImage.of(file.getPath(), TImage.FromType.OTHER));
        // Calls the screen's photo-result handler directly with one picked image.
        share.getPhotoSuc(TResult.of(images));
    }

    @Test
    public void oneKeySharePhotosPickedIntoAnEmptyListOpenInTheViewer() throws Exception {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_img("http://127.0.0.1/a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        ActivityController<OneKeyShareActivity> controller = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup();
        OneKeyShareActivity share = controller.get();
        RecyclerView photos = share.findViewById(R.id.activity_release_trend_rv);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 2000);
        // Removing the trend's only picture empties the list, so both picked photos come after it.
        click(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.public_image_view_cancel));
        assertEquals(0, share.selectedImages.size());
        pickForShare(share, "p.png");
        pickForShare(share, "q.png");
        assertEquals(2, share.selectedImages.size());

        // the second photo: a position the trend's own pictures don't reach
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 2000);
        // Tapping the second photo must open the viewer at position 1.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.public_image_view));
        Intent viewer = shadowOf(share).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        controller.pause().stop().destroy();
    }

    @Test
    public void oneKeySharesGoOnPastAPictureThatFailsAndLeaveNoThreadLooping() throws Exception {
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_title("新款上架 第1款");
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        // downloaded last first: the missing picture comes first
        trend.setDynamic_img(files + "a.png|" + files + "gone.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShareActivity.class).putExtra("trend", trend);
        ActivityController<OneKeyShareActivity> controller = Robolectric.buildActivity(OneKeyShareActivity.class, intent).setup();
        OneKeyShareActivity share = controller.get();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs both share targets, each starting from a cleared clipboard and toast log. The text
        // must be copied even though one picture fails.
        for (int button : new int[]{R.id.share_circle, R.id.share_wx}) {
            clipboard.clearPrimaryClip();
            ShadowToast.reset();
            click(share.findViewById(R.id.btn3));
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            waitFor(clipboard::hasPrimaryClip);
            assertEquals("新款上架 第1款", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        }
        // After both shares, TouchImageViewActivityTest.loopingIn must report false for
        // OneKeyShareActivity.
        assertFalse(TouchImageViewActivityTest.loopingIn(OneKeyShareActivity.class));
        controller.pause().stop().destroy();
    }
}
