/*
 * Shows the category grid from R.layout.frame_category and turns each tap into a screen launch.
 * onCreateView inflates the layout, initView stores the search icon and every category view in
 * fields, and setOnListener then registers this fragment on each of them, so the lookups must come
 * first. onClick picks a branch by view id. The search icon opens SearchActivity with no extras.
 * Every category view calls toCategoryList with a fixed Chinese label, which starts
 * CategorySecondActivity carrying that label under the extra key "classification".
 */
package com.calrarel.cnshengxian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.activity.CategorySecondActivity;
import com.calrarel.cnshengxian.activity.SearchActivity;

/**
 * Acts as its own View.OnClickListener, so one onClick serves every registered view and tells them
 * apart only by id. A click on a registered view whose id has no case does nothing.
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 搜索
     */
    private ImageView img_search;

    /**
     * 苹果
     */
    private View layout_apple;

    /**
     * 梨子
     */
    private View layout_pear;

    /**
     * 芒果
     */
    private View layout_mango;

    /**
     * 瓜果
     */
    private View layout_fruit;

    /**
     * 草莓
     */
    private View layout_strawberry;

    /**
     * 柑橘类
     */
    private View layout_citrus;

    /**
     * 桃子
     */
    private View layout_peach;

    /**
     * 猕猴桃
     */
    private View layout_kiwifruit;

    /**
     * 进口水果
     */
    private View layout_import;

    /**
     * 速冻水果
     */
    private View layout_frozen;

    /**
     * 叶菜类
     */
    private View layout_leaf;

    /**
     * 茄果瓜
     */
    private View layout_eggplant;

    /**
     * 根茎类
     */
    private View layout_rhizome;

    /**
     * 菌菇类
     */
    private View layout_mushrooms;

    /**
     * 调味类
     */
    private View layout_seasoning;

    /**
     * 速冻蔬菜
     */
    private View layout_vegetables;

    /**
     * Nut category tile; onClick sends the label 坚果类 for it.
     */
    private View layout_nuts;

    /**
     * 休闲类
     */
    private View layout_leisure;

    /**
     * 干枣类
     */
    private View layout_jujube;

    /**
     * 调味品
     */
    private View layout_condiment;

    /**
     * 干菌类
     */
    private View layout_dry_mushrooms;

    /**
     * 菜干
     */
    private View layout_dried_vegetables;

    /**
     * 粉丝
     */
    private View layout_fans;

    /**
     * 豆制品
     */
    private View layout_bean;

    /**
     * 大米
     */
    private View layout_rice;

    /**
     * 豆类
     */
    private View layout_peas;

    /**
     * 面粉
     */
    private View layout_flour;

    /**
     * 调料品
     */
    private View layout_tiaoliao;


    /**
     * 猪
     */
    private View layout_pork;

    /**
     * 牛
     */
    private View layout_beef;

    /**
     * 羊
     */
    private View layout_mutton;

    /**
     * 鸡
     */
    private View layout_chicken;

    /**
     * 鸭
     */
    private View layout_duck;

    /**
     * 兔
     */
    private View layout_rabbit;

    /**
     * 鱼
     */
    private View layout_fish;

    /**
     * 虾类
     */
    private View layout_shrimp;

    /**
     * 贝类
     */
    private View layout_shellfish;

    /**
     * 蟹类
     */
    private View layout_crabs;

    /**
     * 干海产
     */
    private View layout_seafood;



    /**
     * Runs each time the fragment builds its view. The fields are reassigned on every call, so
     * afterwards they refer to the most recently inflated hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.frame_category, container, false);

        // initView must run before setOnListener, which dereferences the fields filled here; in
        // the other order every registration would throw NullPointerException.
        initView(view);

        setOnListener();

        return view;
    }

    /**
     * findViewById returns null when an id is missing from frame_category. Such a missing id does
     * not fail here; it surfaces later as a NullPointerException in setOnListener.
     */
    private void initView(View view) {

        // Only the search icon is cast, and a view of another type under this id would throw
        // ClassCastException. The category views stay plain View because they only need click
        // handling.
        img_search = (ImageView) view.findViewById(R.id.img_search);

        layout_apple = view.findViewById(R.id.layout_apple);

        layout_pear = view.findViewById(R.id.layout_pear);

        layout_mango = view.findViewById(R.id.layout_mango);

        layout_fruit = view.findViewById(R.id.layout_fruit);

        layout_strawberry = view.findViewById(R.id.layout_strawberry);

        layout_citrus = view.findViewById(R.id.layout_citrus);

        layout_peach = view.findViewById(R.id.layout_peach);

        layout_kiwifruit = view.findViewById(R.id.layout_kiwifruit);

        layout_import = view.findViewById(R.id.layout_import);

        layout_frozen = view.findViewById(R.id.layout_frozen);

        layout_leaf = view.findViewById(R.id.layout_leaf);

        layout_eggplant = view.findViewById(R.id.layout_eggplant);

        layout_rhizome = view.findViewById(R.id.layout_rhizome);

        layout_mushrooms = view.findViewById(R.id.layout_mushrooms);

        layout_seasoning = view.findViewById(R.id.layout_seasoning);

        layout_vegetables = view.findViewById(R.id.layout_vegetables);

        layout_nuts = view.findViewById(R.id.layout_nuts);

        layout_leisure = view.findViewById(R.id.layout_leisure);

        layout_jujube = view.findViewById(R.id.layout_jujube);

        layout_condiment = view.findViewById(R.id.layout_condiment);

        layout_dry_mushrooms = view.findViewById(R.id.layout_dry_mushrooms);

        layout_dried_vegetables = view.findViewById(R.id.layout_dried_vegetables);

        layout_fans = view.findViewById(R.id.layout_fans);

        layout_bean = view.findViewById(R.id.layout_bean);

        layout_rice = view.findViewById(R.id.layout_rice);

        layout_peas = view.findViewById(R.id.layout_peas);

        layout_flour = view.findViewById(R.id.layout_flour);

        layout_tiaoliao = view.findViewById(R.id.layout_tiaoliao);

        layout_pork = view.findViewById(R.id.layout_pork);

        layout_beef = view.findViewById(R.id.layout_beef);

        layout_mutton = view.findViewById(R.id.layout_mutton);

        layout_chicken = view.findViewById(R.id.layout_chicken);

        layout_duck = view.findViewById(R.id.layout_duck);

        layout_rabbit = view.findViewById(R.id.layout_rabbit);

        layout_fish = view.findViewById(R.id.layout_fish);

        layout_shrimp = view.findViewById(R.id.layout_shrimp);

        layout_shellfish = view.findViewById(R.id.layout_shellfish);

        layout_crabs = view.findViewById(R.id.layout_crabs);

        layout_seafood = view.findViewById(R.id.layout_seafood);

    }

    /**
     * Registers the same listener on every cached view. Adding a category therefore takes four
     * matching edits: a field, its lookup in initView, a registration here and a case in onClick.
     * Without the case, taps do nothing; without the registration, onClick is never reached for
     * that view.
     */
    private void setOnListener() {
        img_search.setOnClickListener(this);

        layout_apple.setOnClickListener(this);

        layout_pear.setOnClickListener(this);

        layout_mango.setOnClickListener(this);

        layout_fruit.setOnClickListener(this);

        layout_strawberry.setOnClickListener(this);

        layout_citrus.setOnClickListener(this);

        layout_peach.setOnClickListener(this);

        layout_kiwifruit.setOnClickListener(this);

        layout_import.setOnClickListener(this);

        layout_frozen.setOnClickListener(this);

        layout_leaf.setOnClickListener(this);

        layout_eggplant.setOnClickListener(this);

        layout_rhizome.setOnClickListener(this);

        layout_mushrooms.setOnClickListener(this);

        layout_seasoning.setOnClickListener(this);

        layout_vegetables.setOnClickListener(this);

        layout_nuts.setOnClickListener(this);

        layout_leisure.setOnClickListener(this);

        layout_jujube.setOnClickListener(this);

        layout_condiment.setOnClickListener(this);

        layout_dry_mushrooms.setOnClickListener(this);

        layout_dried_vegetables.setOnClickListener(this);

        layout_fans.setOnClickListener(this);

        layout_bean.setOnClickListener(this);

        layout_rice.setOnClickListener(this);

        layout_peas.setOnClickListener(this);

        layout_flour.setOnClickListener(this);

        layout_tiaoliao.setOnClickListener(this);

        layout_pork.setOnClickListener(this);

        layout_beef.setOnClickListener(this);

        layout_mutton.setOnClickListener(this);

        layout_chicken.setOnClickListener(this);

        layout_duck.setOnClickListener(this);

        layout_rabbit.setOnClickListener(this);

        layout_fish.setOnClickListener(this);

        layout_shrimp.setOnClickListener(this);

        layout_shellfish.setOnClickListener(this);

        layout_crabs.setOnClickListener(this);

        layout_seafood.setOnClickListener(this);

    }

    /**
     * Case labels must be constant expressions, so this switch compiles only while the R.id fields
     * are constants. Only the view's id is examined, never the view itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_search:
                // The search screen is started without extras, unlike every category branch below.
                Intent intent_search = new Intent(context, SearchActivity.class);
                startActivity(intent_search);
                break;

            // Worked case: tapping layout_apple calls toCategoryList("苹果"), which starts
            // CategorySecondActivity with extra classification = "苹果".
            case R.id.layout_apple:
                toCategoryList("苹果");
                break;

            case R.id.layout_pear:
                toCategoryList("梨子");
                break;

            case R.id.layout_mango:
                toCategoryList("芒果");
                break;

            case R.id.layout_fruit:
                toCategoryList("瓜果");
                break;

            // The label sent is 草莓/樱桃, longer than the field's comment. The receiving screen sees
            // exactly this string.
            case R.id.layout_strawberry:
                toCategoryList("草莓/樱桃");
                break;

            case R.id.layout_citrus:
                toCategoryList("柑橘类");
                break;

            case R.id.layout_peach:
                toCategoryList("桃子");
                break;

            case R.id.layout_kiwifruit:
                toCategoryList("猕猴桃");
                break;

            case R.id.layout_import:
                toCategoryList("进口水果");
                break;


            case R.id.layout_frozen:
                toCategoryList("速冻水果");
                break;


            case R.id.layout_leaf:
                toCategoryList("叶菜类");
                break;

            case R.id.layout_eggplant:
                toCategoryList("茄果瓜");
                break;


            case R.id.layout_rhizome:
                toCategoryList("根茎类");
                break;


            case R.id.layout_mushrooms:
                toCategoryList("菌菇类");
                break;


            // 调味类 here, 调味品 for layout_condiment and 调料品 for layout_tiaoliao are three different
            // strings, so these tiles send different extras.
            case R.id.layout_seasoning:
                toCategoryList("调味类");
                break;


            case R.id.layout_vegetables:
                toCategoryList("速冻蔬菜");
                break;


            case R.id.layout_nuts:
                toCategoryList("坚果类");
                break;


            case R.id.layout_leisure:
                toCategoryList("休闲类");
                break;


            // Sends 干枣, not the 干枣类 named in the field comment.
            case R.id.layout_jujube:
                toCategoryList("干枣");
                break;


            case R.id.layout_condiment:
                toCategoryList("调味品");
                break;


            case R.id.layout_dry_mushrooms:
                toCategoryList("干菌类");
                break;


            case R.id.layout_dried_vegetables:
                toCategoryList("菜干");
                break;


            case R.id.layout_fans:
                toCategoryList("粉丝");
                break;


            case R.id.layout_bean:
                toCategoryList("豆制品");
                break;


            case R.id.layout_rice:
                toCategoryList("大米");
                break;


            case R.id.layout_peas:
                toCategoryList("豆类");
                break;


            case R.id.layout_flour:
                toCategoryList("面粉");
                break;


            case R.id.layout_tiaoliao:
                toCategoryList("调料品");
                break;


            case R.id.layout_pork:
                toCategoryList("猪");
                break;


            case R.id.layout_beef:
                toCategoryList("牛");
                break;


            case R.id.layout_mutton:
                toCategoryList("羊");
                break;


            case R.id.layout_chicken:
                toCategoryList("鸡");
                break;


            case R.id.layout_duck:
                toCategoryList("鸭");
                break;


            case R.id.layout_rabbit:
                toCategoryList("兔");
                break;


            // Sends 鱼类, not the 鱼 named in the field comment.
            case R.id.layout_fish:
                toCategoryList("鱼类");
                break;


            case R.id.layout_shrimp:
                toCategoryList("虾类");
                break;


            case R.id.layout_shellfish:
                toCategoryList("贝类");
                break;


            case R.id.layout_crabs:
                toCategoryList("蟹类");
                break;


            case R.id.layout_seafood:
                toCategoryList("干海产");
                break;
        }
    }

    /**
     * Every category branch ends here, so the target screen and the extra key are set in this one
     * place for all tiles.
     */
    private void toCategoryList(String classification) {
        Intent intent_categoryList = new Intent(context, CategorySecondActivity.class);
        // The key "classification" has to match the key CategorySecondActivity reads, or it will
        // not find the label.
        intent_categoryList.putExtra("classification", classification);
        startActivity(intent_categoryList);
    }

}
