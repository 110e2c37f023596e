/*
 * Exercises the Mine tab and the screens it reaches under Robolectric, reading server.db back to
 * confirm effects on the server side. setUp signs in user "1" with a token and a head image served
 * by the same server, and tearDown destroys the started activities before stopping the server.
 * Screens are built with TrendDetailActivityTest.start, and list rows are found with
 * AccountScreensTest.list and row. The first avatar test walks the whole chain.
 * EditUserInfoUserActivity opens BigImageActivity2, whose menu starts the gallery and then
 * ImageCropActivity, and each result is handed back by hand before the upload is checked. crop()
 * runs the crop screen alone for the output tests.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.startServer;
import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.ChatDatabase;
import com.brarolia.ttcj.prize.MineFragment;
import com.brarolia.ttcj.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The Mine tab's entries, a kept chat message, a new avatar, the trends read and deleting an address,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    StubServer server;

    @Before
    public void setUp() {
        server = startServer();
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("test-token");
        user.setNickName("测试用户");
        // The head image URL points at the local server's port, so it loads without the network;
        // the avatar test later waits for this value to change.
        user.setHeadImg("http://127.0.0.1:" + server.port() + "/files/head1.png");
        AMTApplication.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        // Started activities are torn down while the server they may still be calling is running.
        TrendDetailActivityTest.destroyAll();
        server.stop();
    }

    @Test
    public void mineTabShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab3_rl).performClick();
        View mine = null;
        // If no MineFragment is held, mine stays null and the lookups below throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.requireView();
        TextView name = mine.findViewById(R.id.name_tv);
        waitFor(() -> "测试用户".contentEquals(name.getText()));
        assertEquals("账号: 1", ((TextView) mine.findViewById(R.id.account_tv)).getText().toString());
        // Each pair maps a clickable view id to the activity its click must start; three of the
        // ids open the same edit screen.
        Object[][] entries = {{R.id.head_iv, EditUserInfoUserActivity.class}, {R.id.name_tv, EditUserInfoUserActivity.class},
                {R.id.edit_iv, EditUserInfoUserActivity.class}, {R.id.mine_setting, SettingActivity.class},
                {R.id.mine_help, HelpActivity.class}, {R.id.apply_iv, ApplyGoodsActivity.class},
                {R.id.join_rl, JoinPrizeAllActivity.class}, {R.id.hit_rl, HitPrizeAllActivity.class},
                {R.id.p_manager_rl, PrizeManagerUserActivity.class}, {R.id.address_rl, AddressActivity.class},
                {R.id.collect_rl, CollectActivity.class}, {R.id.see_rl, SeeActivity.class}};
        for (Object[] e : entries) {
            // getNextStartedActivity takes one started intent per call, so each assertion sees
            // only the screen opened by its own click.
            mine.findViewById((int) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // the VIP row shows on the oppo channel only
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.vip_rl).getVisibility());
        mine.findViewById(R.id.copy_tv).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the user id "1" on the clipboard, the same id shown after "账号: ".
        assertEquals("1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        mine.findViewById(R.id.mine_kefu).performClick();
        // a dialog of the launch (an activity notice) may answer later and show over it
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.wx) != null));
    }

    @Test
    public void theBrowsePageListsTheTrendsReadNewestFirstAndARowOpensIt() throws Exception {
        // Opening a detail records that trend as read. Waiting for its content makes sure each
        // load has finished before the next detail opens.
        for (String id : new String[]{"3", "5"}) {
            TrendDetailActivity detail = TrendDetailActivityTest.start(TrendDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("trendId", id));
            TextView content = detail.findViewById(R.id.content_tv);
            waitFor(() -> content.length() > 0);
        }
        SeeActivity see = TrendDetailActivityTest.start(SeeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SeeActivity.class));
        RecyclerView rv = AccountScreensTest.list(see, R.id.rv);
        // Exactly two rows are expected, one for each detail opened above.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Layout creates the row views. Child 0 must be trend 5, opened second, because the list
        // runs newest first.
        rv.layout(0, 0, 1080, 4000);
        assertEquals("新款上架 第5款", ((TextView) rv.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        assertEquals("新款上架 第3款", ((TextView) rv.getChildAt(1).findViewById(R.id.content_tv)).getText().toString());
        // A click on the top row must open the detail of trend 5, with the id passed as a String
        // extra.
        rv.getChildAt(0).findViewById(R.id.trend_rl).performClick();
        Intent open = shadowOf(see).getNextStartedActivity();
        assertEquals(TrendDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("trendId"));
    }

    @Test
    public void theMoreIconDeletesAnAddressFromTheListAndTheServer() throws Exception {
        AddressActivity list = TrendDetailActivityTest.start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class));
        RecyclerView rv = AccountScreensTest.list(list, R.id.address_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // row() finds the row showing that address. Its more icon asks for confirmation before
        // anything is deleted.
        AccountScreensTest.row(rv, "文三路2号").findViewById(R.id.address_more_iv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗?", ((TextView) confirm.findViewById(R.id.dialog_base_hint)).getText().toString());
        confirm.findViewById(R.id.dialog_base_sure).performClick();
        // The list shrinks from two rows to one only after the confirm button is pressed and the
        // delete goes through.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        AccountScreensTest.row(rv, "体育西路1号"); // the other one stays
        // server.db must hold two address records after the delete and none with id 2, so the
        // deletion reached the server and did not only change the list.
        assertEquals(2, server.db.get("addresses").size());
        server.db.get("addresses").forEach(a -> assertNotEquals(2, a.path("id").asInt()));
    }

    @Test
    public void aChatMessageIsKeptAndShownOnReopening() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("name", "小林").putExtra("userId", "2");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.et)).setText("你好,在吗");
        // Sending stores the message in ChatDatabase under the peer's userId "2" at once, which
        // the query right after relies on.
        chat.findViewById(R.id.send_tv).performClick();
        assertEquals("你好,在吗", ChatDatabase.getInstance().query("2").get(0).getContent());
        chat.finish();

        // A new activity is built from the same intent, so the shown message can only come from
        // the database, not from the finished screen.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView rv = again.findViewById(R.id.chat_rv);
        // Layout creates the rows. The single row must show the sent text in its content_right
        // view.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        assertEquals(1, rv.getChildCount());
        assertEquals("你好,在吗", ((TextView) rv.getChildAt(0).findViewById(R.id.content_right)).getText().toString());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        // Kept so the wait below can tell when the upload has replaced the head image.
        String oldHead = AMTApplication.getCurrentUser().getHeadImg();
        EditUserInfoUserActivity edit = Robolectric.buildActivity(EditUserInfoUserActivity.class).setup().get();
        edit.findViewById(R.id.head_iv).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        BigImageActivity2 big = Robolectric.buildActivity(BigImageActivity2.class, open).setup().get();
        // Both permissions are granted before the menu opens, so its entries proceed without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        big.findViewById(R.id.more_iv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_ll)).getChildAt(1).performClick();
        // Idling the main looper runs the work the menu click posted, so the gallery intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the gallery answers with a real picture
        Intent gallery = shadowOf(big).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 300 by 200 PNG gives the crop a decodable, non-square picture. The final square
        // check then shows the 1:1 crop was applied.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(big).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Receiving the picture makes BigImageActivity2 start the crop screen for a result; that
        // intent carries the input and output URIs.
        Intent cropIntent = shadowOf(big).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        waitFor(() -> crop.findViewById(R.id.ip_image_crop).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.tv_image_crop_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // The crop's result is passed back by hand, because each activity here was built
        // separately.
        shadowOf(big).receiveResult(cropIntent, Activity.RESULT_OK, cropped);

        waitFor(() -> !oldHead.equals(AMTApplication.getCurrentUser().getHeadImg()));
        // The new head path is read from the first user record in server.db and must equal what
        // the app now holds.
        String head = server.db.get("users").get(0).path("head_img").asText();
        assertEquals(head, AMTApplication.getCurrentUser().getHeadImg());
        // The file named by the crop's OutputUri must match, byte for byte, what the server
        // returns at the new head URL.
        File croppedFile = new File(((Uri) cropped.getParcelableExtra("org.devio.takephoto.OutputUri")).getPath());
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(croppedFile.toPath()), in.readAllBytes());
        }
        BufferedImage kept = ImageIO.read(new URL(head));
        // Equal width and height show that the 1:1 crop survived the upload.
        assertEquals(kept.getHeight(), kept.getWidth());
    }

    @Test
    public void savingTheAvatarLeavesNoThreadLooping() throws Exception {
        EditUserInfoUserActivity edit = TrendDetailActivityTest.start(EditUserInfoUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoUserActivity.class));
        edit.findViewById(R.id.head_iv).performClick();
        BigImageActivity2 big = TrendDetailActivityTest.start(BigImageActivity2.class, shadowOf(edit).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        big.findViewById(R.id.more_iv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_ll)).getChildAt(2).performClick();
        // The saved picture goes under the "dbshy" folder on external storage. The wait needs both
        // a file there and a toast.
        File folder = new File(Environment.getExternalStorageDirectory(), "dbshy");
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length > 0 && ShadowToast.getLatestToast() != null);
        // After the save, loopingIn must report no thread still looping for BigImageActivity2.
        assertFalse(TouchImageViewActivityTest.loopingIn(BigImageActivity2.class));
    }

    /** The crop screen as the picker opens it, on in and out, after its finish button. */
    private static ImageCropActivity crop(Uri in, Uri out) throws Exception {
        // The extras give the input, the output and a fixed 1:1 aspect ratio, the same keys the
        // first avatar test reads back from the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("org.devio.takephoto.InputUri", in).putExtra("org.devio.takephoto.OutputUri", out)
                .putExtra("org.devio.takephoto.AspectRatioSet", true)
                .putExtra("org.devio.takephoto.AspectRatioX", 1f).putExtra("org.devio.takephoto.AspectRatioY", 1f);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        // Finish is clicked only after the crop view is visible, that is, once the picture has
        // been loaded into it.
        waitFor(() -> crop.findViewById(R.id.ip_image_crop).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.tv_image_crop_finish).performClick();
        return crop;
    }

    @Test
    public void aCropIsWrittenToAContentOutputAndAFailedWriteIsAnError() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "to-crop.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // A content URI is not a file. The shadow resolver gives the crop a ByteArrayOutputStream
        // registered for this exact URI, and the test then decodes from it.
        Uri output = Uri.parse("content://com.brarolia.ttcj.fileprovider/cache/crop.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        ImageCropActivity crop = crop(Uri.fromFile(picture), output);
        // RESULT_OK together with a square image decoded from the captured bytes shows that the
        // crop wrote through the content resolver.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(written.toByteArray()));
        assertEquals(cropped.getHeight(), cropped.getWidth());

        // a file under a file can't be written: the error result, not the output
        ImageCropActivity failed = crop(Uri.fromFile(picture), Uri.fromFile(new File(picture, "crop.jpg")));
        // The failed write must return result code 96 instead of RESULT_OK.
        assertEquals(96, shadowOf(failed).getResultCode());
    }
}
