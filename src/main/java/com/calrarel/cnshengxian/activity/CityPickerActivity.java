/*
 * Shows a static, sectioned city list. initView walks CITIES once, adding a header row whenever
 * the PinyinUtils.getFirstLetter result changes and then a row for the city, and hands the flat
 * rows list to CityAdapter. The adapter reports two view types so headers and cities are recycled
 * separately, and it disables header rows so that only cities respond to taps. Choosing a city or
 * pressing back finishes the activity, and AppManager tracking is added in onCreate and removed in
 * onDestroy.
 */
package com.calrarel.cnshengxian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class CityPickerActivity extends AppCompatActivity implements View.OnClickListener {

    // {name, pinyin}, sorted by pinyin so that each first letter forms one section
    private static final String[][] CITIES = {
            {"北京", "beijing"}, {"成都", "chengdu"}, {"重庆", "chongqing"}, {"广州", "guangzhou"},
            {"杭州", "hangzhou"}, {"南京", "nanjing"}, {"上海", "shanghai"}, {"深圳", "shenzhen"},
            {"天津", "tianjin"}, {"武汉", "wuhan"}, {"西安", "xian"}
    };

    private ImageView img_back;
    private TextView txt_title;
    private ListView city_listview;

    // Each row is {text, isSection}: a section row holds the letter, a city row the city name
    private List<Object[]> rows = new ArrayList<Object[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        AppManager.getAppManager().addActivity(this);

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        city_listview = (ListView) findViewById(R.id.city_listview);

        txt_title.setText("选择城市");

        // letter starts as null, so the first city always opens a section. Each city is compared
        // only with the row before it, so CITIES must stay in pinyin order or a letter would get a
        // second header. getFirstLetter must not return null, because equals is called on its
        // result.
        String letter = null;
        for (String[] city : CITIES) {
            String first = PinyinUtils.getFirstLetter(city[1]);
            // Example: if beijing and chengdu give different results, rows become [header, 北京,
            // header, 成都]. If chongqing then gives the same value as chengdu, 重庆 is added under
            // that header without a new one.
            if (!first.equals(letter)) {
                letter = first;
                rows.add(new Object[]{letter, true});
            }
            rows.add(new Object[]{city[0], false});
        }

        city_listview.setAdapter(new CityAdapter());
        city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads no result: choosing a city just closes the screen
                finish();
            }
        });

        img_back.setOnClickListener(this);
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView passes getView only a convertView of the same type, which is why the styling
         * below runs only when convertView is null.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers map to type 0 and cities to type 1, and both values must stay below
            // getViewTypeCount.
            return (Boolean) rows.get(position)[1] ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(Boolean) rows.get(position)[1];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            boolean section = (Boolean) rows.get(position)[1];
            if (textView == null) {
                textView = new TextView(CityPickerActivity.this);
                // Padding is given in dp and scaled to pixels. At density 2.0, 15 becomes 30 px;
                // at density 1.5, 5 × 1.5 = 7.5 is truncated to 7.
                float density = getResources().getDisplayMetrics().density;
                if (section) {
                    textView.setPadding((int) (15 * density), (int) (5 * density), 0, (int) (5 * density));
                    textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView.setTextSize(14);
                } else {
                    textView.setPadding((int) (15 * density), (int) (12 * density), 0, (int) (12 * density));
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(16);
                }
            }
            // Text is set on every call because a recycled view still holds an earlier row's text.
            textView.setText((String) rows.get(position)[0]);
            return textView;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
