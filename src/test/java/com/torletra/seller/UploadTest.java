/*
 * Robolectric tests of the upload screen opened from MainActivity's Button_money tab, run against
 * the local shop server. They cover adding a shop category and opening its goods form, the
 * required fields of both forms, the two-level goods category spinners, and picking and
 * compressing a photo through the image selector. setUp waits until the first goods spinner holds
 * three entries, so every test starts after the category reply has been applied.
 */
package com.torletra.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torletra.seller.utils.SpUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startShopServer();
    }

    @Before
    public void setUp() throws Exception {
        // No services are run here, so only the stored name is set before MainActivity is created.
        AppHost.newProcess();
        SpUtils.saveStr("name", "shop01");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.Button_money).performClick();
        // Three entries are the 请选择商品类别 prompt plus 水果 and 蔬菜, as goodsCategoryFillsItsChildren
        // checks. A lower count means the reply has not arrived yet.
        AppHost.await(() -> spinner(R.id.spinner_shop_one).getCount() == 3);
    }

    private <T extends View> T view(int id) {
        // The generic return lets callers assign to any View subtype without a cast. A wrong type
        // fails with ClassCastException at the caller.
        return activity.findViewById(id);
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String toastAfterClick(int id) {
        // Reset first so an earlier toast is not taken for this click's. If the click shows no
        // toast, the result is null.
        ShadowToast.reset();
        view(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Adds a shop category and taps it in the list. */
    private String openNewCategory() throws Exception {
        // The nanoTime suffix makes the name unique, so the wait below can tell this category from
        // ones added earlier on the same server.
        String name = "鲜花" + System.nanoTime();
        type(R.id.edit_shop_name, name);
        type(R.id.edit_shop_measure_unit, "束");
        view(R.id.btn_next).performClick();
        ListView list = view(R.id.lv_rob_list);
        // The wait needs a non-empty list before reading the last row, because
        // getItemAtPosition(count - 1) with count 0 would ask for position -1.
        AppHost.await(() -> list.getCount() > 0 && list.getItemAtPosition(list.getCount() - 1).toString().equals(name));
        // performItemClick with a null view and id 0 still calls the list's item click listener
        // for the last position.
        list.performItemClick(null, list.getCount() - 1, 0);
        return name;
    }

    private File choosePhoto() throws Exception {
        // Writes a 1600 by 1200 PNG named apple.png into public Pictures, for the selector to show
        // as its first item.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(pictures, "apple.png"))) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(R.id.img_one).performClick();
        // The img_one tap starts the selector for a result. The test builds that selector itself,
        // taps its first item and hands its result code and intent back to MainActivity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        selector.getListView().performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The compressed copy is expected as apple.jpg in the activity's cache directory.
        return new File(activity.getCacheDir(), "apple.jpg");
    }

    private void chooseGoodsCategory() throws Exception {
        // Selecting 水果 at position 1 loads its children. The second spinner then reaches three
        // entries, and selecting position 1 there followed by one idle lets its listener run.
        spinner(R.id.spinner_shop_one).setSelection(1);
        AppHost.await(() -> spinner(R.id.spinner_shop_two).getCount() == 3);
        spinner(R.id.spinner_shop_two).setSelection(1);
        AppHost.await(() -> true);
    }

    @Test
    public void addedCategoryIsListedAndOpensItsGoodsForm() throws Exception {
        // The right-hand goods form stays hidden until a category row is tapped.
        assertEquals(View.GONE, view(R.id.layout_right).getVisibility());
        String name = openNewCategory();
        // After a successful add, the name field is cleared and the form title reads 上传 + name +
        // 分类商品.
        assertEquals("", ((EditText) view(R.id.edit_shop_name)).getText().toString());
        assertEquals("上传" + name + "分类商品", ((TextView) view(R.id.txt_shop_title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.layout_right).getVisibility());
    }

    @Test
    public void categoryWithoutNameOrUnitIsRefused() {
        // The name is checked before the measure unit, so filling only the name yields the unit
        // refusal.
        assertEquals("请填写分类名称", toastAfterClick(R.id.btn_next));
        type(R.id.edit_shop_name, "鲜花");
        assertEquals("请填分类的数量单位", toastAfterClick(R.id.btn_next));
    }

    @Test
    public void goodsCategoryFillsItsChildren() throws Exception {
        Spinner one = spinner(R.id.spinner_shop_one);
        assertEquals("请选择商品类别", one.getItemAtPosition(0).toString());
        assertEquals("水果", one.getItemAtPosition(1).toString());
        assertEquals("蔬菜", one.getItemAtPosition(2).toString());
        chooseGoodsCategory();
        assertEquals("苹果", spinner(R.id.spinner_shop_two).getItemAtPosition(1).toString());
        assertEquals("香蕉", spinner(R.id.spinner_shop_two).getItemAtPosition(2).toString());
    }

    @Test
    public void chosenPhotoIsShownAndCompressed() throws Exception {
        openNewCategory();
        File compressed = choosePhoto();
        // The preview is set asynchronously, so the test waits for a drawable before reading the
        // file.
        AppHost.await(() -> ((ImageView) view(R.id.img_one)).getDrawable() != null);
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(compressed.getPath());
        // From the 1600 px wide source, the test expects the compressed file to be 816 px wide.
        // The height is not checked.
        assertEquals(816, bitmap.getWidth());
    }

    @Test
    public void goodsWithEveryFieldAreUploadedAndMissingOnesRefused() throws Exception {
        openNewCategory();
        // Each tap reports only the first missing field, in a fixed order: photo, name, stock,
        // market price, shop price, goods category. Each step fills exactly the field just
        // refused.
        assertEquals("请上传商品照片", toastAfterClick(R.id.btn_shop));
        choosePhoto();
        assertEquals("请填写商品名称", toastAfterClick(R.id.btn_shop));
        type(R.id.goods_name, "红富士");
        assertEquals("请填写商品库存", toastAfterClick(R.id.btn_shop));
        type(R.id.goods_number, "20");
        assertEquals("请填写商品市场售价", toastAfterClick(R.id.btn_shop));
        type(R.id.market_price, "6.5");
        assertEquals("请填写商品本店售价", toastAfterClick(R.id.btn_shop));
        type(R.id.shop_price, "5.8");
        assertEquals("请选择商品的分类", toastAfterClick(R.id.btn_shop));
        chooseGoodsCategory();
        // The current fragment is kept so the wait can check that a successful upload replaced it
        // with a new instance under tag cool.
        Object form = activity.getSupportFragmentManager().findFragmentByTag("cool");
        view(R.id.btn_shop).performClick();
        AppHost.await(() -> "上传商品成功".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.await(() -> activity.getSupportFragmentManager().findFragmentByTag("cool") != form);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cool"));
        // After the upload, the new form is shown with its right-hand goods panel hidden until a
        // category is tapped again.
        assertEquals(View.GONE, view(R.id.layout_right).getVisibility());
    }
}
