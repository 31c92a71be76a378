/*
 * Builds the seller's product-upload screen, where the seller keeps their own shop categories and
 * submits a new product with a photo to the server at MyApplication.HOST. initView wires every
 * view and starts loading the first spinner level, and initData fills the shop-category list.
 * Tapping a list row records cat_id; picking in the first spinner fetches the second level, whose
 * pick sets shop_cat_id. The photo picker's result is compressed into file, and addshop only posts
 * once that file, the four text fields and shop_cat_id are all present. All requests are tagged
 * with this fragment, and their callbacks write into the shared fields and lists.
 */
package com.torletra.seller.upload;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torletra.seller.R;
import com.torletra.seller.application.MyApplication;
import com.torletra.seller.base.BaseFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 简介:上传商品
 * */
public class UploadFragment extends BaseFragment {
    private EditText goods_name;
    private EditText goods_number;
    private EditText market_price;
    private EditText shop_price;
    private ImageView img_one;
    private TextView tvView;
    private ImageView topViewBack;
    private ListView mListView;
    private UploadAdapter uploadAdapter;
    private LinearLayout layout_right;
    private TextView txt_shop_title;
    /**
     * Backing list of the ListView adapter; shoplist clears and refills it in place so the adapter
     * keeps the same list object.
     */
    private List<UploadBean.InfoBean> list = new ArrayList<>();
    /**
     * Last parsed shop-category response; the row click reads the tapped category from it, so its
     * order has to match the list the adapter shows.
     */
    private UploadBean bean;
    /**
     * cat_id comes from the tapped ListView row, shop_cat_id from the second-level spinner, and
     * cat_name and measure_unit from the add-category form.
     */
    private String cat_name, measure_unit, cat_id, shop_cat_id;
    private EditText edit_shop_name;
    private EditText edit_shop_measure_unit;
    private Button btn_next;
    private Button btn_shop;
    private ArrayList<String> imageList;
    /**
     * Compressed product photo built in onActivityResult; null until a photo has been picked and
     * compressed, and addshop refuses to upload while it is null.
     */
    private File file;
    private Spinner spinner_shop_one;
    private Spinner spinner_shop_two;
    /**
     * Placeholder entry with only a prompt name, put at index 0 of a spinner list so the first
     * visible choice asks the user to pick.
     */
    private CategoryBean.InfoBean categoryBean;
    private List<CategoryBean.InfoBean> categoryOneList = new ArrayList<>();
    private List<CategoryBean.InfoBean> categoryTwoList = new ArrayList<>();
    private ArrayAdapter<CategoryBean.InfoBean> categoryOneAdapter;
    private ArrayAdapter<CategoryBean.InfoBean> categoryTwoAdapter;
    /**
     * Tell getcategoryBean's callback which spinner list the response fills.
     */
    private final int CATEGOR_ONE_REQUEST = 100;
    private final int CATEGOR_TWO_REQUEST = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload;
    }

    @Override
    protected void initView(View itemView) {
        layout_right = itemView.findViewById(R.id.layout_right);
        goods_name = itemView.findViewById(R.id.goods_name);
        goods_number = itemView.findViewById(R.id.goods_number);
        market_price = itemView.findViewById(R.id.market_price);
        shop_price = itemView.findViewById(R.id.shop_price);
        img_one = itemView.findViewById(R.id.img_one);
        img_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh empty list is passed as the preselection, so the picker never opens with
                // the previous photo already marked.
                imageList = new ArrayList<>();
                // Single-choice picker with a camera option; request code 100 is the one
                // onActivityResult checks for.
                MultiImageSelector.create(getActivity())
                        .showCamera(true) // 是否显示相机
                        .single() // 单选模式
                        .origin(imageList) // 默认已选中的图片
                        .start(getActivity(), 100);
            }
        });

        tvView = itemView.findViewById(R.id.top_view_text);
        tvView.setText("商品上传");
        topViewBack = itemView.findViewById(R.id.top_view_back);
        topViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        topViewBack.setVisibility(View.GONE);
        txt_shop_title = itemView.findViewById(R.id.txt_shop_title);
        mListView = itemView.findViewById(R.id.lv_rob_list);
        // The adapter and the field share one list instance, so notifyDataSetChanged after
        // shoplist refills it is enough to redraw.
        uploadAdapter = new UploadAdapter(getActivity(), list);
        mListView.setAdapter(uploadAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("UploadFragment", "是");
                // Reads from bean rather than from list; both hold the same entries after
                // shoplist, so the row position picks the same category.
                txt_shop_title.setText("上传" + bean.getInfo().get(position).getCat_name() + "分类商品");
                // Remembers the tapped category for addshop and reveals the upload panel, which
                // stays hidden until a row has been tapped.
                cat_id = bean.getInfo().get(position).getCat_id();
                layout_right.setVisibility(View.VISIBLE);
            }
        });
        edit_shop_name = itemView.findViewById(R.id.edit_shop_name);
        edit_shop_measure_unit = itemView.findViewById(R.id.edit_shop_measure_unit);
        btn_next = itemView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty in addlist's
                // checks.
                cat_name = edit_shop_name.getText().toString().trim();
                measure_unit = edit_shop_measure_unit.getText().toString().trim();
                addlist(cat_name, measure_unit);
            }
        });
        btn_shop = itemView.findViewById(R.id.btn_shop);
        btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传商品
                addshop();
            }
        });
        spinner_shop_one = itemView.findViewById(R.id.spinner_shop_one);
        // Spinners display each entry through the adapter's default text conversion of
        // CategoryBean.InfoBean.
        categoryOneAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categoryOneList);
        shopSpinnerAdapter(spinner_shop_one, categoryOneAdapter);
        spinner_shop_one.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries whose cat_id is null (the placeholder only gets a name set) fetch
                // nothing; any other pick loads its children into the second spinner.
                if (categoryOneList.get(i).getCat_id() != null) {
                    getcategoryBean(Integer.parseInt(categoryOneList.get(i).getCat_id()), CATEGOR_TWO_REQUEST);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_shop_two = itemView.findViewById(R.id.spinner_shop_two);
        categoryTwoAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categoryTwoList);
        shopSpinnerAdapter(spinner_shop_two, categoryTwoAdapter);
        spinner_shop_two.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the second-level placeholder copies its cat_id, which addshop's
                // emptiness check then rejects if it is null or empty.
                shop_cat_id = categoryTwoList.get(i).getCat_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Parent id 0 asks for the top level of the platform category tree.
        getcategoryBean(0, CATEGOR_ONE_REQUEST);
    }

    @Override
    protected void initData() {
        // Runs the first load of the shop's own categories into the ListView.
        shoplist();
    }


    /**
     * Fetches the children of parent id and routes them by requestCode: CATEGOR_ONE_REQUEST
     * refills the first spinner and empties the second, CATEGOR_TWO_REQUEST refills only the
     * second.
     */
    private void getcategoryBean(int id, int requestCode) {
        // A new placeholder is built on each call and read by the callback from this field when
        // the response arrives.
        categoryBean = new CategoryBean.InfoBean();
        categoryBean.setCat_name("请选择商品类别");
        HashMap< String, String> params = new HashMap<>();
        params.put("shop_cat_id", String.valueOf(id));
        OkGo.< String >post(MyApplication.HOST + "/api_app.php?act=goods_cat")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        CategoryBean list = gson.fromJson(s, CategoryBean.class);
                        if (list != null) {
                            // A code other than the two constants parses the response but changes
                            // no list.
                            switch (requestCode) {
                                case CATEGOR_ONE_REQUEST:
                                    categoryOneList.clear();
                                    // Emptying the second level on a top-level reload drops
                                    // children that belonged to the old first-level choice.
                                    categoryTwoList.clear();
                                    // Prompt first, server entries after; for a response with
                                    // three categories the spinner shows four rows, and selection
                                    // index 1 is the first server entry.
                                    categoryOneList.add(0, categoryBean);
                                    categoryOneList.addAll(list.getInfo());
                                    categoryOneAdapter.notifyDataSetChanged();
                                    break;
                                case CATEGOR_TWO_REQUEST:
                                    categoryTwoList.clear();
                                    categoryTwoList.add(0, categoryBean);
                                    categoryTwoList.addAll(list.getInfo());
                                    categoryTwoAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shared setup for both spinners: dropdown rows use the platform layout while the closed
     * spinner uses R.layout.spinner_item from the adapter.
     */
    private void shopSpinnerAdapter(Spinner spinner, ArrayAdapter<CategoryBean.InfoBean> adapter) {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Checks the inputs in a fixed order and shows a toast for only the first missing one, for
     * example no photo before no name; only when all pass does it post the product.
     */
    private void addshop() {
        if (file == null) {
            Toast.makeText(context, "请上传商品照片", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(goods_name.getText().toString().trim())) {
            Toast.makeText(context, "请填写商品名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(goods_number.getText().toString().trim())) {
            Toast.makeText(context, "请填写商品库存", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(market_price.getText().toString().trim())) {
            Toast.makeText(context, "请填写商品市场售价", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(shop_price.getText().toString().trim())) {
            Toast.makeText(context, "请填写商品本店售价", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(shop_cat_id)) {
            Toast.makeText(context, "请选择商品的分类", Toast.LENGTH_SHORT).show();
        } else {
            // Sent values are trimmed again, so they match what passed the emptiness checks.
            HashMap< String, String> params = new HashMap<>();
            Log.d("UploadFragmen1t", cat_id);
            Log.d("UploadFragment2", goods_name.getText().toString().trim());
            Log.d("UploadFragment3", goods_number.getText().toString().trim());
            Log.d("UploadFragment4", market_price.getText().toString().trim());
            Log.d("UploadFragment5", shop_price.getText().toString().trim());
            Log.d("UploadFragmen6t", file + "");
            Log.d("UploadFrag", shop_cat_id + "");
            params.put("cat_id", cat_id);
            params.put("goods_name", goods_name.getText().toString().trim());
            params.put("goods_number", goods_number.getText().toString().trim());
            params.put("market_price", market_price.getText().toString().trim());
            params.put("shop_price", shop_price.getText().toString().trim());
            params.put("shop_cat_id", shop_cat_id);
            // The form fields and the compressed photo under the key files go in one POST to the
            // shop_goods_add action.
            OkGo.< String >post(MyApplication.HOST + "/api_app.php?act=shop_goods_add")
                    .tag(this)
                    .params(params)
                    .params("files", file)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                Log.d("MerchantsSettledOneActi", "解析" + TextUtils.equals("1", jsonObject.optString("status")));
                                // Success is decided only by result equal to success; the status
                                // field is just logged.
                                if (TextUtils.equals("success", jsonObject.optString("result"))) {
                                    // Local broadcast with action data and extra tap lets
                                    // receivers elsewhere in the app react to a finished upload;
                                    // the form is not cleared here.
                                    Intent intent = new Intent("data");
                                    intent.putExtra("tap", "tap");
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    Toast.makeText(context, "上传商品成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "上传商品失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "上传商品失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(context, "上传商品失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }

    /**
     * Creates a new shop category after both fields are non-empty, then clears the form and
     * reloads the ListView so the new entry appears.
     */
    private void addlist(String cat_name, String measure_unit) {
        if (TextUtils.isEmpty(cat_name)) {
            Toast.makeText(context, "请填写分类名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(measure_unit)) {
            Toast.makeText(context, "请填分类的数量单位", Toast.LENGTH_SHORT).show();
        } else {
            HashMap< String, String> params = new HashMap<>();
            params.put("cat_name", cat_name);
            params.put("measure_unit", measure_unit);
            OkGo.< String >post(MyApplication.HOST + "/api_app.php?act=shop_cat_add")
                    .tag(this)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Any successful HTTP response clears the form and reloads; the
                            // response body is not read.
                            edit_shop_name.setText("");
                            edit_shop_measure_unit.setText("");
                            shoplist();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(context, "添加分类失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Loads the shop's own categories into the ListView; with CacheMode.DEFAULT and the fixed key
     * cacheKey, the response goes through OkGo's caching under that key.
     */
    private void shoplist() {
        OkGo.< String >get(MyApplication.HOST + "/api_app.php?act=shop_cat_list")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(s, UploadBean.class);
                        // The list is cleared before the null checks, so a response without info
                        // leaves the ListView empty instead of keeping old rows.
                        list.clear();
                        if (bean != null && bean.getInfo() != null) {
                            list.addAll(bean.getInfo());
                        }
                        uploadAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Toast.makeText(context, "获取分类失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Handles the photo picker's result: shows the chosen image and replaces file with a
     * compressed copy of it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker started from the photo click; results with other
        // codes are ignored.
        if (requestCode == 100) {
            Log.d("照片", "第一张图片");
            if (resultCode == Activity.RESULT_OK) {
                // In single mode the select_result list holds the chosen path, and only its first
                // element is used.
                List< String > path = data.getStringArrayListExtra("select_result");
                // The preview loads the uncompressed original, while the upload uses the
                // compressed copy.
                Glide.with(getActivity()).load(path.get(0)).into(img_one);
                try {
                    // Compressor writes a smaller copy of the picked image and returns it; the
                    // copy, not the original, becomes the upload file.
                    file = new Compressor(getActivity()).compressToFile(new File(path.get(0)));
                    Log.d("UploadFragment", "file:" + file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Resetting file on failure keeps a stale earlier photo from being uploaded
                    // and makes addshop ask for a photo again.
                    file = null;
                    Toast.makeText(context, "图片压缩失败,请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
