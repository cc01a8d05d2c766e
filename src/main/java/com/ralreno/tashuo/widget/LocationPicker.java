/*
 * Builds and shows a province, city and district picker with three wheels, fed from a JSON asset
 * parsed into ProvinceModel lists. The constructor fills the province wheel, loads the first
 * province's cities and districts, and then shows itself, so callers only construct it. Turning
 * the province wheel reloads the city wheel, which goes back to its first item and reloads the
 * districts. Turning the city wheel reloads only the districts. The confirm button writes the
 * three current names, separated by spaces, into the given TextView and dismisses the dialog.
 */
package com.ralreno.tashuo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.ObjectArrayAdapter;
import com.ralreno.tashuo.data.CityModel;
import com.ralreno.tashuo.data.DistrictModel;
import com.ralreno.tashuo.data.ProvinceModel;
import com.ralreno.tashuo.utils.OnWheelValueChangedListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 地区选择对话框：省、市、区三个滚轮，创建后自己弹出，确定后把"省 市 区"写进传入的TextView。
 * 数据来自assets/province_data.json。
 */
public class LocationPicker extends Dialog implements OnWheelValueChangedListener, View.OnClickListener {

    private static final String DATA_FILE = "province_data.json";

    private final TextView locationView;
    private final List<ProvinceModel> provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;

    public LocationPicker(Activity activity, TextView locationView) {
        super(activity);
        this.locationView = locationView;
        // Parsed synchronously during construction; a missing or unreadable asset surfaces as the
        // IllegalStateException thrown by readAsset.
        provinces = JSON.parseArray(readAsset(activity, DATA_FILE), ProvinceModel.class);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        provinceWheel = new WheelView(activity);
        cityWheel = new WheelView(activity);
        districtWheel = new WheelView(activity);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Button confirmButton = new Button(activity);
        confirmButton.setText(R.string.makesure);
        confirmButton.setOnClickListener(this);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(wheels);
        layout.addView(confirmButton);
        setContentView(layout);

        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        provinceWheel.setViewAdapter(new ObjectArrayAdapter<String>(activity, names));
        // Only the province and city wheels report changes. The district wheel is read only on
        // confirm, so onValueChanged treats any wheel other than the province wheel as the city
        // wheel.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        // setViewAdapter resets a wheel to item 0 without notifying listeners, so this explicit
        // call is what fills the first province's cities and districts.
        updateCities();
        show();
    }

    /**
     * Copies the asset into memory in 4096-byte chunks and decodes the whole as UTF-8. Any
     * IOException becomes an unchecked IllegalStateException, which fails the constructor.
     */
    private static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else {
            updateDistricts();
        }
    }

    /**
     * 省份变了，换成该省的城市，并从第一个城市开始
     */
    private void updateCities() {
        List<CityModel> cities = currentProvince().getCityList();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        cityWheel.setViewAdapter(new ObjectArrayAdapter<String>(getContext(), names));
        // Needed because replacing the city adapter puts the city wheel back at item 0 without
        // firing onValueChanged.
        updateDistricts();
    }

    private void updateDistricts() {
        List<DistrictModel> districts = currentCity().getDistrictList();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        districtWheel.setViewAdapter(new ObjectArrayAdapter<String>(getContext(), names));
    }

    private ProvinceModel currentProvince() {
        return provinces.get(provinceWheel.getCurrentItem());
    }

    /**
     * Every province needs at least one city and every city at least one district. An empty list
     * makes these get calls throw IndexOutOfBoundsException, both here and in onClick.
     */
    private CityModel currentCity() {
        return currentProvince().getCityList().get(cityWheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        DistrictModel district = currentCity().getDistrictList().get(districtWheel.getCurrentItem());
        // For province A, city B and district C the view shows "A B C".
        locationView.setText(currentProvince().getName() + " " + currentCity().getName() + " " + district.getName());
        dismiss();
    }
}
