/*
 * Lets the user add or edit a delivery address, and in prize mode returns the saved address to the
 * caller. initView loads the region tree from the city.json asset into three index-aligned lists,
 * which the options picker and fillForm both index by province, city and district position.
 * initData reads the intent flags and, when editing, fills the form and works out the picker
 * positions from the saved area text. Saving checks the fields and sends one addAddress request.
 * onDataLoaded then either hands the address back with RESULT_OK or posts RxBus event 262 and
 * closes; the default switch flips locally for a new address and through a separate request when
 * editing.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.AddressBean;
import com.brarolia.ttcj.bean.ProvinceBean;
import com.brarolia.ttcj.presenter.AddAddressPresenter;
import com.brarolia.ttcj.presenter.SetDefaultAddressPresenter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity2 {


    PublicTitle titleBar;
    EditText nameEt, phoneEt, detailEt;
    RelativeLayout addressLayout;
    ImageView defaultIv;
    TextView saveTv, areaTv;
    /**
     * Read from the "isEdit" extra; it chooses the title, whether fillForm runs, and whether the
     * existing id goes with the save and the default switch.
     */
    boolean isEdit = false;

    AddAddressPresenter addAddressPresenter;
    /**
     * Both presenters report back to this activity, and onDataLoaded compares these tags to tell
     * which request finished.
     */
    String addTag = "AddAddress";
    String setDefaultTag = "SetAddressDefaultPresenter";
    SetDefaultAddressPresenter setDefaultPresenter;

    /**
     * Address passed under "addressBean". fillForm reads it, and its id is sent in edit mode.
     */
    AddressBean editBean;
    /**
     * Shown by defaultIv, with the open image for true and close for false, and sent as "1" or
     * "0".
     */
    boolean isDefault;
    boolean isPrize = false;
    /**
     * Built on save from the trimmed fields and returned under "address" only in prize mode; its
     * phone keeps the spaces shown in the field.
     */
    private AddressBean newAddress;


    /**
     * parseCityJson fills these once: index i of provinces, cityLists and districtLists is the
     * same province, and cityLists.get(i).get(j) pairs with districtLists.get(i).get(j).
     */
    ArrayList<ProvinceBean> provinces = new ArrayList<>();
    ArrayList<List<String>> cityLists = new ArrayList<>();
    /**
     * These three are rebuilt for each province or city during parsing, and the lists they point
     * to are then held inside cityLists and districtLists, so clearing one later would also empty
     * the stored data.
     */
    ArrayList<String> cityNames; //市名称集合
    ArrayList<String> areaNames; //区名称集合
    ArrayList<List<String>> areaLists; //区域List集合
    ArrayList<List<List<String>>> districtLists = new ArrayList<>(); //区集合

    String province;
    String city;
    String district;

    /**
     * Positions start at 0. fillForm sets them from the saved area and each new picker opens at
     * them, so reopening the picker shows the last choice.
     */
    int selectedProvince = 0;
    int selectedCity = 0;
    int selectedDistrict = 0;

    OptionsPickerView pickerView;
    /**
     * Text shown in areaTv and sent when saving; saving is refused while it is null or empty.
     */
    String area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    /**
     * Builds a new picker with the dialog_select_location layout on every call, starting at the
     * stored positions; the caller must call show on pickerView afterwards.
     */
    private void showPicker() {
        KeyboardUtils.hideSoftInput(nameEt);
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                selectedProvince = options1;
                selectedCity = options2;
                selectedDistrict = options3;

                province = provinces.get(options1).getPickerViewText();
                city = cityLists.get(options1).get(options2);
                district = districtLists.get(options1).get(options2).get(options3);

                String s = provinces.get(options1).getPickerViewText();
                // For a choice of province P, city C and district D, these six regions give "P D"
                // and all others give "P C D"; fillForm expects one of these two shapes when it
                // splits the text.
                if ("北京市".equals(s) || "上海市".equals(s) || "天津市".equals(s) || "重庆市".equals(s) || "澳门".equals(s) || "香港".equals(s)) {
                    area = provinces.get(options1).getPickerViewText() + " " + districtLists.get(options1).get(options2).get(options3);
                } else {
                    area = provinces.get(options1).getPickerViewText() + " " + cityLists.get(options1).get(options2) + " " + districtLists.get(options1).get(options2).get(options3);
                }
                areaTv.setText(area);

            }
        }).setLayoutRes(R.layout.dialog_select_location, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView submit = v.findViewById(R.id.tv_submit);
                TextView title = v.findViewById(R.id.title);
                title.setText("请选择所在地区");
                ImageView close_iv = v.findViewById(R.id.iv_close);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel positions to the select listener
                        // above, which updates area. The close icon only dismisses the picker, so
                        // the earlier area stays.
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
                close_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //关闭
                        pickerView.dismiss();
                    }
                });
            }
        })
                .isDialog(false)
                .setOutSideCancelable(true)
                .setSelectOptions(selectedProvince, selectedCity, selectedDistrict)
                .build();

        // The lists are passed as three linked levels, so the city and district wheels follow the
        // province and city being shown.
        pickerView.setPicker(provinces, cityLists, districtLists);
    }

    /**
     * Fills the form from editBean and recovers the picker positions from its area text. Any level
     * that finds no match keeps its previous position, which starts at 0.
     */
    private void fillForm() {
        nameEt.setText(editBean.getName());

        // An 11-digit phone is grouped 3-4-4 to match what the phone watcher produces while
        // typing, e.g. 13812345678 becomes "138 1234 5678"; any other value is shown unchanged.
        if (!TextUtils.isEmpty(editBean.getPhone()) && editBean.getPhone().length() == 11) {
            phoneEt.setText(editBean.getPhone().substring(0, 3) + " " + editBean.getPhone().substring(3, 7) + " " + editBean.getPhone().substring(7, 11));
        } else {
            phoneEt.setText(editBean.getPhone());
        }
        area = editBean.getArea();
        areaTv.setText(area);
        detailEt.setText(editBean.getAddress());

        // The saved area string is split on whitespace to recover the picker indices. A fourth
        // token is joined onto the third so it can match a district name with its spaces removed.
        // The six regions saved as province plus district take the province's name as the city.
        String[] addresses = area.split("\\s+");
        if (addresses.length > 3) {
            addresses[2] = addresses[2] + addresses[3];
        } else if (addresses.length == 2) {
            addresses = new String[]{addresses[0], addresses[0], addresses[1]};
        }

        // The province name must match exactly, while the city only has to be contained in the
        // second token.
        for (int i = 0; i < provinces.size(); i++) {
            if (TextUtils.equals(provinces.get(i).getName(), addresses[0])) {
                selectedProvince = i;
                break;
            }
        }
        // The bound checks end the search when the province position has no city list; the match
        // uses contains rather than equality.
        for (int i = 0; selectedProvince < cityLists.size() && i < cityLists.get(selectedProvince).size(); i++) {
            if (addresses[1].contains(cityLists.get(selectedProvince).get(i))) {
                selectedCity = i;
                break;
            }
        }

        for (int i = 0; selectedProvince < districtLists.size() && selectedCity < districtLists.get(selectedProvince).size()
                && i < districtLists.get(selectedProvince).get(selectedCity).size(); i++) {
            // Spaces are stripped from the list's district name so it can equal a third token that
            // was joined from two.
            if (TextUtils.equals(districtLists.get(selectedProvince).get(selectedCity).get(i).replaceAll(" ", ""), addresses[2])) {
                selectedDistrict = i;
                break;
            }
        }

        // Only the exact string "0" counts as not default; any other value, including null, shows
        // the switch on.
        if (TextUtils.equals(editBean.getIs_default(), "0")) {
            isDefault = false;
            defaultIv.setImageResource(R.mipmap.close);
        } else {
            isDefault = true;
            defaultIv.setImageResource(R.mipmap.open);
        }
    }

    @Override
    public void showLoading(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String tag, String errorNo, String strMsg) {
        ToastUtils.show(strMsg);
    }

    @Override
    public void hideLoading(String tag) {
        hideLoading();
    }

    /**
     * onItemClick only sends the requests; this callback carries out their results. A finished
     * default request is where isDefault actually flips.
     */
    @Override
    public void onDataLoaded(String tag, Object o) {
        if (TextUtils.equals(tag, addTag)) {
            // The caller's own intent is reused as the result, carrying newAddress.
            if (isPrize) {
                Intent intent = getIntent();
                intent.putExtra("address", newAddress);
                setResult(RESULT_OK, intent);
                finish();
            } else {

                if (isEdit) {
                    RxBus.getDefault().post(262, "");
                    ToastUtils.showWithIcon("修改成功", R.mipmap.login_success_icon, 34);
                    finish();
                } else {
                    RxBus.getDefault().post(262, "");
                    ToastUtils.showWithIcon("添加成功", R.mipmap.login_success_icon, 34);
                    finish();
                }
            }
        } else if (TextUtils.equals(tag, setDefaultTag)) {
            RxBus.getDefault().post(262, "");
            // The image is picked from the old value before it is inverted, so after the flip the
            // image matches the new state.
            if (isDefault) {
                defaultIv.setImageResource(R.mipmap.close);
            } else {
                defaultIv.setImageResource(R.mipmap.open);
            }
            isDefault = !isDefault;
        }
    }


    @Override
    protected int getTitleLayoutId() {
        return 0;
    }


    /**
     * Needs initView to have run, because it writes to titleBar and defaultIv, and fillForm reads
     * the parsed region lists.
     */
    @Override
    public void initData() {
        addAddressPresenter = new AddAddressPresenter(addTag, this);
        setDefaultPresenter = new SetDefaultAddressPresenter(setDefaultTag, this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        isPrize = intent.getBooleanExtra("isPrize", false);
        editBean = (AddressBean) intent.getSerializableExtra("addressBean");
        if (isEdit) {
            titleBar.setTitleTv("编辑收货地址");
            fillForm();
        } else {
            titleBar.setTitleTv("添加收货地址");
            // A new address in prize mode starts as default; in other modes isDefault stays false.
            if (isPrize) {
                isDefault = true;
                defaultIv.setImageResource(R.mipmap.open);
            }
        }
    }

    @Override
    public void initListener() {

        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setClick(titleBar.getRightTv(), this);
        ClickUtils.setSwitchClick(defaultIv, this);
        ClickUtils.setClick(saveTv, this);
        ClickUtils.setClick(addressLayout, this);

        // Keeps the phone field in 3-4-4 groups as the user types or deletes. A count of 0 is a
        // deletion: a length of 4 or 9 means a trailing space is left, so it is cut, e.g. "138 4"
        // minus the 4 gives "138 ", which becomes "138". A count of 1 that reaches length 4 or 9
        // puts a space before the new character, e.g. "1384" becomes "138 4". The setText calls
        // trigger this watcher again, but with count equal to the new length, so neither branch
        // fires again.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                if (count == 0) {
                    if (length == 4) {
                        phoneEt.setText(s.subSequence(0, 3));
                    }

                    if (length == 9) {
                        phoneEt.setText(s.subSequence(0, 8));
                    }
                }

                if (count == 1) {
                    if (length == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, length).toString();
                        phoneEt.setText(s1 + " " + s2);
                    }

                    if (length == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, length).toString();
                        phoneEt.setText(s1 + " " + s2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Puts the cursor at the end after every change, including the rewrites made
                // above.
                phoneEt.setSelection(phoneEt.getText().toString().length());
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nameEt = findViewById(R.id.name_et);
        phoneEt = findViewById(R.id.phone_et);
        detailEt = findViewById(R.id.address_d_et);
        addressLayout = findViewById(R.id.address_rl);
        defaultIv = findViewById(R.id.set_default_iv);
        saveTv = findViewById(R.id.save_tv);
        areaTv = findViewById(R.id.address_tv);

        ShapeUtils.setShape(saveTv, 0, 0, 35, R.color.color_00c785);

        parseCityJson(readAssetFile(this, "city.json")); //获取assets目录下的json文件数据

    }

    /**
     * Reads the whole asset into memory in 1 KB chunks and decodes it with the platform default
     * charset. On an IOException it returns whatever was read before it, possibly an empty string,
     * which parseCityJson cannot parse, so the region lists stay empty.
     */
    public String readAssetFile(Context context, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try {
            InputStream is = assetManager.open(fileName);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int current = 0;
            while ((current = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, current);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toString();
    }

    /**
     * Expects an array of provinces, each with "name" and a "city" array whose entries have "name"
     * and an "area" array of strings. Each province adds one entry to each of the three lists, in
     * the same order.
     */
    public void parseCityJson(String result) {
        try {

            JSONArray data = new JSONArray(result);

            for (int i = 0; i < data.length(); i++) {
                //遍历省份
                JSONObject provinceObject = data.optJSONObject(i);
                String provinceName = provinceObject.getString("name");
                ProvinceBean provinceBean = new ProvinceBean(provinceName);
                provinces.add(provinceBean);

                //遍历该省份的所有城市
                JSONArray cityArray = provinceObject.optJSONArray("city");
                cityNames = new ArrayList<>();
                areaLists = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.optJSONObject(j);
                    String cityName = cityObject.optString("name");
                    cityNames.add(cityName);
                    //遍历该城市的所有地区
                    areaNames = new ArrayList<>();
                    JSONArray areaArray = cityObject.optJSONArray("area");
                    for (int k = 0; k < areaArray.length(); k++) {
                        String areaName = areaArray.getString(k);
                        areaNames.add(areaName);
                    }
                    areaLists.add(areaNames);
                }
                //该省的城市list加入cityLists
                districtLists.add(areaLists);
                cityLists.add(cityNames);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard first on every click, then handles back, save, the default switch and the
     * area row.
     */
    @Override
    public void onItemClick(View v, Object object) {
        KeyboardUtils.hideSoftInput(detailEt);
        int viewId = v.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.save_tv) {

            // The checks run in form order and stop at the first failure with a toast. The phone
            // is checked with its spaces removed, while area only has to be non-empty.
            if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                ToastUtils.show("请填写收件人姓名");
                return;
            }
            if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                ToastUtils.show("请填写手机号码");
                return;
            }

            String phone = phoneEt.getText().toString().replaceAll(" ", "");
            if (!ClipboardUtils.isPhoneNumber(phone)) {
                ToastUtils.show("手机号码格式不正确");
                return;
            }

            if (TextUtils.isEmpty(area)) {
                ToastUtils.show("请选择所在地区");
                return;
            }
            if (TextUtils.isEmpty(detailEt.getText().toString().trim())) {
                ToastUtils.show("请填写详细地址");
                return;
            }

            newAddress = new AddressBean();
            newAddress.setAddress(detailEt.getText().toString().trim());
            newAddress.setArea(area);
            newAddress.setPhone(phoneEt.getText().toString().trim());
            newAddress.setName(nameEt.getText().toString().trim());

            // Edit mode sends the existing id, while a new address sends an empty one. The request
            // gets the phone without spaces, but newAddress keeps the spaced form.
            if (isEdit) {
                if (editBean == null) return;
                addAddressPresenter.addAddress(editBean.getId() + "", nameEt.getText().toString().trim(), phone, area, detailEt.getText().toString().trim(), isDefault ? "1" : "0");
            } else {
                addAddressPresenter.addAddress("", nameEt.getText().toString().trim(), phone, area, detailEt.getText().toString().trim(), isDefault ? "1" : "0");
            }

        } else if (viewId == R.id.set_default_iv) {
            if (isEdit) {
                // Sends the opposite of the current flag; isDefault changes in onDataLoaded, not
                // here. For a new address the switch is local and its value goes with the save
                // request.
                setDefaultPresenter.setDefault(editBean.getId() + "", isDefault ? "0" : "1");
            } else {
                if (isDefault) {
                    defaultIv.setImageResource(R.mipmap.close);
                } else {
                    defaultIv.setImageResource(R.mipmap.open);
                }
                isDefault = !isDefault;
            }
        } else if (viewId == R.id.address_rl) {
            // A fresh picker is built before each show, so it opens at the current stored
            // positions.
            showPicker();
            pickerView.show(detailEt);
        }
    }
}
